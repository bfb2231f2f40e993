/*
 * Binds a read-only list of duty entries. Each row shows its number, the day with its time range
 * and the work place. A click anywhere on the row passes that row's current item to the callback.
 */
package com.garlaren.guanyun.adapter.community

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.base.BaseAdapter
import com.garlaren.guanyun.adapter.base.BaseViewHolder
import com.garlaren.guanyun.bean.community.ManagerWorkListInfo
import kotlinx.android.synthetic.main.item_community_manager_work.view.*

/**
 * @des   值班运营adapter
 */
class CommunityManagerWorkAdapter(context: Context,
                                  val callback : (ManagerWorkListInfo?) -> Unit)
    : BaseAdapter<ManagerWorkListInfo, CommunityManagerWorkAdapter.ViewHolder>(context) {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_community_manager_work, parent, false))
    }

    override fun bindViewClickListener(holder: ViewHolder, viewType: Int) {
        holder.itemView.setOnClickListener {
            // The item is looked up when the click happens, so a reused holder reports the entry
            // it currently displays.
            callback?.invoke(getItemInfoByHolder(holder))
        }
    }


    override fun convert(holder: ViewHolder, position: Int) {
        val info = getItemInfoByHolder(holder)
        // Row numbers start at 1 for position 0.
        holder.itemView.tv_serial_num.text = "${position + 1}"
        holder.itemView.tv_work_date.text =
            "${info?.s_day ?: ""} ${info?.s_starttime}~${info?.s_endtime}"
        // The place name comes first, then a dash, then city and address joined with no separator.
        holder.itemView.tv_work_address.text =  "工作地点：${info?.p_name}-${info?.p_city}${info?.p_address}"
    }
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}
