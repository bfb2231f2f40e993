/* Stand-in for Android-PickerView's WheelView (com.contrarywind): WheelAdapter, the items of a wheel. */
package com.contrarywind.adapter

interface WheelAdapter<T> {
    fun getItemsCount(): Int
    fun getItem(index: Int): T?
    fun indexOf(o: T): Int
}
