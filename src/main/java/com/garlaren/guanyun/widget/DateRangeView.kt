/*
 * Shows a year-month-day wheel picker in a custom dialog for choosing a start date and an end
 * date, both limited to the 180 days up to endTime. Two labels in the layout hold the picks.
 * currentDate marks which label the wheel is editing, so wheel changes write into that label and
 * its stored millis. Tapping a label re-points currentDate and moves the wheel to that label's
 * value. Submit checks that the dates are in order, then passes both millis to callback and
 * dismisses.
 */
package com.garlaren.guanyun.widget

import android.content.Context
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.platform.global.GlobalApplication
import com.garlaren.jumpbox.jumpboxlibrary.utils.ToastCommom
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateRangeView {
    fun show(context: Context, endTime: Long, callback: (startTime: Long, endTime: Long) -> Unit) {
        val startDate = Calendar.getInstance()
        // startDate holds endTime itself; it is the wheel's first position and the latest date
        // that can be chosen.
        startDate.time = Date(endTime)
        //当前时间 -6个月
        val endDate = Calendar.getInstance()
        // 6 * 30 days = 15,552,000,000 ms, which is beyond Int range, so the L suffix keeps the
        // product in Long. The result is the earliest date that can be chosen.
        endDate.time = Date(endTime - (6 * 30L * 24 * 60 * 60 * 1000))
        val format = SimpleDateFormat("yyyy-MM-dd")
        var currentDate: TextView? = null
        var checkStartDate = endTime
        // Both picks start at endTime, so submitting without scrolling returns a range of zero
        // length.
        var checkEndDate = endTime
        // Assigned only after build(); the click handlers read it when tapped, and by then it is
        // set.
        var mPickerView: TimePickerView? = null
        val pickerView = TimePickerBuilder(context, OnTimeSelectListener { date, v ->

        }).setTimeSelectChangeListener(OnTimeSelectChangeListener {
            currentDate?.text = format.format(it.time)
            // Any label other than the start label counts as the end pick.
            if (currentDate?.id == R.id.tv_start_date) {
                checkStartDate = it.time
            } else {
                checkEndDate = it.time
            }
        })
                .setDate(startDate)
                .setRangDate(endDate, startDate)
                .setLayoutRes(R.layout.dialog_date_range, CustomListener { v ->
                    currentDate = v.findViewById(R.id.tv_start_date)
                    v.findViewById<TextView>(R.id.tv_start_date).apply {
                        isSelected = true
                    }
                    v.findViewById<TextView>(R.id.tv_start_date).apply {
                        text = format.format(checkStartDate)
                    }
                    v.findViewById<TextView>(R.id.tv_end_date).apply {
                        text = format.format(checkEndDate)
                    }
                    // Moving the wheel to the stored start value keeps the wheel and the edited
                    // label in step.
                    v.findViewById<TextView>(R.id.tv_start_date).setOnClickListener {
                        currentDate = it as TextView
                        it.apply {
                            isSelected = true
                        }
                        v.findViewById<TextView>(R.id.tv_end_date).apply {
                            isSelected = false
                        }
                        val calendar = Calendar.getInstance()
                        calendar.time = Date(checkStartDate)
                        mPickerView?.setDate(calendar)
                    }
                    v.findViewById<TextView>(R.id.tv_end_date).setOnClickListener {
                        currentDate = it as TextView
                        it.apply {
                            isSelected = true
                        }
                        v.findViewById<TextView>(R.id.tv_start_date).apply {
                            isSelected = false
                        }
                        val calendar = Calendar.getInstance()
                        calendar.time = Date(checkEndDate)
                        mPickerView?.setDate(calendar)
                    }
                    v.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
                        // Equal dates pass; a start after the end shows a toast and leaves the
                        // dialog open.
                        if (checkStartDate > checkEndDate) {
                            ToastCommom.getInstance().show(GlobalApplication.mContext, "起始日期不能大于结束日期")
                        } else {
                            callback.invoke(checkStartDate, checkEndDate)
                            mPickerView?.dismiss()
                        }
                    }
                })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "", "", "")
                .build()
        mPickerView = pickerView
        pickerView.show()
    }
}
