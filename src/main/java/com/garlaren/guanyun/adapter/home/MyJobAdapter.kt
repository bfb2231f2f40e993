/*
 * Lists a work schedule, one row per MyJobInfo, showing a running number, the date with start and
 * end times, and the work place, and reports the tapped row's item to the callback. The click
 * handler looks up the item when tapped, and convert rebuilds all three texts on each bind.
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
import com.garlaren.guanyun.bean.home.MyJobInfo

class MyJobAdapter(context: Context, val callback: (MyJobInfo?) -> Unit) :
    BaseAdapter<MyJobInfo, MyJobAdapter.ViewHolder>(context) {

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)


    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): ViewHolder {
        val view = inflater.inflate(R.layout.item_community_manager_work, parent, false)
        return ViewHolder(view)
    }


    override fun bindViewClickListener(holder: ViewHolder, viewType: Int) {
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val itemInfo = getItemInfoByHolder(holder)
                callback.invoke(itemInfo)
            }
        })
    }

    override fun convert(holder: ViewHolder, position: Int) {
        val itemInfo = getItemInfoByHolder(holder)
        val tvIndex = holder.itemView.findViewById<TextView>(R.id.tv_serial_num)
        // Numbers rows from 1, so position 2 shows 3.
        tvIndex.text = "" + (position + 1)
        val tvTime = holder.itemView.findViewById<TextView>(R.id.tv_work_date)
        // Builds day start~end; if all three fields are null the text is a space followed by ~.
        tvTime.text = (itemInfo?.s_day ?: "") + " " + (itemInfo?.s_starttime ?: "") + "~" + (itemInfo?.s_endtime ?: "")
        val tvLocation = holder.itemView.findViewById<TextView>(R.id.tv_work_address)
        // Place name and city are split by a dash, while city and address run together with no
        // separator.
        tvLocation.text = "工作地点：" + (itemInfo?.p_name ?: "") + "-" + (itemInfo?.p_city ?: "") + (itemInfo?.p_address ?: "")
    }

}
