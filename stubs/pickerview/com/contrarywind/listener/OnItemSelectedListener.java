/* Stand-in for Android-PickerView's WheelView (com.contrarywind): OnItemSelectedListener, a wheel's new position. */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
