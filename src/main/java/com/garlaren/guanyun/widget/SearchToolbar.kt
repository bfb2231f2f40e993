/*
 * Adds a collapsible search box to a toolbar whose inflated children include iv_search, tv_title,
 * ll_search, tv_cancel and et_search. Tapping the search icon hides the icon and title and shows
 * the search row, and tapping cancel reverses this. Pressing the keyboard's search action hands
 * the trimmed query to the callback registered through setSearchCallback.
 */
package com.garlaren.guanyun.widget

import android.content.Context
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garlaren.guanyun.R

class SearchToolbar : Toolbar {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    interface OnSearchCallback {
        fun onSearch(key: String)
    }

    private var mOnSearchCallback: OnSearchCallback? = null

    /**
     * Listeners are attached here because the child views exist only after inflation has finished.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<ImageView>(R.id.iv_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<ImageView>(R.id.iv_search).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                findViewById<View>(R.id.ll_search).visibility = View.VISIBLE
            }

        })
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<ImageView>(R.id.iv_search).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
                findViewById<View>(R.id.ll_search).visibility = View.GONE
            }
        })
        findViewById<android.widget.EditText>(R.id.et_search).setOnEditorActionListener {
            view, actionId, event ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                // Nothing happens if no callback has been set. The query may be an empty string
                // when the field is blank or holds only whitespace.
                if (mOnSearchCallback != null)
                    mOnSearchCallback!!.onSearch(findViewById<android.widget.EditText>(R.id.et_search).text.toString().trim())
            }
            // Returning false leaves the action unconsumed, so the framework still applies its
            // default handling.
            false
        }
    }

    fun setSearchCallback(callback: OnSearchCallback) {
        this.mOnSearchCallback = callback
    }
}
