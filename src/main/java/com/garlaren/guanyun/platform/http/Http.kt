/*
 * Maps server status codes in a BaseResult to re-login messages and, when one applies, signs the
 * user out and opens the login screen. checkHttpCode passes the result's code to checkNeedReLogin,
 * and a non-empty message triggers Auth.onExitUser and then LoginActivity.launch. The caller gets
 * the message back, or an empty string when nothing was done.
 */
package com.garlaren.guanyun.platform.http

import android.content.Context
import android.text.TextUtils

import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.GlobalApplication
import com.garlaren.guanyun.ui.activity.account.LoginActivity

/**
 * 提供http请求统用工具类
 */
object Http {
    const val STATUS_NORMAL = 200

    /**
     * Only codes 1 to 3 force a re-login; 200 and every other code map to an empty string.
     */
    const val STATUS_TOKEN_DUE = 1
    const val STATUS_OTHER_DEVICE_LOGIN = 2
    const val STATUS_REQUEST_ERROR = 3


    /**
     * Values that are not a BaseResult are never inspected and return an empty string. For
     * example, a result with code 2 returns the other-device message after the user has been
     * signed out.
     */
    fun <T> checkHttpCode(context: Context?, result: T): String {
        var error = ""
        if (result is BaseResult<*>) {
            error = checkNeedReLogin(result.code)
            if (!TextUtils.isEmpty(error)) {
                Auth.onExitUser()
                if (context != null) {
                    LoginActivity.launch(context)
                } else {
                    LoginActivity.launch(GlobalApplication.mContext)
                }
            }
        }
        return error
    }

    /**@return 如果为空，不需要处理；否则返回错误信息*/
    fun checkNeedReLogin(code: Int): String {
        val tip: String
        when (code) {
            STATUS_TOKEN_DUE -> tip = "登录失效，请重新登录"
            STATUS_OTHER_DEVICE_LOGIN -> tip = "账号在其他设备登录"
            STATUS_REQUEST_ERROR -> tip = "登录失效，请重新登录~"
            else -> tip = ""
        }
        return tip
    }

}
