/*
 * Shows a list of plots for one street and passes text typed into the search toolbar on to that
 * list. The launching intent carries the street id under "streetId", and mStreetId reads it
 * lazily. The fragment is built once from that id and placed into fl_container in loadData. Every
 * search then calls setSearchKey on that same instance.
 */
package com.garlaren.guanyun.ui.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garlaren.guanyun.R
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.ui.fragment.home.ChoosePlotFragment
import com.garlaren.guanyun.widget.SearchToolbar
import kotlinx.android.synthetic.main.search_toolbar.view.*

/**
 * 选择小区
 */
class ChoosePlotActivity : BaseUIActivity() {
    // Read on first access, so it is null if the activity was started without the "streetId"
    // extra, for example not through launch.
    private val mStreetId by lazy { intent.getStringExtra("streetId") }//街道id

    // The same instance is both added in loadData and searched in initListener, so search keys
    // always reach the fragment that is on screen.
    private val mFragment by lazy { ChoosePlotFragment.newInstance(mStreetId) }


    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    override fun loadData() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, mFragment)
                .commitAllowingStateLoss()
    }

    override fun initListener() {
        mHeaderView.toolbar.setSearchCallback(object : SearchToolbar.OnSearchCallback {
            override fun onSearch(key: String) {
                mFragment.setSearchKey(key)
            }
        })
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_container
    }

    override fun getToolbarLayout(): Int {
        return R.layout.search_toolbar
    }

    override fun getToolbarTitle(): String {
        return "选择小区"
    }


    companion object {
        fun launch(context: Context, streetId: String) {
            val intent = Intent(context, ChoosePlotActivity::class.java)
            // The key must match the one mStreetId reads.
            intent.putExtra("streetId", streetId)
            context.startActivity(intent)
        }
    }
}
