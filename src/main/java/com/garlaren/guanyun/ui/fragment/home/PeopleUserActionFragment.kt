/*
 * Shows a searchable, paged list of people from the people query service, and opens a person's
 * travel-track list on tap. As ListFragment hooks, loadListData requests the current page for the
 * search key, isNoMoreData sorts each response into empty, last-page or normal, addData appends
 * its items to the inherited data list, and setOrNotifyAdapter builds the adapter once and hands
 * it that list. setSearchKey changes the only state kept here and triggers a refresh.
 */
package com.garlaren.guanyun.ui.fragment.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.home.PeopleUserActionAdapter
import com.garlaren.guanyun.bean.BaseListResult
import com.garlaren.guanyun.bean.home.PeopleInfo
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.Constant.PAGE_SIZE
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.ui.ListFragment
import com.garlaren.guanyun.ui.activity.useraction.UserActionListActivity

class PeopleUserActionFragment : ListFragment<BaseListResult<PeopleInfo>, PeopleInfo>() {
    companion object {
        fun newInstance(): PeopleUserActionFragment {
            return PeopleUserActionFragment()
        }
    }

    private var mAdapter: PeopleUserActionAdapter? = null
    /**
     * Empty by default, so loads query with an empty key until setSearchKey is called.
     */
    private var mSearchKey = ""

    override fun initView(state: Bundle?) {
        super.initView(state)

        getProgressLayout().setEmptyViewRes(R.layout.people_query_empty)
    }

    fun setSearchKey(key: String) {
        mSearchKey = key
        onRefresh(true)
    }

    override fun loadListData() = ApiManager.getService().peopleQuery(Auth.getUserIdOrJump(), mSearchKey, "0",
            page, PAGE_SIZE)

    override fun isNoMoreData(result: BaseListResult<PeopleInfo>): Int {
        // Empty is reported only on the first page; a later empty page falls through to the
        // next-page check.
        if (page == INIT_PAGE && result.checkDataIsEmpty()) {
            return EMPTY_DATA
        } else if (result.hasNotNextPage()) {
            return NO_MORE_DATA
        } else {
            return NORMAL
        }
    }

    override fun setOrNotifyAdapter() {
        if (mAdapter == null) {
            mAdapter = PeopleUserActionAdapter(mActivity) {
                // A null item gives pid "-1" and an empty name, so the title is only the suffix.
                UserActionListActivity.launch(mActivity, "${it?.u_pid ?: -1}", "${it?.u_name ?: ""}的出行轨迹")
            }
            recycler_view.layoutManager = LinearLayoutManager(mActivity)
            mAdapter?.bindToRecyclerView(recycler_view)
        }

        // Gets the whole accumulated list each time, not just the new page.
        mAdapter?.setData(data)
    }

    override fun addData(isRefresh: Boolean, result: BaseListResult<PeopleInfo>) {
        // A null result list appends nothing.
        data?.addAll(result.getDataList() ?: ArrayList())
    }

}
