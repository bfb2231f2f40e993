/*
 * Hosts PeopleEveryDayTFragment, the daily temperature list, under a search toolbar. The activity
 * itself only places the fragment and relays searches. Each key typed into the toolbar's search
 * callback is forwarded to the fragment's setSearchKey, which keeps the filtering logic inside the
 * fragment.
 */
package com.garlaren.guanyun.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText

import com.garlaren.guanyun.R
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.ui.fragment.home.PeopleEveryDayTFragment
import com.garlaren.guanyun.widget.SearchToolbar

class PeopleEveryDayTActivity : BaseUIActivity() {

    /**
     * Lazy creation gives one shared instance, so the fragment placed by loadData is the same one
     * that receives search keys from initListener.
     */
    private val mFragment: PeopleEveryDayTFragment by lazy {
        PeopleEveryDayTFragment.newInstance()
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_container
    }

    override fun getToolbarLayout(): Int {
        return R.layout.search_toolbar
    }

    override fun getToolbarTitle(): String {
        return "每日温度"
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
        val editText = mHeaderView.findViewById<EditText>(R.id.et_search)
        editText.hint = "搜索用户姓名"
    }

    override fun loadData() {
        // commitAllowingStateLoss lets the replacement commit even after the activity state has
        // been saved, at the risk that this change is not restored later.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, mFragment)
                .commitAllowingStateLoss()
    }

    override fun initListener() {
        mHeaderView.findViewById<SearchToolbar>(R.id.toolbar).setSearchCallback(object : SearchToolbar.OnSearchCallback {
            override fun onSearch(key: String) {
                mFragment.setSearchKey(key)
            }
        })
    }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, PeopleEveryDayTActivity::class.java))
        }
    }
}
