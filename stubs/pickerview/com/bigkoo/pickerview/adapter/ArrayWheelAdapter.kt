/* Stand-in for Android-PickerView (com.bigkoo.pickerview): ArrayWheelAdapter, a wheel adapter over a list. */
package com.bigkoo.pickerview.adapter

import com.contrarywind.adapter.WheelAdapter

class ArrayWheelAdapter<T>(private val items: List<T>) : WheelAdapter<T> {
    override fun getItemsCount(): Int = items.size
    override fun getItem(index: Int): T? = items.getOrNull(index)
    override fun indexOf(o: T): Int = items.indexOf(o)
}
