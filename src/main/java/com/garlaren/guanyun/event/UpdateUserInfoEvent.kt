package com.garlaren.guanyun.event

import com.garlaren.guanyun.bean.UserInfo

/**
 * 用户信息更新
 * */
class UpdateUserInfoEvent(val userInfo: UserInfo?)
