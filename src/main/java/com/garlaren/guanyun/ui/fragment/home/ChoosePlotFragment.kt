/*
 * Lists the communities under one street so the user can pick one. Picking an item posts a
 * ChoosePlotEvent and finishes the host activity. The street id comes from newInstance and the
 * search key comes from setSearchKey. Both feed loadListData, which always requests
 * GroupType.COMMUNITY. Results flow through isNoMoreData, addData and setOrNotifyAdapter into a
 * lazily created adapter. An UpdateCommunityEvent also calls onRefresh(true).
 */
package com.garlaren.guanyun.ui.fragment.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.home.ChoosePlotAdapter
import com.garlaren.guanyun.bean.BaseListResult
import com.garlaren.guanyun.bean.community.CommunityInfo
import com.garlaren.guanyun.event.ChoosePlotEvent
import com.garlaren.guanyun.event.UpdateCommunityEvent
import com.garlaren.guanyun.platform.global.Constant.PAGE_SIZE
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.ui.ListFragment
import com.garlaren.guanyun.ui.activity.community.GroupType
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChoosePlotFragment : ListFragment<BaseListResult<CommunityInfo>, CommunityInfo>() {

    private var mAdapter: ChoosePlotAdapter? = null
    /**
     * Read lazily from arguments, so newInstance must have set "streetId" before first use.
     */
    private val mStreetId by lazy { arguments!!.getString("streetId") }
    private var mSearchKey: String = ""

    companion object {
        fun newInstance(streetId: String): ChoosePlotFragment {
            val fragment = ChoosePlotFragment()
            val bundle = Bundle()
            bundle.putString("streetId", streetId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewAttach() {
        super.onViewAttach()
        // Registered only between view attach and detach, matching the unregister below.
        EventBus.getDefault().register(this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        EventBus.getDefault().unregister(this)
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        getProgressLayout().setEmptyViewRes(R.layout.community_empty)
    }

    fun setSearchKey(key: String) {
        mSearchKey = key
        // The key is kept so every later page request, not just this refresh, uses it.
        onRefresh(true)
    }

    override fun loadListData(): Observable<BaseListResult<CommunityInfo>> =
        ApiManager.getService().communityList(mStreetId, mSearchKey, GroupType.COMMUNITY, page, PAGE_SIZE)

    override fun isNoMoreData(result: BaseListResult<CommunityInfo>): Int =
        when {
            // An empty result is treated as EMPTY_DATA only on the first page; on later pages it
            // falls through to the next-page check.
            page == INIT_PAGE && result.checkDataIsEmpty() -> EMPTY_DATA
            result.hasNotNextPage() -> NO_MORE_DATA
            else -> NORMAL
        }

    override fun setOrNotifyAdapter() {
        if (mAdapter == null) {
            mAdapter = ChoosePlotAdapter(mActivity) {
                // The chosen item is posted before the activity finishes, so subscribers receive
                // it as the screen closes.
                EventBus.getDefault().post(ChoosePlotEvent(it!!))
                mActivity.finish()
            }
            recycler_view.layoutManager = LinearLayoutManager(mActivity)
            mAdapter?.bindToRecyclerView(recycler_view)
        }
        // Runs on every load, so the adapter always gets the full accumulated list.
        mAdapter?.setData(data)
    }

    override fun addData(isRefresh: Boolean, result: BaseListResult<CommunityInfo>) {
        // Appends regardless of isRefresh; a null list from the result adds nothing.
        data?.addAll(result.getDataList() ?: arrayListOf())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: UpdateCommunityEvent) {
        // Reloads through onRefresh(true) on the main thread whenever community data changes
        // elsewhere.
        onRefresh(true)
    }
}
