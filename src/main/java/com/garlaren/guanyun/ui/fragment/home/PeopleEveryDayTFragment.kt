/*
 * Lists people for daily temperature registration, filtered by a search key, and opens a person's
 * temperature records on tap. setSearchKey stores the key and triggers a refresh. loadListData
 * reads that key on every page request, so later pages keep the same filter.
 */
package com.garlaren.guanyun.ui.fragment.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.home.PeopleEveryDayTAdapter
import com.garlaren.guanyun.bean.BaseListResult
import com.garlaren.guanyun.bean.home.PeopleInfo
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.Constant.PAGE_SIZE
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.ui.ListFragment
import com.garlaren.guanyun.ui.activity.temperature.EverydayTRegistActivity

import io.reactivex.Observable

/**
 * 每日温度登记人员查询
 */
class PeopleEveryDayTFragment : ListFragment<BaseListResult<PeopleInfo>, PeopleInfo>() {

    companion object {
        fun newInstance() = PeopleEveryDayTFragment()
    }

    private var mAdapter: PeopleEveryDayTAdapter? = null

    /**
     * Starts empty, so requests made before any search send an empty key.
     */
    private var mSearchKey = ""

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        getProgressLayout().setEmptyViewRes(R.layout.people_everyday_t_empty)
    }

    fun setSearchKey(key: String) {
        // Must be stored before onRefresh so that the reload already queries with the new key.
        mSearchKey = key
        onRefresh(true)
    }

    override fun loadListData(): Observable<BaseListResult<PeopleInfo>> =
            ApiManager.getService().peopleQuery(Auth.getUserIdOrJump(), mSearchKey, "0", page, PAGE_SIZE)

    override fun isNoMoreData(result: BaseListResult<PeopleInfo>): Int =
            if (page == INIT_PAGE && result.checkDataIsEmpty()) {
                EMPTY_DATA
            } else if (result.hasNotNextPage()) {
                NO_MORE_DATA
            } else {
                NORMAL
            }

    override fun setOrNotifyAdapter() {
        if (mAdapter == null) {
            mAdapter = PeopleEveryDayTAdapter(mActivity) {
                // A null item or u_pid sends "-1" as the id. A missing name leaves the title as
                // only the 的每日温度 suffix.
                EverydayTRegistActivity.launch(
                        mActivity, "${it?.u_pid ?: -1}", "${it?.u_name ?: ""}的每日温度"
                )
            }
            recycler_view.layoutManager = LinearLayoutManager(mActivity)
            mAdapter?.bindToRecyclerView(recycler_view)
        }
        mAdapter?.setData(data)
    }

    override fun addData(isRefresh: Boolean, result: BaseListResult<PeopleInfo>) {
        // Appends to the shared list and ignores isRefresh. A null item list adds nothing.
        data?.addAll(result.getDataList() ?: arrayListOf())
    }

}
