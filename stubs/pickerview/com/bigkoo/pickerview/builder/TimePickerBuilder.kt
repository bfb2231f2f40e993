/* Stand-in for Android-PickerView (com.bigkoo.pickerview): TimePickerBuilder, configures a TimePickerView. */
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(internal val context: Context, internal val selectListener: OnTimeSelectListener?) {
    internal var changeListener: OnTimeSelectChangeListener? = null
    internal var date: Calendar? = null
    internal var startDate: Calendar? = null
    internal var endDate: Calendar? = null
    internal var type = booleanArrayOf(true, true, true, false, false, false)
    internal var labels = arrayOf("年", "月", "日", "时", "分", "秒")
    /**
     * Without setLayoutRes this stays 0 and inflating fails; the library falls back to its
     * built-in time layout.
     */
    internal var layoutRes = 0
    internal var customListener: CustomListener? = null

    fun setTimeSelectChangeListener(listener: OnTimeSelectChangeListener?): TimePickerBuilder =
            apply { changeListener = listener }

    fun setDate(date: Calendar?): TimePickerBuilder = apply { this.date = date }

    fun setRangDate(startDate: Calendar?, endDate: Calendar?): TimePickerBuilder = apply {
        this.startDate = startDate
        this.endDate = endDate
    }

    fun setLayoutRes(res: Int, listener: CustomListener?): TimePickerBuilder = apply {
        layoutRes = res
        customListener = listener
    }

    /** Which of year, month, day, hour, minute, second are shown. */
    fun setType(type: BooleanArray): TimePickerBuilder = apply { this.type = type }

    fun setLabel(year: String?, month: String?, day: String?, hours: String?, mins: String?, seconds: String?): TimePickerBuilder =
            apply { labels = arrayOf(year ?: "", month ?: "", day ?: "", hours ?: "", mins ?: "", seconds ?: "") }

    fun build(): TimePickerView = TimePickerView(this)
}
