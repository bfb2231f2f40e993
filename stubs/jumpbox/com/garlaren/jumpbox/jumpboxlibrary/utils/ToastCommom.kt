/* Stand-in for the maker's utility library (jumpbox): ToastCommom, a singleton that shows short toasts. */
package com.garlaren.jumpbox.jumpboxlibrary.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast

class ToastCommom private constructor() {

    fun show(context: Context?, msg: String?) = show(context, false, msg)

    /** The success form is centered and marked with a check. */
    fun show(context: Context?, success: Boolean, msg: String?) {
        context ?: return
        val app = context.applicationContext ?: context
        // JS bridges and worker threads call this too: toasts need the main thread
        ThreadUtils.runOnUIThread(object : ThreadUtils.CallBack {
            override fun onCallback() {
                val toast = Toast.makeText(app, if (success) "✓ ${msg ?: ""}" else msg ?: "", Toast.LENGTH_SHORT)
                if (success) toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        })
    }

    companion object {
        private val instance = ToastCommom()

        @JvmStatic
        fun getInstance(): ToastCommom = instance
    }
}
