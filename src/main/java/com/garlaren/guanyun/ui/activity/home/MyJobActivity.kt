/*
 * Hosts MyJobFragment under a toolbar titled for the user's work, with the header's divider
 * hidden. initView sets up the toolbar and then hides the divider. loadData replaces the content
 * of fl_container with a new fragment instance.
 */
package com.garlaren.guanyun.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garlaren.guanyun.R
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.ui.fragment.home.MyJobFragment

/**
 * 我的工作
 */
class MyJobActivity : BaseUIActivity() {

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, MyJobActivity::class.java))
        }
    }

    override fun getContentLayout(): Int = R.layout.activity_container

    override fun getToolbarTitle(): String = "我的工作"

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
        // Looks up view_line inside mHeaderView and sets it to GONE, so the divider takes no space
        // rather than just becoming invisible.
        mHeaderView.findViewById<View>(R.id.view_line).visibility = View.GONE
    }

    override fun loadData() {
        // commitAllowingStateLoss does not throw if state has already been saved, but the
        // replacement may be lost when the activity is restored.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fl_container, MyJobFragment.newInstance())
                .commitAllowingStateLoss()
    }

    override fun initListener() {
    }
}
