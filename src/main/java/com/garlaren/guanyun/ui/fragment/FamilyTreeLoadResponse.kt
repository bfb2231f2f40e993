/*
 * Response callback that fills FamilyTreeFragment with the loaded family list. It puts a
 * horizontal list of entries in family_recycler_view and switches between the empty view and the
 * info view. It shows the first entry, and whenever the adapter reports a new checked position, it
 * shows that entry through setFamilyInfo.
 */
package com.garlaren.guanyun.ui.fragment

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.FamilyListAdapter
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.FamilyInfo
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.widget.SingleChooseAdapter

class FamilyTreeLoadResponse(private val fragment: FamilyTreeFragment,
                                        context: Context, showDialog: Boolean) : Response<BaseResult<List<FamilyInfo>>>(context, showDialog) {
    override fun _onNext(result: BaseResult<List<FamilyInfo>>?) {

        // A null result or null data becomes an empty list, so the empty view shows instead of a
        // failure.
        var datas = result?.data ?: arrayListOf()

        //顶部关系列表
        val layoutManager = LinearLayoutManager(fragment.mActivity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // A new layout manager and adapter are set on each successful load, replacing the previous
        // list.
        fragment.mContentView.findViewById<RecyclerView>(R.id.family_recycler_view).layoutManager = layoutManager
        val adapter = FamilyListAdapter(fragment.mActivity, datas, 0)
        fragment.mContentView.findViewById<RecyclerView>(R.id.family_recycler_view).adapter = adapter

        if (datas.isNotEmpty()) {
            fragment.mContentView.findViewById<LinearLayout>(R.id.ll_empty_family).visibility = View.GONE
            fragment.mContentView.findViewById<LinearLayout>(R.id.ll_family_info).visibility = View.VISIBLE
            //初始信息
            fragment.setFamilyInfo(datas[0])
        } else {
            fragment.mContentView.findViewById<LinearLayout>(R.id.ll_empty_family).visibility = View.VISIBLE
            fragment.mContentView.findViewById<LinearLayout>(R.id.ll_family_info).visibility = View.GONE
        }

        adapter.setOnCheckedChangeListener(object : SingleChooseAdapter.OnCheckedChangelistener {
            override fun onChange(checkedPos: Int) {
                // checkedPos indexes the same datas list the adapter was built from; checking the
                // third entry shows datas[2].
                fragment.setFamilyInfo(datas[checkedPos])
            }
        })
    }
}
