/* Stand-in for the maker's utility library (jumpbox): LogUtils, a thin android.util.Log wrapper. */
package com.garlaren.jumpbox.jumpboxlibrary.utils

import android.util.Log

object LogUtils {
    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg ?: "null")
    }
}
