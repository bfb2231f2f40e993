/*
 * A FrameLayout hands the window insets it receives to each of its children. It asks for insets
 * again whenever a child is added, so children added later still get them. Removing a child only
 * writes a log entry.
 */
package com.garlaren.guanyun.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout

import com.garlaren.jumpbox.jumpboxlibrary.utils.LogUtils

class WindowInsetsFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewRemoved(parent: View?, child: View?) {
                LogUtils.e("tag","onChildViewRemoved")
            }
            override fun onChildViewAdded(parent: View?, child: View?) {
                LogUtils.e("tag","onChildViewAdded")
                // requestApplyInsets exists only from API 20, so on older devices adding a child
                // only logs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    requestApplyInsets()
                }
            }

        })
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        LogUtils.e("tag","onApplyWindowInsets")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            var i = 0
            val childCount = childCount
            while (i < childCount) {
                // Every child gets the original insets object, and each child's return value is
                // ignored, so one child consuming the insets does not hide them from the next.
                getChildAt(i).dispatchApplyWindowInsets(insets)
                i++
            }
        }
        // The incoming insets are returned unchanged rather than any child's result.
        return insets
    }
}
