/*
 * Status bar helpers: one tints the bar with a color resource, and the other reads the bar's
 * height from the platform dimension resource.
 */
package com.garlaren.guanyun.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.support.annotation.ColorRes

object StatusBarUtil {


    /**
     * 设置状态栏颜色
     */
    internal fun setStatusBarColor(activity: Activity, @ColorRes statusBarColor: Int) {
        // Below Lollipop nothing happens, because Window.statusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.statusBarColor = activity.resources.getColor(statusBarColor)
        }
    }


    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId = context.resources
            .getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the platform has no such dimension, and the height then
        // stays 0.
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }



}
