/*
 * Shows a paged list of community entries for the current user, filtered by a group type passed
 * through newInstance and by an optional search key. loadListData builds each page request from
 * the user id, search key, group type and current page. isNoMoreData classifies that result,
 * addData appends its items to the shared data list, and setOrNotifyAdapter hands the list to the
 * adapter. Setting a new search key or receiving an UpdateCommunityEvent calls onRefresh(true).
 */
package com.garlaren.guanyun.ui.fragment.community

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.community.CommunityManageAdapter
import com.garlaren.guanyun.bean.BaseListResult
import com.garlaren.guanyun.bean.community.CommunityInfo
import com.garlaren.guanyun.event.UpdateCommunityEvent
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.Constant.PAGE_SIZE
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.ui.ListFragment
import com.garlaren.guanyun.ui.activity.community.CommunityDetailActivity
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommunityManageFragment : ListFragment<BaseListResult<CommunityInfo>, CommunityInfo>() {

    private var mAdapter: CommunityManageAdapter? = null
    /**
     * Read lazily from arguments on first use, so the fragment must be built through newInstance;
     * without arguments the !! throws.
     */
    private val mGroupType by lazy { arguments!!.getInt("groupType") }
    private var mSearchKey: String = ""

    companion object {
        fun newInstance(groupType: Int): CommunityManageFragment {
            val fragment = CommunityManageFragment()
            val bundle = Bundle()
            bundle.putInt("groupType", groupType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewAttach() {
        super.onViewAttach()
        // Paired with the unregister in onViewDetach, so the bus holds this fragment only while
        // its view is attached.
        EventBus.getDefault().register(this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        EventBus.getDefault().unregister(this)
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        // Group type 0 gets the community empty layout; any other value gets the company one.
        getProgressLayout().setEmptyViewRes(if (mGroupType == 0) R.layout.community_empty else R.layout.company_empty)
    }

    fun setSearchKey(key: String) {
        // Stored before onRefresh so the request built in loadListData carries the new key.
        mSearchKey = key
        onRefresh(true)
    }

    override fun loadListData(): Observable<BaseListResult<CommunityInfo>> =
        ApiManager.getService().communityList(Auth.getUserIdOrJump(), mSearchKey, mGroupType, page, PAGE_SIZE)

    override fun isNoMoreData(result: BaseListResult<CommunityInfo>): Int =
        when {
            // Empty counts as EMPTY_DATA only on the first page; an empty later page falls through
            // to the next-page check and gives NO_MORE_DATA or NORMAL.
            page == INIT_PAGE && result.checkDataIsEmpty() -> EMPTY_DATA
            result.hasNotNextPage() -> NO_MORE_DATA
            else -> NORMAL
        }

    override fun setOrNotifyAdapter() {
        if (mAdapter == null) {
            // Adapter and layout manager are created only on the first call; later calls just pass
            // the current data list to setData.
            mAdapter = CommunityManageAdapter(mActivity, mGroupType) {
                CommunityDetailActivity.launch(mActivity, it?.p_id ?: "", mGroupType)
            }
            recycler_view.layoutManager = LinearLayoutManager(mActivity)
            mAdapter?.bindToRecyclerView(recycler_view)
        }
        mAdapter?.setData(data)
    }

    override fun addData(isRefresh: Boolean, result: BaseListResult<CommunityInfo>) {
        // A null list in the result appends nothing.
        data?.addAll(result.getDataList() ?: arrayListOf())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: UpdateCommunityEvent) {
        // Any UpdateCommunityEvent, whatever its contents, triggers onRefresh(true) on the main
        // thread.
        onRefresh(true)
    }
}
