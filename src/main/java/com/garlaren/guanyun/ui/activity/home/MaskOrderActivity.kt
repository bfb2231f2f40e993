/*
 * Shows a fixed list of district names through a MaskOrderAdapter bound to menu_recycler_view. The
 * adapter's click callback receives the tapped position. Only position 0, the first entry, opens a
 * WebActivity page; taps on every other row do nothing here.
 */
package com.garlaren.guanyun.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.home.MaskOrderAdapter
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.ui.activity.web.WebActivity
import kotlinx.android.synthetic.main.activity_mask_order.*

/**
 * 口罩预约
 */
class MaskOrderActivity : BaseUIActivity() {

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, MaskOrderActivity::class.java))
        }
    }

    override fun getContentLayout(): Int = R.layout.activity_mask_order

    override fun getToolbarTitle(): String = "口罩预约"

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    override fun loadData() {
        // Order matters here, since the entry at index 0 is the only one the click handler acts
        // on.
        val list = arrayListOf("松江区", "宝山区", "长宁区", "崇明县", "奉贤区", "黄浦区", "虹口区", "嘉定区", "静安区", "金山区", "闵行区", "浦东新区", "普陀区", "青浦区", "徐汇区", "杨浦区", "闸北区")
        MaskOrderAdapter(mActivity) { position, _ ->
            if (position == 0) {
                // Inside this branch, position is always 0, so the query value built from it is
                // always 0 as well.
                WebActivity.launch(mActivity, WebActivity.URL, "http://sj.odb.sh.cn/?from=singlemessage&isappinstalled=$position")
            }
        }
                .run {
                    // The adapter is attached to the recycler view before its data is set.
                    bindToRecyclerView(menu_recycler_view)
                    setData(list)
                }

    }

    override fun initListener() {
    }
}
