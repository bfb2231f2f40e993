/*
 * Shows a paged list of family warning records for the current user. loadListData requests the
 * current page, isNoMoreData classifies the response, addData appends its items to the inherited
 * data list, and setOrNotifyAdapter creates the adapter on first call and then resets it with the
 * whole list.
 */
package com.garlaren.guanyun.ui.fragment.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.home.WarningInfoAdapter
import com.garlaren.guanyun.bean.BaseListResult
import com.garlaren.guanyun.bean.home.WaningInfo
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.Constant.PAGE_SIZE
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.ui.ListFragment

class WarningInfoFragment : ListFragment<BaseListResult<WaningInfo>, WaningInfo>() {
    companion object {
        fun newInstance(): WarningInfoFragment {
            return WarningInfoFragment()
        }
    }

    private var mAdapter: WarningInfoAdapter? = null

    override fun initView(state: Bundle?) {
        super.initView(state)

        getProgressLayout().setEmptyViewRes(R.layout.warning_info_empty)
    }

    override fun loadListData() = ApiManager.getService().familyWarningList(Auth.getUserIdOrJump(), page, PAGE_SIZE)

    override fun isNoMoreData(result: BaseListResult<WaningInfo>): Int {
        // Only an empty first page shows the warning empty view; a later page with no next page
        // ends loading instead.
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
            // The click handler is empty, so tapping an item does nothing.
            mAdapter = WarningInfoAdapter(mActivity) { }
            recycler_view.layoutManager = LinearLayoutManager(mActivity)
            mAdapter?.bindToRecyclerView(recycler_view)
        }

        mAdapter?.setData(data)
    }

    override fun addData(isRefresh: Boolean, result: BaseListResult<WaningInfo>) {
        // A null result list appends nothing.
        data?.addAll(result.getDataList() ?: ArrayList())
    }

}
