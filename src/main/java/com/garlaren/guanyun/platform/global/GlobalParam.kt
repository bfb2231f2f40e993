/*
 * Keeps the signed-in user in memory, backed by a Gson JSON copy in shared preferences under
 * USER_INFO. saveUserInfo writes both copies. getUserInfo uses memory first and falls back to the
 * stored JSON. updateUserInfo merges fresh fields into the saved record and saves it.
 */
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

    /**
     * Set only by saveUserInfo, so a record parsed from preferences is not cached here, and each
     * read parses again until the next save.
     */
    private var mUserInfo: UserInfo? = null

    /**
     * 全新更新用户数据
     */
    fun updateUserInfo(userInfo: UserInfo?) {
        // With no saved user, every assignment below is skipped and the final save clears storage.
        // A null argument writes nulls, or empty strings for userId and the last three fields.
        var savedUserInfo = getUserInfo()
        savedUserInfo?.userId = userInfo?.userId ?: ""
        savedUserInfo?.address = userInfo?.address
        savedUserInfo?.avatar = userInfo?.avatar
        savedUserInfo?.census = userInfo?.census
        savedUserInfo?.code = userInfo?.code
        savedUserInfo?.exist = userInfo?.exist
        savedUserInfo?.gender = userInfo?.gender
        savedUserInfo?.half = userInfo?.half
        savedUserInfo?.human_face = userInfo?.human_face
        savedUserInfo?.masks = userInfo?.masks
        savedUserInfo?.name = userInfo?.name
        savedUserInfo?.obverse = userInfo?.obverse
        savedUserInfo?.open = userInfo?.open
        savedUserInfo?.phone = userInfo?.phone
        savedUserInfo?.plot = userInfo?.plot
        savedUserInfo?.register = userInfo?.register
        savedUserInfo?.type = userInfo?.type
        savedUserInfo?.unit = userInfo?.unit
        savedUserInfo?.p_del = userInfo?.p_del
        savedUserInfo?.house_number = userInfo?.house_number ?: ""
        savedUserInfo?.company_name = userInfo?.company_name ?: ""
        savedUserInfo?.company_address = userInfo?.company_address ?: ""
        saveUserInfo(savedUserInfo)
    }

    /**
     * 用户信息存储
     */
    fun saveUserInfo(userInfo: UserInfo?) {
        mUserInfo = userInfo
        if (userInfo == null) {
            // Clearing writes an empty value, which getUserInfo reads back as no user.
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
        // Empty or unparsable JSON gives null, which Auth treats as logged out.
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
