/*
 * Shows the street/town management fragment in the shared activity_container layout, under the
 * default toolbar with its divider line hidden. loadData builds a new fragment each time it runs,
 * and this activity keeps no reference to it.
 */
package com.garlaren.guanyun.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garlaren.guanyun.R
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.ui.fragment.home.SteetManageFragment

/**
 * @describe 街道管理
 */
class StreetManageActivity : BaseUIActivity() {

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, StreetManageActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
        // Hides the header's view_line divider for this screen only.
        mHeaderView.findViewById<View>(R.id.view_line).visibility =View.GONE
    }

    override fun loadData() {
        // Because replace is used, a repeated loadData swaps in a new fragment rather than
        // stacking a second one.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_container, SteetManageFragment.newInstance())
            .commitAllowingStateLoss()
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_container
    }

    override fun getToolbarTitle(): String {
        return "街道/镇管理"
    }

    override fun initListener() {
    }
}
