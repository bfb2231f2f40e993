/* Stand-in for Android-PickerView (com.bigkoo.pickerview): OnTimeSelectChangeListener, called while the time wheels turn. */
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
