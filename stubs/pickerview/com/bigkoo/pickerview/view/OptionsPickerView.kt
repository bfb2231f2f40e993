/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): OptionsPickerView, one to three linked wheels
 * (options1..3 in the custom layout): wheel 2 shows list2[choice 1], wheel 3 list3[choice 1][choice 2].
 */
package com.bigkoo.pickerview.view

import android.view.View
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.contrarywind.view.WheelView

/**
 * Finds up to three wheels in the layout and chains them: a pick on the first refills the second
 * and third, a pick on the second refills the third, and a wheel absent from the layout is skipped
 * and read as position 0.
 */
class OptionsPickerView<T> internal constructor(builder: OptionsPickerBuilder) :
        BasePickerView(builder.context, builder.layoutRes, builder.customListener, builder.decorView) {

    private val selectListener = builder.selectListener
    private val wheels = listOf("options1", "options2", "options3").map { findWheel(it) }
    private var items2: List<List<T>>? = null
    private var items3: List<List<List<T>>>? = null

    init {
        wheels.forEach { it?.setCyclic(false) }
        wheels[0]?.setOnItemSelectedListener { relink(1) }
        wheels[1]?.setOnItemSelectedListener { relink(2) }
    }

    fun setPicker(options1Items: List<T>, options2Items: List<List<T>>? = null, options3Items: List<List<List<T>>>? = null) {
        items2 = options2Items
        items3 = options3Items
        setItems(wheels[0], options1Items)
        wheels[1]?.visibility = if (options2Items == null) View.GONE else View.VISIBLE
        wheels[2]?.visibility = if (options3Items == null) View.GONE else View.VISIBLE
        relink(1)
    }

    /** Refills the wheels below [level] from the choices above them. */
    private fun relink(level: Int) {
        val s1 = wheels[0]?.currentItem ?: 0
        if (level <= 1) setItems(wheels[1], items2?.getOrNull(s1))
        val s2 = wheels[1]?.currentItem ?: 0
        setItems(wheels[2], items3?.getOrNull(s1)?.getOrNull(s2))
    }

    private fun setItems(wheel: WheelView?, list: List<T>?) {
        wheel?.setAdapter(ArrayWheelAdapter(list ?: emptyList()))
    }

    /** Hands the current positions to the select listener. */
    fun returnData() {
        selectListener?.onOptionsSelect(wheels[0]?.currentItem ?: 0, wheels[1]?.currentItem ?: 0,
                wheels[2]?.currentItem ?: 0, null)
    }
}
