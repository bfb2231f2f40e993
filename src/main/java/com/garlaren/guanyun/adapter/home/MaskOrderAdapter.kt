/*
 * Lists tab titles given as plain strings, one row per title, and passes a tapped row's position
 * and title to the callback. Holders are inflated from one layout, a click handler is attached per
 * holder, and convert fills in the title and the selected state.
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

/**
 * 口罩订单tab适配器
 */
class MaskOrderAdapter(context: Context, val callback: (position: Int, title: String?) -> Unit) :
    BaseAdapter<String, MaskOrderAdapter.ViewHolder>(context) {

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): ViewHolder {
        val view = inflater.inflate(R.layout.item_mask_order, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewClickListener(holder: ViewHolder, viewType: Int) {
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val itemInfo = getItemInfoByHolder(holder)
                // Both values are read when the tap happens, so a reused holder reports the row it
                // currently shows.
                callback.invoke(holder.layoutPosition,itemInfo)
            }
        })
    }

    override fun convert(holder: ViewHolder, position: Int) {
        val itemInfo = getItemInfoByHolder(holder)
        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = itemInfo ?: ""
        // Only position 0 is marked selected; binding any other position clears the flag, so a
        // reused row does not keep it.
        holder.itemView.isSelected = position==0
    }

}
