/*
 * Shows one cell per work-day entry, highlighting entries marked checked and passing taps back as
 * position and entry. It extends RecyclerView.Adapter directly and shows only the list given at
 * construction.
 */
package com.garlaren.guanyun.adapter.community

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.community.ManagerWorkInfo
import kotlinx.android.synthetic.main.item_manager_work.view.*

class ManagerWorkAdapter(
    val context: Context,
    val time: Long,
    val list: List<ManagerWorkInfo>?,
    val callback: (position: Int, info: ManagerWorkInfo?) -> Unit
) :
    RecyclerView.Adapter<ManagerWorkAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        // A null list counts as empty, so onBindViewHolder and its list!! are never reached in
        // that case.
        return list?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_manager_work, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = list!![position]
        // A null ri is shown as 0.
        val day = info?.ri ?: 0
        // Both branches set text colour and background, so a recycled cell never keeps the
        // previous entry's highlight.
        if (info.checked) {
            holder.itemView.tv_day.setTextColor(context.resources.getColor(R.color.colorPrimaryDark))
            holder.itemView.setBackgroundResource(R.drawable.shape_work_checked)
        } else {
            holder.itemView.tv_day.setTextColor(context.resources.getColor(R.color.white))
            holder.itemView.setBackgroundColor(context.resources.getColor(R.color.transparent))
        }
        holder.itemView.setOnClickListener {
            // Reports the position captured when this cell was bound.
            callback.invoke(position, info)
        }
        holder.itemView.tv_day.text = day.toString()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
