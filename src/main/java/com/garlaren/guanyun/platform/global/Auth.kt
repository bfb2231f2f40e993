/*
 * Answers login and role questions from the user record held by GlobalParam, and opens the login
 * screen when a required login is missing. Each check reads GlobalParam.getUserInfo() again, so
 * loginSuccess and onExitUser change the answers at once.
 */
package com.garlaren.guanyun.platform.global

import android.text.TextUtils
import com.garlaren.guanyun.bean.UserInfo
import com.garlaren.guanyun.event.UpdateUserInfoEvent
import com.garlaren.guanyun.ui.activity.account.LoginActivity
import com.garlaren.guanyun.utils.Role
import org.greenrobot.eventbus.EventBus

object Auth {

    private fun checkUserInfo(userInfo: UserInfo?): Boolean {
        // A user counts as logged in only when a record exists and its userId is non-empty.
        return userInfo != null && !TextUtils.isEmpty(userInfo.userId)
    }


    fun isLogin(): Boolean {
        return checkUserInfo(GlobalParam.getUserInfo())
    }


    /**
     * Calls back only when logged in; otherwise isLoginOrJump has already opened the login screen
     * and the callback never runs.
     */
    fun getUserIdOrJump(callback: (userId: String) -> Unit) {
        if (isLoginOrJump()) {
            val userInfo = GlobalParam.getUserInfo()
            val userId = userInfo?.userId ?: ""
            callback.invoke(userId)
        }
    }

    /**
     * When nobody is logged in, it opens the login screen and returns an empty string, which
     * callers must handle.
     */
    fun getUserIdOrJump(): String {
        if (isLoginOrJump()) {
            val userInfo = GlobalParam.getUserInfo()
            val userId = userInfo?.userId
            if (userId != null) {
                return userId
            }
        }
        return ""
    }

    fun getUserId(): String {
        if (isLogin()) {
            val userInfo = GlobalParam.getUserInfo()
            val userId = userInfo?.userId
            if (userId != null) {
                return userId
            }
        }
        return ""
    }

    /**
     * 是否已登录，如果未登录，跳转到登录界面
     */
    fun isLoginOrJump(): Boolean {
        if (!isLogin()) {
            LoginActivity.launch(GlobalApplication.mContext)
            return false
        }
        return true
    }

    /**
     * 登录Or注册账号成功
     */
    fun loginSuccess(userInfo: UserInfo) {
        // Saving comes before posting, so UpdateUserInfoEvent subscribers that read GlobalParam
        // already see the new user.
        GlobalParam.saveUserInfo(userInfo)
        EventBus.getDefault().post(UpdateUserInfoEvent(userInfo))
    }


    fun onExitUser() {
        GlobalParam.clearUserInfo()
    }

    fun hasCheckPermission(): Boolean {
        val userInfo = GlobalParam.getUserInfo()

        // A missing user or a null p_del also passes p_del != 0, so in those cases the type
        // comparison alone decides.
        return ((userInfo?.p_del != 0 && userInfo?.type == Role.CHECK_MANAGE))

    }

    fun hasMonitorPermission(): Boolean {
        val userInfo = GlobalParam.getUserInfo()
        return ((userInfo?.p_del != 0) && arrayOf(Role.STREET_MANAGE, Role.PLOT_MANAGE, Role.TOWN_MANAGE, Role.COMPANY_MANAGE, Role.AREA_MANAGE).contains(userInfo?.type))
    }

    fun hasPlotPermission(): Boolean {
        val userInfo = GlobalParam.getUserInfo()
        return ((userInfo?.p_del != 0 && userInfo?.type == Role.STREET_MANAGE))
    }

}
