/*
 * Shows each PeopleInfo as a row with an avatar, a name, a day count and a temperature, and passes
 * a tapped row's item to the callback given at construction. createViewHolder inflates the row and
 * bindViewClickListener attaches the tap handler, while convert fills the views from the item that
 * getItemInfoByHolder returns for that holder.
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
import com.garlaren.guanyun.bean.home.PeopleInfo
import com.garlaren.guanyun.imageload.ImageLoader
import com.garlaren.jumpbox.jumpboxlibrary.widget.CircleImageView

class PeopleEveryDayTAdapter(context: Context, val callback: (data: PeopleInfo) -> Unit) :
    BaseAdapter<PeopleInfo, PeopleEveryDayTAdapter.ViewHolder>(context) {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, viewType: Int): ViewHolder {
        // Passing false lets parent supply layout params without adding the view to parent here.
        return ViewHolder(inflater.inflate(R.layout.item_people_every_day_t, parent, false))
    }

    /**
     * The item is resolved inside the click lambda, so callback receives whatever the holder maps
     * to at tap time, not at the time the listener was set.
     */
    override fun bindViewClickListener(holder: ViewHolder, viewType: Int) {
        holder.itemView.setOnClickListener {
            val itemInfoByHolder = getItemInfoByHolder(holder)
            callback(itemInfoByHolder)
        }
    }

    override fun convert(holder: ViewHolder, position: Int) {
        val itemInfo: PeopleInfo? = getItemInfoByHolder(holder)
        // A null item or avatar sends an empty string to the loader instead of null.
        ImageLoader.loadAvatar(context, itemInfo?.u_avatar ?: "", holder.itemView.findViewById<CircleImageView>(R.id.civ_avatar))
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = itemInfo?.u_name ?: ""
        // A null item or day counts as 0, so any non-positive day shows "未离沪"; for example day 0
        // gives "未离沪" and day 5 gives "第5天".
        holder.itemView.findViewById<TextView>(R.id.tv_back_days).text =
            if ((itemInfo?.day ?: 0) <= 0) "未离沪" else "第${itemInfo?.day}天"
        holder.itemView.findViewById<TextView>(R.id.tv_today_t).text = "${itemInfo?.tempera}℃"
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}
