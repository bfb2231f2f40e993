/*
 * LinearLayout that rebuilds its children from a HomeTabInfo list, inflating one item per entry
 * that shows the entry's icon and title.
 */
package com.garlaren.guanyun.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.HomeTabInfo

class HomeTabLayout : LinearLayout {

    private val mInflater by lazy { LayoutInflater.from(context) }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setTabList(tabList: List<HomeTabInfo>) {
        // Old items are removed first, so each call replaces the tabs rather than appending to
        // them.
        removeAllViews()
        if (tabList.isEmpty()) {
            visibility = View.GONE
            return
        }
        // Visibility is reset here because an earlier empty list may have hidden the layout.
        visibility = View.VISIBLE
        tabList.forEachIndexed { index, tabInfo ->
            val itemView = mInflater.inflate(R.layout.item_home_tab, this, false)
            itemView.findViewById<ImageView>(R.id.iv_tab).apply {
                setImageResource(tabInfo.tabRes)
            }
            itemView.findViewById<TextView>(R.id.tv_tab_title).apply {
                text = tabInfo.tabTitle
            }
            // Each item's tag carries its HomeTabInfo, so the entry can be read back from the
            // view.
            itemView.tag = tabInfo;
            addView(itemView)
        }
    }
}
