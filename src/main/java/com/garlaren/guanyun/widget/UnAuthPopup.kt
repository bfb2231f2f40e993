/*
 * A popup built from popup_unauth opens and closes with the library's default scale animation, and
 * both the close icon and tv_1 simply dismiss it.
 */
package com.garlaren.guanyun.widget

import android.content.Context
import android.view.View
import android.view.animation.Animation

import com.garlaren.guanyun.R

import razerdp.basepopup.BasePopupWindow

class UnAuthPopup(context: Context) : BasePopupWindow(context) {

    init {
        this.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        this.findViewById<View>(R.id.tv_1).setOnClickListener {
            dismiss()
        }

    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_unauth)

    }

    override fun onCreateShowAnimation(): Animation? {

        // Passing true gives the opening scale and false gives the closing one.
        return getDefaultScaleAnimation(true)
    }

    override fun onCreateDismissAnimation(): Animation? {
        return getDefaultScaleAnimation(false)
    }
}
