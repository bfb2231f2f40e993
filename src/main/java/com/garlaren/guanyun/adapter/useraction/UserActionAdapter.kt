/*
 * Shows UserActionInfo records as item_user_action rows and passes a tapped row's record to the
 * constructor callback. Each override of BaseAdapter reads the row's record through
 * getItemInfoByHolder rather than keeping its own reference.
 */
package com.garlaren.guanyun.adapter.useraction

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.base.BaseAdapter
import com.garlaren.guanyun.adapter.base.BaseViewHolder
import com.garlaren.guanyun.bean.useraction.UserActionInfo
import kotlinx.android.synthetic.main.item_user_action.view.*

class UserActionAdapter(context: Context, val callback: (UserActionInfo) -> Unit) : BaseAdapter<UserActionInfo, UserActionAdapter.ViewHolder>(context) {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_user_action, parent, false))
    }

    override fun bindViewClickListener(holder: ViewHolder, viewType: Int) {
        // The record is looked up when the tap happens, not when the listener is set.
        holder.itemView.setOnClickListener {
            callback(getItemInfoByHolder(holder))
        }
    }

    override fun convert(holder: ViewHolder, position: Int) {
        val info = getItemInfoByHolder(holder)
        // Any t_type other than 0, null included, shows action_out.
        holder.itemView.iv_action.setImageResource(when (info?.t_type) {
            0 -> R.mipmap.action_in
            else -> R.mipmap.action_out
        })
        holder.itemView.tv_name.text = info?.p_name ?: ""
        holder.itemView.tv_time.text = info?.t_time ?: ""
        // City and address are joined with no separator, and a null part becomes empty, so city X
        // with no address shows X.
        holder.itemView.tv_address.text = "" + (info?.p_city?:"") + "" + (info?.p_address ?: "")
        // A t_warning of 0 picks the 正常 label with the normal background and colour; any other
        // value, null included, picks 预警 and the warning ones.
        holder.itemView.tv_action_status.text = when (info?.t_warning) {
            0 -> "正常"
            else -> "预警"
        }
        holder.itemView.tv_action_status.setBackgroundResource(when (info?.t_warning) {
            0 -> R.drawable.shape_action_normal
            else -> R.drawable.shape_action_warn
        })
        holder.itemView.tv_action_status.setTextColor(
                Color.parseColor(when (info?.t_warning) {
                    0 -> "#00C32E"
                    else -> "#FF0000"
                })
        )
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}
