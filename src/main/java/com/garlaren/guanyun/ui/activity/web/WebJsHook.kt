/*
 * Page JavaScript calls scanResult through the bridge WebActivity registers under that name; it
 * shows the message as a toast, then finishes the context if it is an Activity.
 */
package com.garlaren.guanyun.ui.activity.web

import android.app.Activity
import android.content.Context
import android.webkit.JavascriptInterface
import com.garlaren.guanyun.platform.global.GlobalApplication
import com.garlaren.jumpbox.jumpboxlibrary.utils.ToastCommom

/**
 *
 *  app与web hook
 **/

class WebJsHook(val context: Context) {

    @JavascriptInterface
    fun scanResult(msg: String) {
        ToastCommom.getInstance().show(GlobalApplication.mContext, true, msg)
        if (context is Activity) {
            context.finish()
        }
    }
}

const val TAG = "WebJsHook"
