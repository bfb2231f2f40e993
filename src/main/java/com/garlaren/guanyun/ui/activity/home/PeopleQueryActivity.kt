/*
 * Shows a people-query list fragment under a search toolbar and passes each search key typed into
 * the toolbar on to that fragment. The lazily created mFragment is the one instance used in two
 * places: loadData puts it in fl_container and the search callback in initListener sends keys to
 * it. Because of that, a search always reaches the fragment being shown.
 */
package com.garlaren.guanyun.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garlaren.guanyun.R
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.ui.fragment.home.PeopleQueryFragment
import com.garlaren.guanyun.widget.SearchToolbar

/**
 * @describe 人员查询
 */
class PeopleQueryActivity : BaseUIActivity() {
    /**
     * Lazy, so the instance is built once on first use and then shared by loadData and the search
     * callback.
     */
    private val mFragment by lazy { PeopleQueryFragment.newInstance() }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, PeopleQueryActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    override fun loadData() {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_container, mFragment)
            .commitAllowingStateLoss()
    }

    override fun initListener() {
        mHeaderView.findViewById<SearchToolbar>(R.id.toolbar).setSearchCallback(object : SearchToolbar.OnSearchCallback {
            override fun onSearch(key: String) {
                // The key is passed on unchanged; what it filters or reloads is up to the
                // fragment.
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
        return "人员管理"
    }
}
