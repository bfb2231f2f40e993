package com.garlaren.guanyun.ui

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garlaren.guanyun.platform.global.GlobalApplication
import com.garlaren.jumpbox.jumpboxlibrary.utils.ToastCommom

import kotlin.properties.Delegates

/**
 * 描述: 基类Fragment
 * The root from getBaseLayout is inflated once and kept; on that first inflation the hooks run in
 * BaseActivity's order: mActivity, onViewAttach, initBaseLayout, initView, loadData, initListener.
 * onDestroy calls onViewDetach.
 */
abstract class BaseFragment : Fragment() {

    var mActivity: Activity by Delegates.notNull()
        protected set

    protected var mRootView: View? = null

    // LayoutInflater? as ListFragment overrides it (support nullability annotations are ignored by the build).
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var root = mRootView
        if (root == null) {
            root = inflater!!.inflate(getBaseLayout(), container, false)
            mRootView = root
            mActivity = activity!!
            onViewAttach()
            initBaseLayout(root as? ViewGroup)
            initView(savedInstanceState)
            loadData()
            initListener()
        } else {
            // A kept root may still hang on its former container.
            (root.parent as? ViewGroup)?.removeView(root)
        }
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mRootView != null) onViewDetach()
    }

    protected open fun onViewAttach() {
    }

    protected open fun onViewDetach() {
    }

    fun toastShow(msg: String) {
        toastShow(false, msg)
    }

    fun toastShow(success: Boolean, msg: String) {
        ToastCommom.getInstance().show(GlobalApplication.mContext, success, msg)
    }

    protected abstract fun getBaseLayout(): Int                   //框架布局

    protected open fun initBaseLayout(rootView: ViewGroup?) {
    }                                                             //框架内容

    protected abstract fun initView(savedInstanceState: Bundle?)  //界面初始化

    abstract fun loadData()                                       //界面数据加载

    protected abstract fun initListener()                         //界面监听事件
}
