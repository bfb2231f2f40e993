/*
 * Lists the signed-in user's claim records page by page by filling in ListFragment's hooks.
 * loadListData requests the current page and isNoMoreData classifies the reply. addData appends
 * the reply's items to the shared data list, and setOrNotifyAdapter builds the adapter once and
 * then hands it that list.
 */
package com.garlaren.guanyun.ui.fragment.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.home.MineOrderAdapter
import com.garlaren.guanyun.bean.BaseListResult
import com.garlaren.guanyun.bean.home.MineOrder
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.Constant.PAGE_SIZE
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.ui.ListFragment

import io.reactivex.Observable

/**
 * 我的申领
 */
class MineOrderFragment : ListFragment<BaseListResult<MineOrder>, MineOrder>() {

    companion object {
        fun newInstance() = MineOrderFragment()
    }

    private var mAdapter: MineOrderAdapter? = null

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        getProgressLayout().setEmptyViewRes(R.layout.people_query_empty)
    }

    /**
     * Auth.getUserIdOrJump() supplies the user id, and page comes from the base class, so each
     * call fetches whichever page it currently points at.
     */
    override fun loadListData(): Observable<BaseListResult<MineOrder>> =
            ApiManager.getService().mineOrderList(Auth.getUserIdOrJump(), page, PAGE_SIZE)

    /**
     * An empty reply counts as EMPTY_DATA only on the first page. An empty later page falls
     * through to the next-page check instead.
     */
    override fun isNoMoreData(result: BaseListResult<MineOrder>): Int =
            if (page == INIT_PAGE && result.checkDataIsEmpty()) {
                EMPTY_DATA
            } else if (result.hasNotNextPage()) {
                NO_MORE_DATA
            } else {
                NORMAL
            }

    override fun setOrNotifyAdapter() {
        if (mAdapter == null) {
            mAdapter = MineOrderAdapter(mActivity) {

            }
            recycler_view.layoutManager = LinearLayoutManager(mActivity)
            mAdapter?.bindToRecyclerView(recycler_view)
        }
        mAdapter?.setData(data)
    }

    override fun addData(isRefresh: Boolean, result: BaseListResult<MineOrder>) {
        // isRefresh is not used here. A null item list appends nothing, and nothing is added while
        // data is null.
        data?.addAll(result.getDataList() ?: arrayListOf())
    }

}
