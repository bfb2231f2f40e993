/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): BasePickerView, shows a picker's custom layout at the
 * bottom of a dimmed overlay in a parent (by default the activity's content); a tap outside closes it.
 */
package com.bigkoo.pickerview.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bigkoo.pickerview.listener.CustomListener
import com.contrarywind.view.WheelView

abstract class BasePickerView(protected val context: Context, layoutRes: Int, customListener: CustomListener?,
                              decorView: ViewGroup?) {

    private val decorView: ViewGroup = decorView ?: (context as Activity).findViewById<ViewGroup>(android.R.id.content)!!
    private val rootView = FrameLayout(context).apply {
        setBackgroundColor(0x60000000)
        setOnClickListener { dismiss() }
    }
    protected val contentView: View = LayoutInflater.from(context).inflate(layoutRes, rootView, false)

    init {
        (contentView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM
        contentView.isClickable = true
        rootView.addView(contentView)
        customListener?.customLayout(contentView)
    }

    /** A wheel of the custom layout, by its id name (year, month, ..., options1, ...). */
    protected fun findWheel(name: String): WheelView? {
        val id = context.resources.getIdentifier(name, "id", context.packageName)
        return if (id == 0) null else contentView.findViewById(id)
    }

    fun show() {
        if (!isShowing()) decorView.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun dismiss() {
        decorView.removeView(rootView)
    }

    fun isShowing(): Boolean = rootView.parent != null
}
