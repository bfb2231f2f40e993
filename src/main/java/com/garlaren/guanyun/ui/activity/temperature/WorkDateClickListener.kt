/*
 * Builds and shows a year-and-month picker that starts at now and is bounded between a fixed
 * offset before now and now. The chosen value flows on to TimeSelectListener.
 */
package com.garlaren.guanyun.ui.activity.temperature

import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.garlaren.guanyun.R

import java.util.Calendar
import java.util.Date

import java.util.concurrent.atomic.AtomicReference

/**
 * 功能:工作日期点击事件
 */
internal class WorkDateClickListener(val activity: EverydayTRegistActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        val startDate = Calendar.getInstance()
        startDate.time = Date(currentTimeMillis)
        val endDate = Calendar.getInstance()
        // Despite its name, endDate is the earlier bound, a fixed number of milliseconds before
        // now, and it is passed first to setRangDate.
        endDate.time = Date(currentTimeMillis - 5184000000)
        // Created empty so that PickerLayoutListener holds the reference before build() runs and
        // can reach the picker once it is set.
        val pickerView = AtomicReference<TimePickerView?>(null)
        pickerView.set(TimePickerBuilder(activity.mActivity, TimeSelectListener(this))
            .setDate(startDate)
            .setRangDate(endDate, startDate)
            .setLayoutRes(R.layout.dialog_time, PickerLayoutListener(pickerView))
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setLabel("年", "月", "", "", "", "")
            .build())
        pickerView.get()?.show()
    }

}
