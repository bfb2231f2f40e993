/*
 * Shows a user-action list fragment under a search toolbar, with the search box hint set in
 * initView. Each search key from the toolbar goes to the same lazily created fragment that
 * loadData puts into fl_container, so searches affect the fragment on screen.
 */
package com.garlaren.guanyun.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.garlaren.guanyun.R
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.ui.fragment.home.PeopleUserActionFragment
import com.garlaren.guanyun.widget.SearchToolbar

/**
 * @describe 用户行为
 */
class PeopleUserActionActivity : BaseUIActivity() {
    /**
     * Lazy, so one instance is shared by the container transaction and the search callback.
     */
    private val mFragment by lazy { PeopleUserActionFragment.newInstance() }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, PeopleUserActionActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
        // The EditText et_search inside mHeaderView must already be present in the header at this
        // point, or setting the hint throws on null.
        val searchEditText = mHeaderView.findViewById<EditText>(R.id.et_search)
        searchEditText.hint="搜索用户姓名"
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
                // Forwards the raw key; the fragment decides how it is used.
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
        return "出行轨迹"
    }
}
