package com.garlaren.guanyun.platform.global

import android.text.TextUtils
import com.google.gson.Gson
import com.garlaren.guanyun.bean.UserInfo
import com.garlaren.jumpbox.jumpboxlibrary.utils.SharedPreferencesUtil

/**
 * app全局统一配置的地方
 */

const val USER_INFO = "userInfo"

object GlobalParam {

    private var mUserInfo: UserInfo? = null

    /**
     * 全新更新用户数据
     */
    fun updateUserInfo(userInfo: UserInfo?) {
        var userInfo1 = getUserInfo()
        userInfo1?.userId = userInfo?.userId ?: ""
        userInfo1?.address = userInfo?.address
        userInfo1?.avatar = userInfo?.avatar
        userInfo1?.census = userInfo?.census
        userInfo1?.code = userInfo?.code
        userInfo1?.exist = userInfo?.exist
        userInfo1?.gender = userInfo?.gender
        userInfo1?.half = userInfo?.half
        userInfo1?.human_face = userInfo?.human_face
        userInfo1?.masks = userInfo?.masks
        userInfo1?.name = userInfo?.name
        userInfo1?.obverse = userInfo?.obverse
        userInfo1?.open = userInfo?.open
        userInfo1?.phone = userInfo?.phone
        userInfo1?.plot = userInfo?.plot
        userInfo1?.register = userInfo?.register
        userInfo1?.type = userInfo?.type
        userInfo1?.unit = userInfo?.unit
        userInfo1?.p_del = userInfo?.p_del
        userInfo1?.house_number = userInfo?.house_number ?: ""
        userInfo1?.company_name = userInfo?.company_name ?: ""
        userInfo1?.company_address = userInfo?.company_address ?: ""
        saveUserInfo(userInfo1)
    }

    /**
     * 用户信息存储
     */
    fun saveUserInfo(userInfo: UserInfo?) {
        mUserInfo = userInfo
        if (userInfo == null) {
            SharedPreferencesUtil.saveStringData(GlobalApplication.mContext, USER_INFO, "")
        } else {
            val gson = Gson()
            val json = gson.toJson(userInfo)
            SharedPreferencesUtil.saveStringData(GlobalApplication.mContext, USER_INFO, json)
        }
    }

    /**
     * 获取保存的用户信息
     */
    fun getUserInfo(): UserInfo? {
        if (mUserInfo != null) {
            return mUserInfo
        }
        val stringData = SharedPreferencesUtil.getStringData(GlobalApplication.mContext, USER_INFO, "")
        return if (TextUtils.isEmpty(stringData)) {
            null
        } else try {
            val gson = Gson()
            gson.fromJson(stringData, UserInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 清除用户信息
     */
    fun clearUserInfo() {
        saveUserInfo(null)
    }
}
