package com.garlaren.guanyun.event

/**社区信息更新**/
class UpdateCommunityEvent
