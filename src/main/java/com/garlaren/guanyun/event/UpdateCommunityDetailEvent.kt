package com.garlaren.guanyun.event

/**
 * 社区详情更新
 * */
class UpdateCommunityDetailEvent
