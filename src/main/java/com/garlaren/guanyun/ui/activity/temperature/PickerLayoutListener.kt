/*
 * Fills in the custom year-month picker layout by setting its title and making the submit button
 * report the picked value and then close the picker. The picker is reached through an
 * AtomicReference because this listener is created before the picker is built.
 */
package com.garlaren.guanyun.ui.activity.temperature

import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.view.TimePickerView
import com.garlaren.guanyun.R

import java.util.concurrent.atomic.AtomicReference

/**
 * 功能:自定义时间选择器布局
 */
internal class PickerLayoutListener(private val pickerView: AtomicReference<TimePickerView?>) : CustomListener {
    override fun customLayout(v: View) {
        v.findViewById<TextView>(R.id.tv_time_title).text = "选择年月"
        v.findViewById<TextView>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                pickerView.get()?.returnData()
                pickerView.get()?.dismiss()
            }
        })
    }
}
