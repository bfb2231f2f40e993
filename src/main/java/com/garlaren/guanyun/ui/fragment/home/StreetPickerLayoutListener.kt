/*
 * Fills in the picker's custom dialog layout with a title, a submit button that returns the chosen
 * row and then closes the picker, and a close icon that only closes it.
 */
package com.garlaren.guanyun.ui.fragment.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.home.StreetInfo
import java.util.concurrent.atomic.AtomicReference

internal class StreetPickerLayoutListener(private val pvOptions: AtomicReference<OptionsPickerView<StreetInfo>?>) : CustomListener {
    override fun customLayout(view: View) {
        view.findViewById<TextView>(R.id.tv_dialog_title).text = "根据街道筛选"

        // The picker is read from the reference when clicked, after it has been set.
        view.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            pvOptions.get()?.returnData()
            pvOptions.get()?.dismiss()
        }

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            pvOptions.get()?.dismiss()
        }
    }

}
