/*
 * Shows the warning-information fragment inside the shared activity_container layout, under a
 * titled toolbar. It has no listeners or data of its own, and all loading is left to the fragment.
 */
package com.garlaren.guanyun.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garlaren.guanyun.R
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.ui.fragment.home.WarningInfoFragment

/**
 * @describe 预警信息
 */
class WarningInfoActivity : BaseUIActivity() {

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, WarningInfoActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    override fun loadData() {
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the transaction may then be lost if the activity is restored.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_container, WarningInfoFragment.newInstance())
            .commitAllowingStateLoss()
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_container
    }

    override fun getToolbarTitle(): String {
        return "预警信息"
    }

    override fun initListener() {
    }
}
