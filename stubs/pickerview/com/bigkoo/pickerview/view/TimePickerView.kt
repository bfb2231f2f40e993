/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): TimePickerView, the year..second wheels of the custom
 * layout (ids year, month, day, hour, min, second), those not in setType hidden, kept inside setRangDate.
 */
package com.bigkoo.pickerview.view

import android.view.View
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar
import java.util.Date

/**
 * Holds the chosen date as six integers; setDate rebuilds every wheel and a wheel move rebuilds
 * those after it, each bounded by the start or end limit while all earlier fields equal that
 * limit, otherwise by the field's full range, the day by the month's length. Reversed limits are
 * swapped first.
 */
class TimePickerView internal constructor(private val builder: TimePickerBuilder) :
        BasePickerView(builder.context, builder.layoutRes, builder.customListener, null) {

    private val wheels = listOf("year", "month", "day", "hour", "min", "second").map { findWheel(it) }
    /** year, month (1-12), day, hour, minute, second now chosen */
    private val values = IntArray(6)
    private val lows = IntArray(6)
    private val start: IntArray
    private val end: IntArray

    init {
        val s = fields(builder.startDate ?: Calendar.getInstance().apply { set(1900, 0, 1, 0, 0, 0) })
        val e = fields(builder.endDate ?: Calendar.getInstance().apply { set(2100, 11, 31, 23, 59, 59) })
        val ordered = compare(s, e) <= 0
        start = if (ordered) s else e
        end = if (ordered) e else s
        wheels.forEachIndexed { i, wheel ->
            wheel ?: return@forEachIndexed
            wheel.visibility = if (builder.type.getOrElse(i) { false }) View.VISIBLE else View.GONE
            wheel.setCyclic(false)
            wheel.setOnItemSelectedListener { index ->
                values[i] = lows[i] + index
                refresh(i + 1)
                builder.changeListener?.onTimeSelectChanged(date())
            }
        }
        setDate(builder.date)
    }

    fun setDate(date: Calendar?) {
        fields(date ?: Calendar.getInstance()).copyInto(values)
        refresh(0)
    }

    /** Hands the chosen date to the select listener. */
    fun returnData() {
        builder.selectListener?.onTimeSelect(date(), null)
    }

    /** Refills the wheels from [from] on; each one's range follows the choices above it and the limits. */
    private fun refresh(from: Int) {
        for (i in from until 6) {
            val lo = if ((0 until i).all { values[it] == start[it] }) start[i] else MIN[i]
            val hi = when {
                (0 until i).all { values[it] == end[it] } -> end[i]
                i == 2 -> Calendar.getInstance().run { clear(); set(values[0], values[1] - 1, 1); getActualMaximum(Calendar.DAY_OF_MONTH) }
                else -> MAX[i]
            }
            values[i] = values[i].coerceIn(lo, maxOf(lo, hi))
            lows[i] = lo
            wheels[i]?.run {
                setAdapter(ArrayWheelAdapter((lo..hi).map { "$it${builder.labels[i]}" }))
                select(values[i] - lo)
            }
        }
    }

    private fun date(): Date = Calendar.getInstance().run {
        clear()
        set(values[0], values[1] - 1, values[2], values[3], values[4], values[5])
        time
    }

    private fun fields(c: Calendar) = intArrayOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
            c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND))

    private fun compare(a: IntArray, b: IntArray): Int =
            a.indices.firstOrNull { a[it] != b[it] }?.let { a[it].compareTo(b[it]) } ?: 0

    private companion object {
        val MIN = intArrayOf(0, 1, 1, 0, 0, 0)
        val MAX = intArrayOf(0, 12, 31, 23, 59, 59)
    }
}
