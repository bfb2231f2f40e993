package com.garlaren.guanyun.event

/**
 * 家庭成员信息更新
 * */
class UpdateFamilyInfoEvent
