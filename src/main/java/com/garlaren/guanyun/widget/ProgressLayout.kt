/*
 * Switches a frame between its XML content and the loading, error and empty views by visibility
 * alone. Each state view is created on first use, added as a child and then reused. switchTo shows
 * exactly that view, or, for the content state, every child that is not a state view. The current
 * state backs isError and isEmpty and lets a changed empty layout be shown at once.
 */
package com.garlaren.guanyun.widget

import android.content.Context
import android.support.annotation.LayoutRes
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 状态布局: wraps the content given in XML and switches between loading, error (with a retry
 * button), empty and content. The loading, error and default empty views are built in code.
 */
class ProgressLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private enum class State { CONTENT, LOADING, ERROR, EMPTY }

    private var mState = State.CONTENT
    private var mLoadingView: View? = null
    private var mErrorView: LinearLayout? = null
    private var mErrorText: TextView? = null
    private var mRetryButton: Button? = null
    private var mEmptyView: View? = null
    /**
     * 0 means no custom layout, and showEmpty then falls back to a centred 暂无数据 text.
     */
    @LayoutRes
    private var mEmptyViewRes = 0

    val isError: Boolean
        get() = mState == State.ERROR

    val isEmpty: Boolean
        get() = mState == State.EMPTY

    fun setEmptyViewRes(@LayoutRes layoutRes: Int) {
        // Setting the same layout keeps the existing view. A new layout drops the cached view so
        // that the next showEmpty inflates it, at once if the empty state is showing.
        if (layoutRes == mEmptyViewRes) return
        mEmptyViewRes = layoutRes
        mEmptyView?.let { removeView(it) }
        mEmptyView = null
        if (mState == State.EMPTY) showEmpty()
    }

    fun showLoading() {
        val view = mLoadingView ?: ProgressBar(context).also {
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            mLoadingView = it
        }
        switchTo(State.LOADING, view)
    }

    fun showError(errMsg: String, retry: View.OnClickListener) {
        val view = mErrorView ?: LinearLayout(context).also {
            it.orientation = LinearLayout.VERTICAL
            it.gravity = Gravity.CENTER
            mErrorText = TextView(context).apply { gravity = Gravity.CENTER }
            mRetryButton = Button(context).apply { text = "重试" }
            it.addView(mErrorText)
            it.addView(mRetryButton)
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            mErrorView = it
        }
        // The error view is built once, but the message and the retry listener are replaced on
        // every call.
        mErrorText?.text = errMsg
        mRetryButton?.setOnClickListener(retry)
        switchTo(State.ERROR, view)
    }

    fun showEmpty() {
        // Inflating with this frame as parent, without attaching, gives the view layout params
        // from this frame.
        val view = mEmptyView ?: (if (mEmptyViewRes != 0) LayoutInflater.from(context).inflate(mEmptyViewRes, this, false)
        else TextView(context).apply { text = "暂无数据"; gravity = Gravity.CENTER }).also {
            if (it.layoutParams == null) it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            addView(it)
            mEmptyView = it
        }
        switchTo(State.EMPTY, view)
    }

    fun showContent() {
        switchTo(State.CONTENT, null)
    }

    /** Shows [stateView] alone, or every content child when it is null. */
    private fun switchTo(state: State, stateView: View?) {
        mState = state
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Children are told apart by identity, so any other child counts as content.
            val isStateView = child === mLoadingView || child === mErrorView || child === mEmptyView
            // After showLoading only the progress bar is visible; showContent makes every content
            // child VISIBLE, whatever visibility it had, and hides all state views.
            child.visibility = if (if (stateView == null) !isStateView else child === stateView) View.VISIBLE else View.GONE
        }
    }
}
