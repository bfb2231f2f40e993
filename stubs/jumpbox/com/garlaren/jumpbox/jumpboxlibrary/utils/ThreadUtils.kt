/* Stand-in for the maker's utility library (jumpbox): ThreadUtils, runs a callback on the main thread. */
package com.garlaren.jumpbox.jumpboxlibrary.utils

import android.os.Handler
import android.os.Looper

object ThreadUtils {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    interface CallBack {
        fun onCallback()
    }

    /** Runs at once when already on the main thread, else posts to it. */
    @JvmStatic
    fun runOnUIThread(callBack: CallBack) {
        if (Looper.myLooper() == Looper.getMainLooper()) callBack.onCallback()
        else mainHandler.post { callBack.onCallback() }
    }
}
