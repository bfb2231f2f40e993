/*
 * A RecyclerView that never reports vertical scrollability and has nested scrolling turned off, so
 * a scrolling parent handles vertical gestures.
 */
package com.garlaren.guanyun.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

class NotVerticalScrollRecyclerView : RecyclerView {
    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        this.isNestedScrollingEnabled = false
    }

    /**
     * Returning false for every direction makes callers that check scrollability treat this list
     * as unable to scroll vertically.
     */
    override fun canScrollVertically(direction: Int): Boolean {
        return false
    }
}
