/*
 * Shows a static page of four image tiles, each of which opens WebActivity with a fixed address
 * and a label string. Nothing is fetched, so loadData is empty and all the behaviour lives in the
 * click listeners that initListener attaches.
 */
package com.garlaren.guanyun.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.ui.activity.web.WebActivity

/**
 * @describe 便民服务
 */
class PeopleServiceActivity : BaseUIActivity() {

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, PeopleServiceActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    /**
     * Left empty because activity_people_service has no remote data to load.
     */
    override fun loadData() {
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_people_service
    }

    override fun getToolbarTitle(): String {
        return "便民服务"
    }

    override fun initListener() {
        // Each listener calls WebActivity.launch with mActivity, the WebActivity.URL constant, a
        // fixed address and a label, in that argument order.
        findViewById<ImageView>(R.id.iv_query1).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                WebActivity.launch(mActivity,WebActivity.URL,"https://news.qq.com/zt2020/page/feiyan.htm","新冠疫情实时查询")
            }
        })
        findViewById<ImageView>(R.id.iv_query2).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                WebActivity.launch(mActivity,WebActivity.URL,"https://xw.qq.com/act/fymap?pgv_ref=txxwdt&ADTAG=txxwdt","病患轨迹查询")
            }
        })
        findViewById<ImageView>(R.id.iv_query3).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                WebActivity.launch(mActivity,WebActivity.URL,"https://rl.inews.qq.com/h5/trip?from=newsapp","同城地铁、交通实时查询")
            }
        })
        // The tiles are found by id, so the layout must contain iv_query1 to iv_query4. If one is
        // missing, findViewById gives null and setting its listener throws.
        findViewById<ImageView>(R.id.iv_query4).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                WebActivity.launch(mActivity,WebActivity.URL,"https://z.cbndata.com/2019-nCoV/index.html","实时防疫地图查询")
            }
        })
    }
}
