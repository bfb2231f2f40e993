/*
 * Shows each StreetInfo as a numbered row with a street name and a manager's name and phone, and
 * passes the item of a tapped row to callback. createViewHolder inflates item_street_info,
 * bindViewClickListener attaches the tap handler, and convert fills the four text views for the
 * given position.
 */
package com.garlaren.guanyun.adapter.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.base.BaseAdapter
import com.garlaren.guanyun.adapter.base.BaseViewHolder
import com.garlaren.guanyun.bean.home.StreetInfo

class StreetManageAdapter(context: Context, val callback: (data: StreetInfo) -> Unit) :
    BaseAdapter<StreetInfo, StreetManageAdapter.ViewHolder>(context) {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_street_info, parent, false))
    }

    override fun bindViewClickListener(holder: ViewHolder, viewType: Int) {
        // Resolving the item in the lambda gives callback the holder's item at tap time rather
        // than when the listener was set.
        holder.itemView.setOnClickListener {
            val itemInfoByHolder = getItemInfoByHolder(holder)
            callback(itemInfoByHolder)
        }
    }

    override fun convert(holder: ViewHolder, position: Int) {
        val itemInfo = getItemInfoByHolder(holder)
        // The serial number is one-based: position 0 shows "1" and position 4 shows "5".
        holder.itemView.findViewById<TextView>(R.id.tv_serial_num).text = "${position + 1}"
        holder.itemView.findViewById<TextView>(R.id.tv_street_name).text = itemInfo?.p_town_street ?: ""
        // A null item or field still shows the label prefix with nothing after it; the phone line
        // below follows the same rule.
        holder.itemView.findViewById<TextView>(R.id.tv_manager_name).text = "负责人：" + (itemInfo?.p_name ?: "")
        holder.itemView.findViewById<TextView>(R.id.tv_manager_phone).text = "手机号：" + (itemInfo?.p_phone ?: "")
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}
