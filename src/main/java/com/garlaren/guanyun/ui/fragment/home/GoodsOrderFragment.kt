/*
 * Shows the current user's goods in a two-column grid, paged through the goodsList service call.
 * Results flow through isNoMoreData and addData into the shared list, and setOrNotifyAdapter hands
 * that list to the adapter. Tapping an item opens its detail screen.
 */
package com.garlaren.guanyun.ui.fragment.home

import android.support.v7.widget.GridLayoutManager
import com.garlaren.guanyun.adapter.home.GoodsAdapter
import com.garlaren.guanyun.bean.BaseListResult
import com.garlaren.guanyun.bean.home.GoodsInfo
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.Constant.PAGE_SIZE
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.ui.ListFragment
import com.garlaren.guanyun.ui.activity.home.GoodsDetailActivity
import io.reactivex.Observable

class GoodsOrderFragment : ListFragment<BaseListResult<GoodsInfo>, GoodsInfo>() {

    private var mAdapter: GoodsAdapter? = null

    companion object {
        fun newInstance(): GoodsOrderFragment {
            return GoodsOrderFragment()
        }
    }

    override fun loadListData(): Observable<BaseListResult<GoodsInfo>> =
        ApiManager.getService().goodsList(Auth.getUserIdOrJump(), page, PAGE_SIZE)

    override fun isNoMoreData(result: BaseListResult<GoodsInfo>): Int =
        when {
            // EMPTY_DATA applies only when the first page is empty; otherwise hasNotNextPage
            // decides between NO_MORE_DATA and NORMAL.
            page == INIT_PAGE && result.checkDataIsEmpty() -> EMPTY_DATA
            result.hasNotNextPage() -> NO_MORE_DATA
            else -> NORMAL
        }

    override fun setOrNotifyAdapter() {
        if (mAdapter == null) {
            mAdapter = GoodsAdapter(mActivity) {
                // The id is converted to a string, falling back to -1 when the item is null; for
                // example, c_id 42 launches with "42".
                GoodsDetailActivity.launch(mActivity, (it?.c_id ?: -1).toString())
            }
            // The adapter and the two-column grid are set up once; later calls only refresh the
            // data.
            recycler_view.layoutManager = GridLayoutManager(mActivity, 2)
            mAdapter?.bindToRecyclerView(recycler_view)
        }
        mAdapter?.setData(data)
    }

    override fun addData(isRefresh: Boolean, result: BaseListResult<GoodsInfo>) {
        // A null data list from the result appends nothing.
        data?.addAll(result.getDataList() ?: arrayListOf())
    }
}
