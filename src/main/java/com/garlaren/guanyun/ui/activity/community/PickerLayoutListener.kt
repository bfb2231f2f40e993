/*
 * Sets up the custom header of an options picker. It sets the title and wires a submit button and
 * a close button. The picker is reached through an AtomicReference, so it can be filled in after
 * this listener is built.
 */
package com.garlaren.guanyun.ui.activity.community

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.garlaren.guanyun.R
import java.util.concurrent.atomic.AtomicReference

class PickerLayoutListener(val pvOptions: AtomicReference<OptionsPickerView<*>?>) : CustomListener {

    override fun customLayout(v: View) {
        v.findViewById<TextView>(R.id.tv_dialog_title).text = "类型"

        v.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            // If the holder is still empty, taps do nothing; submit reports the selection before
            // closing.
            pvOptions.get()?.run {
                returnData()
                dismiss()
            }
        }
        v.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            pvOptions.get()?.run {
                // Closing skips returnData, so no selection is reported.
                dismiss()
            }
        }
    }
}
