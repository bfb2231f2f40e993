/* Stand-in for the maker's utility library (jumpbox): LoadingUtils, one shared loading dialog. */
package com.garlaren.jumpbox.jumpboxlibrary.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface

object LoadingUtils {
    private var dialog: ProgressDialog? = null

    @JvmStatic
    fun show(context: Context?) = show(context, null)

    /** Shows the loading dialog over an activity, reusing it while it is up for the same activity. */
    @JvmStatic
    fun show(context: Context?, msg: String?) {
        if (context !is Activity || context.isFinishing) return
        val text = msg ?: "加载中..."
        dialog?.let {
            if (it.isShowing && it.ownerActivity === context) {
                it.setMessage(text)
                return
            }
        }
        dismiss()
        dialog = ProgressDialog(context).apply {
            setOwnerActivity(context)
            setMessage(text)
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    @JvmStatic
    fun setOnKeyListener(listener: DialogInterface.OnKeyListener?) {
        dialog?.setOnKeyListener(listener)
    }

    @JvmStatic
    fun dismiss() {
        dialog?.let {
            val owner = it.ownerActivity
            if (it.isShowing && (owner == null || !owner.isDestroyed)) it.dismiss()
        }
        dialog = null
    }
}
