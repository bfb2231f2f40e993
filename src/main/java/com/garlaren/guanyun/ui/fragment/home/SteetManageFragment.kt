/*
 * Shows the user's streets from one unpaged request, with a header showing the street count, and
 * opens a street's detail on tap. initView turns off load-more, so isNoMoreData only separates an
 * empty first result from a normal one. addData updates the header count on refresh and appends
 * items to the inherited data list, which setOrNotifyAdapter passes to an adapter built once with
 * the header attached.
 */
package com.garlaren.guanyun.ui.fragment.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.home.StreetManageAdapter
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.home.StreetInfo
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.ui.activity.home.StreetDetailActivity
import com.garlaren.guanyun.ui.ListFragment

class SteetManageFragment : ListFragment<BaseResult<List<StreetInfo>>, StreetInfo>() {
    companion object {
        fun newInstance(): SteetManageFragment {
            return SteetManageFragment()
        }
    }

    private var mAdapter: StreetManageAdapter? = null
    /**
     * Inflated on first use without a parent and reused, so later refreshes update the same
     * header.
     */
    private val mListHeaderView: View by lazy { LayoutInflater.from(mActivity).inflate(R.layout.layout_street_manage_header, null) }

    override fun initView(state: Bundle?) {
        super.initView(state)

        recycler_view.setPadding(0, 0, 0, 0)

        getProgressLayout().setEmptyViewRes(R.layout.street_empty)
        // The request takes no page, so loading more is disabled.
        setLoadMoreEnable(false)
    }

    override fun loadListData() = ApiManager.getService().streetManage(Auth.getUserIdOrJump())

    override fun isNoMoreData(result: BaseResult<List<StreetInfo>>): Int {
        if (page == INIT_PAGE && result.data.isNullOrEmpty()) {
            return EMPTY_DATA
        } else {
            return NORMAL
        }
    }

    override fun setOrNotifyAdapter() {
        if (mAdapter == null) {
            // A null p_id opens the detail screen with an empty string.
            mAdapter = StreetManageAdapter(mActivity) { StreetDetailActivity.launch(mActivity, it.p_id ?: "") }
            mAdapter?.addHeaderView(mListHeaderView)
            recycler_view.layoutManager = LinearLayoutManager(mActivity)
            mAdapter?.bindToRecyclerView(recycler_view)
        }

        mAdapter?.setData(data)
    }

    override fun addData(isRefresh: Boolean, result: BaseResult<List<StreetInfo>>) {
        if (isRefresh) {
            // Set only on refresh; three streets show "3个", a null list shows "0个".
            mListHeaderView.findViewById<TextView>(R.id.tv_total_street).text = "${result.data?.size ?: 0}个"
        }
        data?.addAll(result.data ?: ArrayList())
    }

}
