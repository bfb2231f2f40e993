/*
 * Lists communities by name and hands the tapped one to the callback. The base adapter inflates
 * rows in createViewHolder, attaches the click listener in bindViewClickListener and fills the
 * name in convert.
 */
package com.garlaren.guanyun.adapter.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.base.BaseAdapter
import com.garlaren.guanyun.adapter.base.BaseViewHolder
import com.garlaren.guanyun.bean.community.CommunityInfo
import kotlinx.android.synthetic.main.item_choose_plot.view.*

/**
 * 选择小区 适配器
 */
class ChoosePlotAdapter(context: Context, val callback: (info: CommunityInfo?) -> Unit) : BaseAdapter<CommunityInfo, ChoosePlotAdapter.ViewHolder>(context) {
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_choose_plot, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewClickListener(holder: ViewHolder, viewType: Int) {
        // 注册item点击事件
        holder.itemView.setOnClickListener {
            // Resolved at click time through the base class; the result may be null, as the
            // callback's type allows.
            val info = getItemInfoByHolder(holder)
            callback?.invoke(info)
        }
    }

    override fun convert(holder: ViewHolder, position: Int) {
        val info = getItemInfoByHolder(holder)
        // 小区名称
        holder.itemView.tv_plot_name.text = info?.p_name ?: ""
    }


}
