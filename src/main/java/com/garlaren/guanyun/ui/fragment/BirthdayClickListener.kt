/*
 * Opens a year-month-day picker for a birthday in FamilyTreeFragment. It starts at today and is
 * limited to the last 36000 days, and only the year, month and day wheels are shown. Confirming
 * through the custom layout's btn_submit writes the chosen date as yyyy-MM-dd into tv_birthday,
 * then calls changeUserInfo on the fragment.
 */
package com.garlaren.guanyun.ui.fragment

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.garlaren.guanyun.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

class BirthdayClickListener(private val fragment: FamilyTreeFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()

        val selectedDate = Calendar.getInstance()
        selectedDate.time = Date(currentTime)

        // earliest selectable date lies 36000 days back
        val start = Calendar.getInstance()
        // 3110400000000 ms is 36000 × 86400000 ms, about 98.6 years.
        start.time = Date(currentTime - 3110400000000L)
        val end = Calendar.getInstance()
        end.time = Date(currentTime)

        // The submit listener is created inside the builder chain before build returns the picker,
        // so it reads the picker through this holder once it is set.
        val pickerView = AtomicReference<TimePickerView?>(null)
        pickerView.set(TimePickerBuilder(fragment.mActivity, OnTimeSelectListener { date, view ->
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // For example, a picked 3 May 1990 becomes 1990-05-03.
            fragment.mContentView.findViewById<TextView>(R.id.tv_birthday).text = sdf.format(date)
            fragment.changeUserInfo()
        })
                .setDate(selectedDate)
                .setRangDate(start, end)
                .setLayoutRes(R.layout.dialog_time, CustomListener { v ->
                    (v.findViewById<TextView>(R.id.btn_submit)).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // returnData passes the current wheel date to the OnTimeSelectListener
                            // above; the dialog is then closed.
                            pickerView.get()?.returnData()
                            pickerView.get()?.dismiss()
                        }
                    })
                })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "", "", "")
                .build())

        pickerView.get()?.show()

    }
}
