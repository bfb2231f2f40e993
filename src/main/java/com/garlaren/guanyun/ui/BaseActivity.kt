/*
 * Base activity that locks the screen to portrait and runs subclass hooks in a fixed order during
 * onCreate. The order is window options, then the layout from getBaseLayout, then mActivity,
 * onViewAttach, initBaseLayout, initView, loadData and initListener. onDestroy calls onViewDetach
 * after the framework teardown. It also offers toast and keyboard helpers for subclasses.
 */
package com.garlaren.guanyun.ui

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.garlaren.guanyun.platform.global.GlobalApplication
import com.garlaren.jumpbox.jumpboxlibrary.utils.ToastCommom

import kotlin.properties.Delegates

/**
 *
 * 描述: 基类Activity
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * With the notNull delegate, reading this before onCreate assigns it throws
     * IllegalStateException.
     */
    var mActivity: Activity by Delegates.notNull()
        protected set

    /**
     * 界面初始化配置信息（方向、模式、透明度等）
     */
    protected open fun initWindowOption() {
        //设置为竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window options are applied before setContentView, so orientation and similar settings
        // are in place before the layout is inflated.
        initWindowOption()
        setContentView(getBaseLayout())
        // It is assigned before any hook runs, so subclasses can use it inside every hook.
        mActivity = this
        // The attach hook runs before initView and loadData, so whatever it prepares is ready when
        // they run.
        onViewAttach()
        initBaseLayout()
        initView(savedInstanceState)
        loadData()
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The detach hook runs only after the superclass has finished its own destruction.
        onViewDetach()
    }

    protected open fun onViewAttach() {
    }

    protected open fun onViewDetach() {
    }

    fun toastShow(errmsg: String) {
        // A toast with a message only is shown in its non-success style.
        toastShow(false, errmsg)
    }

    fun toastShow(success: Boolean, errmsg: String) {
        // The toast uses the application context instead of this activity.
        ToastCommom.getInstance().show(GlobalApplication.mContext, success, errmsg)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    protected abstract fun getBaseLayout(): Int       //框架布局

    protected open fun initBaseLayout() {

    }                         //框架内容

    protected abstract fun initView(savedInstanceState: Bundle?)  //界面初始化

    protected abstract fun loadData()                             //界面数据加载

    protected abstract fun initListener()                         //界面监听事件

    //隐藏系统输入法
    fun hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A flags value of 0 hides the keyboard with no extra conditions, and the view only
        // provides its window token.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

}
