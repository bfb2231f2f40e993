/*
 * Shows a full-width dialog anchored to the bottom of the screen, built from dialog_sex, that asks
 * the user to pick a sex. It reports the choice through callback and then dismisses itself.
 */
package com.garlaren.guanyun.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.garlaren.guanyun.R

class SexDialog(context: Context, val callback: (sex: Int) -> Unit) : Dialog(context, R.style.dialogWithoutAnim) {
    fun getDecorView(dialog: Dialog) = dialog.window!!.decorView

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title feature must be requested before setContentView, which is called a few lines
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The immersive sticky flag together with hide navigation keeps the system navigation bar
        // hidden while the dialog is shown.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sex)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes?.windowAnimations = R.style.dialogAnim
            setAttributes(attributes)
        }
        init()
    }

    private fun init() {
        getDecorView(this).findViewById<TextView>(R.id.tv_man).setOnClickListener {
            // The callback receives 1 for tv_man and 2 for tv_woman. Cancel dismisses the dialog
            // without calling it.
            callback.invoke(1)
            dismiss()
        }
        getDecorView(this).findViewById<TextView>(R.id.tv_woman).setOnClickListener {
            callback.invoke(2)
            dismiss()
        }
        getDecorView(this).findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

}
