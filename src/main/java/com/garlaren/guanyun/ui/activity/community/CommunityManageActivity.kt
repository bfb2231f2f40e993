/*
 * Hosts a CommunityManageFragment for the group type given in the intent, under a toolbar with
 * search and an add icon. The title is chosen by whether the group type is COMMUNITY. Text
 * submitted in the SearchToolbar is forwarded to the fragment's setSearchKey. The add icon opens
 * NewCommunityActivity for the same group type. The fragment is created lazily once per activity
 * instance and placed into fl_container by loadData.
 */
package com.garlaren.guanyun.ui.activity.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import com.garlaren.guanyun.R
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.ui.fragment.community.CommunityManageFragment
import com.garlaren.guanyun.widget.SearchToolbar

class CommunityManageActivity : BaseUIActivity() {

    private val mGroupType by lazy {
        intent.getIntExtra("groupType", GroupType.COMMUNITY)
    }

    /**
     * One instance is shared by the container transaction and the search callback, so searches
     * reach the fragment that is actually shown.
     */
    private val mFragment by lazy { CommunityManageFragment.newInstance(mGroupType) }

    companion object {
        fun launch(activity: Activity, groupType: Int) {
            val intent = Intent(activity, CommunityManageActivity::class.java)
            intent.putExtra("groupType", groupType)
            activity.startActivity(intent)
        }
    }

    override fun getToolbarLayout(): Int {
        return R.layout.community_toolbar
    }

    override fun getToolbarTitle(): String {
        return if (mGroupType == GroupType.COMMUNITY) "小区/村管理" else "单位/机构管理"
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_container
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    override fun loadData() {
        // commitAllowingStateLoss commits even after the state has been saved, at the risk of this
        // transaction being lost if the activity is restored.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, mFragment).commitAllowingStateLoss()
    }

    override fun initListener() {
        // Both the search toolbar and the add icon are looked up in mHeaderView rather than in the
        // content layout.
        mHeaderView.findViewById<SearchToolbar>(R.id.toolbar).setSearchCallback(object : SearchToolbar.OnSearchCallback {
            override fun onSearch(key: String) {
                mFragment.setSearchKey(key)
            }
        })

        mHeaderView.findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            // Only groupType is passed, so the other launch parameters keep their defaults, unlike
            // the edit call in CommunityDetailActivity, which passes EDIT and an id.
            NewCommunityActivity.launch(mActivity, groupType = mGroupType)
        }
    }
}
