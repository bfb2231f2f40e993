/*
 * Shows a popup that scales in and out using the layout popup_not_health_regist. Both the close
 * icon and the complete button only dismiss it, so the popup offers no choice to the caller. The
 * listeners are attached in init, after the base class has created the content view.
 */
package com.garlaren.guanyun.widget

import android.content.Context
import android.view.View
import android.view.animation.Animation
import com.garlaren.guanyun.R
import razerdp.basepopup.BasePopupWindow

class NotHealthRegistPopup(context: Context) : BasePopupWindow(context) {

    init {
        this.findViewById<View>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }

        })
        this.findViewById<View>(R.id.btn_complete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }

        })
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_not_health_regist)
    }

    /**
     * getDefaultScaleAnimation gets true for showing and false for dismissing.
     */
    override fun onCreateShowAnimation(): Animation? {
        return getDefaultScaleAnimation(true)
    }

    override fun onCreateDismissAnimation(): Animation? {
        return getDefaultScaleAnimation(false)
    }
}
