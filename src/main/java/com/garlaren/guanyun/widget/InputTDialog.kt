/*
 * Collects a typed-in temperature value in a bottom-anchored, full-width dialog. When the confirm
 * text is tapped, the input is trimmed and checked. Empty input shows a toast and leaves the
 * dialog open. Otherwise the trimmed text goes to the constructor's callback, and then the dialog
 * dismisses itself.
 */
package com.garlaren.guanyun.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.platform.global.GlobalApplication
import com.garlaren.jumpbox.jumpboxlibrary.utils.ToastCommom

class InputTDialog(context: Context, val callback: (temp: String) -> Unit) : Dialog(context, R.style.dialogWithoutAnim) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature must be requested before setContentView, so this runs at the top of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_input_t)
        window?.setGravity(Gravity.BOTTOM)
        val attributes: WindowManager.LayoutParams? = window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // This replaces the constructor's no-animation style with the dialogAnim enter and exit
        // animation, but only for this window.
        attributes?.windowAnimations = R.style.dialogAnim
        window?.attributes = attributes

        init()
    }

    private fun init() {
        getDecorView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val et = getDecorView().findViewById<EditText>(R.id.et_t)
                val t = et.text.toString().trim()
                // The text is trimmed first, so input of only spaces, such as "   ", counts as
                // empty here.
                if (TextUtils.isEmpty(t)) {
                    ToastCommom.getInstance().show(GlobalApplication.mContext, "请输入您的温度")
                    return
                }

                // The callback gets the trimmed string, so " 36.5 " arrives as "36.5". It runs
                // before dismiss().
                callback.invoke(t)
                dismiss()
            }
        })
    }

    fun Dialog.getDecorView() = window.decorView
}
