/*
 * Hosts MineOrderFragment under a toolbar titled for the user's own reservations. initView sets up
 * the toolbar, and loadData installs a new fragment instance in fl_container, replacing any
 * earlier one.
 */
package com.garlaren.guanyun.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garlaren.guanyun.R
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.ui.fragment.home.MineOrderFragment

/**
 * 我的预约
 */
class MineOrderActivity : BaseUIActivity() {

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, MineOrderActivity::class.java))
        }
    }

    override fun getContentLayout(): Int = R.layout.activity_container

    override fun getToolbarTitle(): String = "我的预约"

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    override fun loadData() {
        // commitAllowingStateLoss lets this commit go through even after state has been saved,
        // though the change may then be lost if the activity is restored.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fl_container, MineOrderFragment.newInstance())
                .commitAllowingStateLoss()
    }

    override fun initListener() {
    }
}
