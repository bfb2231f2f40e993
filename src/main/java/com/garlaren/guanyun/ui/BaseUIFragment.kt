/*
 * Base fragment that fills the root view's header container with an optional title layout and its
 * content container with the subclass's layout. It keeps a ProgressLayout for loading, error and
 * content states. initBaseLayout must run before any show method, because it assigns
 * progress_layout last. The error overloads all lead to one open method, so subclasses can change
 * how errors and retries are shown.
 */
package com.garlaren.guanyun.ui

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlaren.guanyun.R
import com.garlaren.guanyun.widget.ProgressLayout

abstract class BaseUIFragment : BaseFragment() {
    override fun getBaseLayout() = R.layout.fragment_base
    lateinit var mContentView: ViewGroup
        /**
         * Readable by anyone, but only this class and its subclasses may replace it.
         */
        protected set

    protected lateinit var mHeaderView: ViewGroup
    private lateinit var progress_layout: ProgressLayout

    override fun initBaseLayout(rootView: ViewGroup?) {
        // When the title layout is 0 or less, mHeaderView is never assigned and reading it throws,
        // so initTitle runs only on this branch.
        getTitleLayout().let {
            if (it > 0) {
                //初始化默认Title
                mHeaderView = rootView!!.findViewById(R.id.layout_header)
                //填充自定义内容
                val inflater = LayoutInflater.from(mActivity)
                mHeaderView.addView(inflater.inflate(it, mHeaderView, false))
                initTitle()
            }
        }
        //初始化内容视图
        mContentView = rootView!!.findViewById(R.id.content_container)
        val inflater: LayoutInflater = LayoutInflater.from(mActivity)
        val contentLayout = getContentLayout()
        mContentView.addView(inflater.inflate(contentLayout, mContentView, false))
        progress_layout = getProgressLayout()
    }

    /**
     * 子类实现该方法来获取主内容区域的View
     */
    protected abstract fun getContentLayout(): Int

    /**
     * 获取当前Fragment的Title资源id，具体的Title内容交给子类去填充
     * 返回不大于0的值则不填充标题
     */
    protected open fun getTitleLayout() = R.layout.base_toolbar

    //子类通过该方法来实现Title的初始化
    protected open fun initTitle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mHeaderView.outlineProvider = null
    }

    protected open fun getProgressLayout(): ProgressLayout {
        // Reads mRootView rather than the rootView given to initBaseLayout; a missing view throws
        // through the !!.
        return mRootView?.findViewById<ProgressLayout>(R.id.progress_layout)!!
    }

    protected fun showProgress() {
        progress_layout.showLoading()
    }

    protected fun showError() {
        showError(getString(R.string.loading_error))
    }

    protected fun showError(errMsg: String) {
        // The default retry calls loadData.
        showError(errMsg, View.OnClickListener { loadData() })
    }

    open fun showError(errMsg: String, clickListener: View.OnClickListener) {
        progress_layout.showError(errMsg, clickListener)
    }

    protected fun showContent() {
        progress_layout.showContent()
    }
}
