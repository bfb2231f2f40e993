/*
 * Turns warning records into numbered list rows showing name, relation, check location, time and
 * temperature, and passes a tapped row's record to the constructor's callback. createViewHolder
 * inflates the row, convert fills it, and bindViewClickListener sets a listener that looks up the
 * record only at tap time through getItemInfoByHolder.
 */
package com.garlaren.guanyun.adapter.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.base.BaseAdapter
import com.garlaren.guanyun.adapter.base.BaseViewHolder
import com.garlaren.guanyun.bean.home.WaningInfo
import kotlinx.android.synthetic.main.item_warning_info.view.*

class WarningInfoAdapter(context: Context, val callback: (WaningInfo) -> Unit) :
    BaseAdapter<WaningInfo, WarningInfoAdapter.ViewHolder>(context) {


    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, viewType: Int): ViewHolder = ViewHolder(inflater.inflate(R.layout.item_warning_info, parent, false))

    override fun bindViewClickListener(holder: ViewHolder, viewType: Int) {
        //点击事件
        holder.itemView.setOnClickListener {
            callback?.invoke(getItemInfoByHolder(holder))
        }
    }

    override fun convert(holder: ViewHolder, position: Int) {
        val waningInfo = getItemInfoByHolder(holder)
        // Numbering is the position plus one, so the first row reads 1.
        holder.itemView.tv_serial_num.text = "${position + 1}"
        holder.itemView.tv_name.text = "${waningInfo?.u_name ?: ""}"
        holder.itemView.tv_relation.text = "（${waningInfo?.l_name ?: ""}）"
        // The three location parts are joined with no separator, and any null part becomes empty.
        holder.itemView.tv_check_address.text = "检测地点：${waningInfo?.p_name ?: ""}" + "${waningInfo?.p_city ?: ""}" + "${waningInfo?.p_address ?: ""}"
        holder.itemView.tv_check_time.text = "检测时间：${waningInfo?.t_time ?: ""}"
        holder.itemView.tv_t.text = "${waningInfo?.t_tempera ?: ""}℃"
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}
