/*
 * Shows a paged list of one user's actions on top of ListFragment's load cycle. newInstance stores
 * the user id in the fragment arguments. loadListData combines that id with the current search
 * key, the base class page and the date range of the host activity, which is only read when the
 * host is UserActionListActivity. isNoMoreData classifies each response, addData appends its items
 * to the shared data list, and setOrNotifyAdapter hands that list to an adapter created on first
 * use. setSearchKey stores a new key and then calls onRefresh(true).
 */
package com.garlaren.guanyun.ui.fragment.useraction

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.useraction.UserActionAdapter
import com.garlaren.guanyun.bean.BaseListResult
import com.garlaren.guanyun.bean.useraction.UserActionInfo
import com.garlaren.guanyun.platform.global.Constant.PAGE_SIZE
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.ui.ListFragment
import com.garlaren.guanyun.ui.activity.useraction.UserActionListActivity
import io.reactivex.Observable

class UserActionListFragment : ListFragment<BaseListResult<UserActionInfo>, UserActionInfo>() {


    companion object {
        fun newInstance(userId: String): UserActionListFragment {

            val fragment = UserActionListFragment()

            val bundle = Bundle()
            bundle.putString("userId", userId)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Read lazily from the arguments written by newInstance. A fragment created without arguments
     * throws on first access, and a missing key gives an empty string.
     */
    private val mUserId: String by lazy { arguments!!.getString("userId", "") }

    private var mAdapter: UserActionAdapter? = null
    private var mSearchKey = ""

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        getProgressLayout().setEmptyViewRes(R.layout.user_action_empty)

        recycler_view.setPadding(0, 0, 0, 0)
    }

    fun setSearchKey(key: String) {
        mSearchKey = key
        onRefresh(true)
    }


    override fun loadListData(): Observable<BaseListResult<UserActionInfo>> {

        // Empty dates are sent when any other activity hosts the fragment.
        var start = ""
        var end = ""
        val activity = mActivity
        if (activity is UserActionListActivity) {
            start = activity.mStartDate
            end = activity.mEndDate
        }

        return ApiManager.getService().userActionList(mUserId, mSearchKey, start, end, page, PAGE_SIZE)
    }

    /**
     * An empty result counts as EMPTY_DATA only on the initial page. An empty later page falls
     * through to the next-page check, so it ends as NO_MORE_DATA or NORMAL.
     */
    override fun isNoMoreData(result: BaseListResult<UserActionInfo>): Int {
        //空数据
        if (page == INIT_PAGE
                && result.checkDataIsEmpty()
        ) {
            return EMPTY_DATA
        }

        //无更多数据
        if (result.hasNotNextPage()) {
            return NO_MORE_DATA
        }

        //正常
        return NORMAL
    }

    override fun setOrNotifyAdapter() {
        if (mAdapter == null) {
            // Built only once, while mAdapter is null; later calls just pass the current data. The
            // click lambda is empty.
            mAdapter = UserActionAdapter(mActivity) {

            }
            recycler_view.layoutManager = LinearLayoutManager(mActivity)
            mAdapter?.bindToRecyclerView(recycler_view)
        }
        mAdapter?.setData(data)
    }

    override fun addData(
        isRefresh: Boolean,
        result: BaseListResult<UserActionInfo>
    ) {
        // isRefresh is not used here. A null item list appends nothing, and nothing is added while
        // data is null.
        data?.addAll(result.getDataList() ?: ArrayList())
    }

}
