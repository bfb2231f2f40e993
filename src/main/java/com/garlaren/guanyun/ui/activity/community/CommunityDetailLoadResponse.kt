/*
 * Renders a community detail result into the views of a CommunityDetailActivity. Every field is
 * read null-safely, so a null result or null data still shows the content, with empty text and the
 * empty-people placeholder. A p_run of 0, or a missing one, counts as open. Any other value counts
 * as closed, and this drives the status label's text, background and color. A non-empty people
 * list gets a new CommunityPeopleAdapter, whose click callback opens either the work-setting
 * screen or the manager detail screen. Errors are passed to the activity's showError.
 */
package com.garlaren.guanyun.ui.activity.community

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.community.CommunityPeopleAdapter
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.community.CommunityDetail
import com.garlaren.guanyun.imageload.ImageLoader
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.widget.NotVerticalScrollRecyclerView

class CommunityDetailLoadResponse(private val activity: CommunityDetailActivity):
    Response<BaseResult<CommunityDetail>>() {
    override fun _onNext(t: BaseResult<CommunityDetail>?) {
        // Called first, so the progress state is replaced even when the result or its data is
        // null.
        activity.showContent()
        val data = t?.data
        ImageLoader.loadNoPlaceHolderImg(
            activity.mActivity,
            data?.p_img ?: "", activity.findViewById(R.id.iv_community_pic)
        )
        activity.findViewById<TextView>(R.id.tv_community_name).text = data?.p_name ?: ""
        activity.findViewById<TextView>(R.id.tv_community_address).text =
            "${data?.p_city ?: ""}${data?.p_address ?: ""}"
        // The label pair depends on the group type: COMMUNITY uses one pair of texts and every
        // other type uses the other, chosen by whether p_run is 0.
        activity.findViewById<TextView>(R.id.tv_community_status).text =
            if (activity.mGroupType == GroupType.COMMUNITY) {
                if ((data?.p_run ?: 0) == 0) "开放中" else "已关闭"
            } else {
                if ((data?.p_run ?: 0) == 0) "运营中" else "暂停运营"
            }
        // Background and text color depend only on p_run, not on the group type, so both group
        // types share the same open and closed styling.
        activity.findViewById<TextView>(R.id.tv_community_status)
            .setBackgroundResource(if ((data?.p_run ?: 0) == 0) R.drawable.shape_community_open else R.drawable.shape_community_closed)
        activity.findViewById<TextView>(R.id.tv_community_status)
            .setTextColor(Color.parseColor(if ((data?.p_run ?: 0) == 0) "#1A9FEC" else "#FF0000"))
        // A null data object or a null or empty people list shows the placeholder and hides the
        // list.
        if (data == null || data.peopleList.isNullOrEmpty()) {
            activity.findViewById<LinearLayout>(R.id.ll_empty_people).visibility = View.VISIBLE
            activity.findViewById<NotVerticalScrollRecyclerView>(R.id.people_recycler_view).visibility =
                View.GONE
        } else {
            activity.findViewById<LinearLayout>(R.id.ll_empty_people).visibility = View.GONE
            activity.findViewById<NotVerticalScrollRecyclerView>(R.id.people_recycler_view).visibility =
                View.VISIBLE
            // The callback receives the id of the clicked child view and the row's info, which may
            // be null.
            val adapter = CommunityPeopleAdapter(activity.mActivity) { viewId, info ->
                when (viewId) {
                    // Only this view id goes to the work-setting screen; every other click in a
                    // row falls through to the manager detail screen.
                    R.id.tv_set_work -> {
                        SetManagerWorkActivity.launch(
                            activity.mActivity,
                            info?.p_id ?: -1,
                            info?.p_name ?: ""
                        )
                    }
                    else -> {
                        CommunityManagerDetailActivity.launch(
                            activity.mActivity,
                            activity.mGroupType,
                            activity.mId,
                            info?.p_id ?: -1
                        )
                    }
                }
            }
            // A fresh adapter is bound on every successful load, replacing the one from any
            // earlier load.
            adapter.bindToRecyclerView(activity.findViewById(R.id.people_recycler_view))
            // data is known to be non-null here because the null case took the other branch.
            adapter.setData(data.peopleList)
        }
    }

    override fun _onError(msg: String) {
        activity.showError(msg)
    }
}
