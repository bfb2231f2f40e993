/*
 * Shows the signed-in user's job records as a paged list under a header that gives the employer
 * and role. The header view is inflated lazily once and attached when the adapter is first built.
 * addData rewrites the header only on refresh, while later pages just append items. Paging status
 * comes from the nested data object of MyJobListResult rather than from the result itself.
 */
package com.garlaren.guanyun.ui.fragment.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.home.MyJobAdapter
import com.garlaren.guanyun.bean.home.MyJobInfo
import com.garlaren.guanyun.bean.home.MyJobListResult
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.Constant.PAGE_SIZE
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.ui.ListFragment

import io.reactivex.Observable

class MyJobFragment : ListFragment<MyJobListResult, MyJobInfo>() {

    companion object {
        fun newInstance() = MyJobFragment()
    }

    private var mAdapter: MyJobAdapter? = null

    /**
     * Inflated with no parent on first use. The same instance is attached to the adapter and later
     * updated in place.
     */
    private val mListHeaderView: View by lazy {
        LayoutInflater.from(mActivity).inflate(R.layout.layout_my_job_header, null)
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        // Clears all four paddings so the header and rows span the whole list.
        recycler_view.setPadding(0, 0, 0, 0)
        getProgressLayout().setEmptyViewRes(R.layout.work_empty)
    }

    override fun loadListData(): Observable<MyJobListResult> =
            ApiManager.getService().myJobList(Auth.getUserIdOrJump(), page, PAGE_SIZE)

    override fun isNoMoreData(result: MyJobListResult): Int =
            if (page == INIT_PAGE && result.data?.checkDataIsEmpty() == true) {
                // When result.data is null, the first test is false, and the !! here throws.
                EMPTY_DATA
            } else if (result.data!!.hasNotNextPage()) {
                NO_MORE_DATA
            } else {
                NORMAL
            }

    override fun setOrNotifyAdapter() {
        if (mAdapter == null) {
            mAdapter = MyJobAdapter(mActivity) {

            }
            // Runs only once, because this block executes only while mAdapter is null.
            mAdapter?.addHeaderView(mListHeaderView)
            recycler_view.layoutManager = LinearLayoutManager(mActivity)
            mAdapter?.bindToRecyclerView(recycler_view)
        }
        mAdapter?.setData(data)
    }

    override fun addData(isRefresh: Boolean, result: MyJobListResult) {
        if (isRefresh) {
            // Header text changes only on refresh. p_type 1 shows inspection staff, and any other
            // value or null shows community staff.
            mListHeaderView.findViewById<TextView>(R.id.tv_company).text = "单位：${result.data?.p_name}"
            mListHeaderView.findViewById<TextView>(R.id.tv_job).text =
                    "职务：${if (result.data?.p_type == 1) "检验人员" else "社区人员"}"
        }
        // Appends the nested item list. A null data or item list adds nothing.
        data?.addAll(result.data?.getDataList() ?: arrayListOf())
    }

}
