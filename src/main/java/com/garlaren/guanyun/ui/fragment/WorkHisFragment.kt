/*
 * Shows a paged list of work history records, filtered by a name search and a date range, on top
 * of the shared ListFragment flow. initView fills both dates with today. The search callback and
 * the date picker update mSearchKey, mStartDate and mEndDate, then call onRefresh(true).
 * loadListData sends the current page and these filters to the service. isNoMoreData classifies
 * each result, addData appends its rows to data, and setOrNotifyAdapter pushes data to the
 * adapter.
 */
package com.garlaren.guanyun.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.EditText
import android.widget.TextView

import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.WorkHisAdapter
import com.garlaren.guanyun.bean.BaseListResult
import com.garlaren.guanyun.bean.WorkHisInfo
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.Constant.PAGE_SIZE
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.ui.ListFragment
import com.garlaren.guanyun.widget.DateRangeView
import com.garlaren.guanyun.widget.ProgressLayout
import com.garlaren.guanyun.widget.SearchToolbar

import io.reactivex.Observable

import java.text.SimpleDateFormat

class WorkHisFragment : ListFragment<BaseListResult<WorkHisInfo>, WorkHisInfo>() {

    companion object {
        fun newInstance(): WorkHisFragment {
            return WorkHisFragment()
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_work_his
    }

    override fun getTitleLayout(): Int {
        return R.layout.search_toolbar
    }

    override fun initTitle() {
        super.initTitle()
        mHeaderView.findViewById<TextView>(R.id.tv_title).text = "工作记录"
    }

    override fun getProgressLayout(): ProgressLayout {
        return mContentView.findViewById(R.id.child_progress_layout)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mHeaderView.findViewById<EditText>(R.id.et_search).hint = "搜索姓名"
        getProgressLayout().setEmptyViewRes(R.layout.work_his_empty)
        recycler_view.setPadding(0, 0, 0, 0)

        // Both ends use the same timestamp, so the first load covers only today, for example
        // "2020-01-01 至 2020-01-01".
        val currentTime = System.currentTimeMillis()
        // mStartDate and mEndDate are lateinit, so they must be set here before any loadListData
        // call reads them.
        mStartDate = sdf.format(currentTime)
        mEndDate = sdf.format(currentTime)
        mContentView.findViewById<TextView>(R.id.tv_date_range).text = "$mStartDate 至 $mEndDate"
    }

    override fun initListener() {
        super.initListener()
        mHeaderView.findViewById<SearchToolbar>(R.id.toolbar).setSearchCallback(object :
            SearchToolbar.OnSearchCallback {
            override fun onSearch(key: String) {
                // The key is stored before onRefresh(true), so the refreshed request already
                // carries the new search text.
                mSearchKey = key
                onRefresh(true)
            }
        })
        mContentView.findViewById<TextView>(R.id.tv_date_range).setOnClickListener {
            DateRangeView.show(
                mActivity,
                System.currentTimeMillis()
            ) { startDate, endDate ->
                mStartDate = sdf.format(startDate)
                mEndDate = sdf.format(endDate)
                mContentView.findViewById<TextView>(R.id.tv_date_range).text = "$mStartDate 至 $mEndDate"
                onRefresh(true)
            }
        }
    }

    override fun loadListData(): Observable<BaseListResult<WorkHisInfo>> {
        return ApiManager.getService().workHistory(Auth.getUserIdOrJump(), mSearchKey, page, PAGE_SIZE, mStartDate, mEndDate)
    }

    override fun isNoMoreData(result: BaseListResult<WorkHisInfo>): Int {
        // EMPTY_DATA is returned only for an empty first page. An empty later page falls through
        // to the next-page check instead.
        if (page == INIT_PAGE && result.checkDataIsEmpty()) {
            return EMPTY_DATA
        } else if (result.hasNotNextPage()) {
            return NO_MORE_DATA
        }
        return NORMAL
    }

    var sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    lateinit var mStartDate: String
    lateinit var mEndDate: String

    private var mSearchKey: String = ""

    private var mAdapter: WorkHisAdapter? = null

    override fun setOrNotifyAdapter() {
        if (mAdapter == null) {
            // The adapter is created and bound only on the first call. Later calls just hand it
            // the current data.
            mAdapter = WorkHisAdapter(mActivity) {

            }
            recycler_view.layoutManager = LinearLayoutManager(mActivity)
            mAdapter?.bindToRecyclerView(recycler_view)
        }
        mAdapter?.setData(data)
    }

    override fun addData(isRefresh: Boolean, result: BaseListResult<WorkHisInfo>) {
        // A null list from the result adds nothing. Rows are appended to data, and if data itself
        // is null nothing is added.
        data?.addAll(result.getDataList() ?: arrayListOf())
    }
}
