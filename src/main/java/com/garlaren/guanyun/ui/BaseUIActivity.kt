/*
 * Base activity that builds a shared screen frame. It fills the header container with an optional
 * toolbar layout and the content container with the subclass's layout. It wires the toolbar into
 * the action bar with a back icon and a text title. It also switches a ProgressLayout between
 * loading, error and content states.
 */
package com.garlaren.guanyun.ui

import android.os.Build
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.widget.ProgressLayout

abstract class BaseUIActivity : BaseActivity() {
    lateinit var mHeaderView: ViewGroup
    lateinit var mContentView: ViewGroup
    /**
     * Looked up on first use, so the show methods work only after the layout holding
     * progress_layout has been set.
     */
    val progress_layout: ProgressLayout by lazy { findViewById<ProgressLayout>(R.id.progress_layout) }

    override fun getBaseLayout() = R.layout.activity_base

    override fun initBaseLayout() {
        //初始化Toolbar头部
        mHeaderView = findViewById(R.id.layout_header)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            // Clearing the outline provider stops the header from casting an elevation shadow;
            // outlines exist only from Lollipop on, hence the version check.
            mHeaderView.outlineProvider = null
        val titleLayout = getToolbarLayout()
        // A subclass returning 0 or less from getToolbarLayout leaves the header empty.
        if (titleLayout > 0) {
            //填充自定义内容
            val inflater = LayoutInflater.from(mActivity)
            // Inflating against the header without attaching gives the child the header's layout
            // params; addView then attaches it exactly once.
            mHeaderView.addView(inflater.inflate(titleLayout, mHeaderView, false))
        }
        //初始化内容视图
        mContentView = findViewById(R.id.content_container)
        val inflater: LayoutInflater = LayoutInflater.from(mActivity)
        val contentLayout = getContentLayout()
        mContentView.addView(inflater.inflate(contentLayout, mContentView, false))
    }

    /**
     * 获取当前Activity的Toolbar资源id，具体的Toolbar内容交给子类去填充
     * 返回不大于0的值则不填充Toolbar
     */
    protected open fun getToolbarLayout() = R.layout.base_toolbar

    /**
     * 子类实现该方法来获取主内容区域的View
     */
    protected abstract fun getContentLayout(): Int

    /**
     * 子类通过该方法来实现Toolbar的初始化
     */
    open fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The built-in title is hidden so that only the toolbar_title_v text view shows
        // getToolbarTitle.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar?.setNavigationIcon(getNavigationIcon())
        // Navigation clicks behave like the system back button.
        toolbar?.setNavigationOnClickListener { v -> onBackPressed() }
        // Each lookup is null-safe, so a toolbar layout without this text view simply shows no
        // title.
        val view: TextView? = toolbar?.findViewById(R.id.toolbar_title_v)
        view?.text = getToolbarTitle()
    }

    /**
     * 子类可复写该方法，设置Toolbar中返回按钮的图标
     */
    open fun getNavigationIcon() = R.mipmap.back

    /**
     * 获取Toolbar的标题
     */
    protected open fun getToolbarTitle() = ""

    fun showProgress() {
        progress_layout.showLoading()
    }

    fun showError() {
        showError(getString(R.string.loading_error))
    }

    fun showError(errMsg: String) {
        // The retry click reloads by calling loadData.
        progress_layout.showError(errMsg, View.OnClickListener { loadData() })
    }

    fun showContent() {
        progress_layout.showContent()
    }
}
