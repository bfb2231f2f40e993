/*
 * Popup confirming a placed goods order; it inflates its layout, scales in on show and scales out
 * on dismiss.
 */
package com.garlaren.guanyun.widget

import android.content.Context
import android.view.View
import android.view.animation.Animation
import com.garlaren.guanyun.R
import razerdp.basepopup.BasePopupWindow

class GoodsOrderSuccessPopup(context: Context) : BasePopupWindow(context) {

    /**
     * The close icon and the complete button do the same thing: dismiss, with no result passed
     * back.
     */
    init {
        findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        findViewById<View>(R.id.btn_complete).setOnClickListener {
            dismiss()
        }
    }


    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_goods_order_success)
    }

    override fun onCreateShowAnimation(): Animation? {
        return this.getDefaultScaleAnimation(true)
    }

    override fun onCreateDismissAnimation(): Animation? {
        return this.getDefaultScaleAnimation(false)
    }

}
