/*
 * Fills the home screen's function buttons, one per HomeMenuInfo, each with a title and an icon,
 * and sends a tapped item to the callback passed in at construction. BaseAdapter inflates rows
 * through createViewHolder and fills them through convert. The click listener and convert both
 * find the item with getItemInfoByHolder, not with a captured position.
 */
package com.garlaren.guanyun.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.base.BaseAdapter
import com.garlaren.guanyun.adapter.base.BaseViewHolder
import com.garlaren.guanyun.bean.HomeMenuInfo

/**
 * 首页功能按钮适配器
 */

class HomeMenuAdapter(context: Context,val callback:(t:HomeMenuInfo)->Unit
) : BaseAdapter<HomeMenuInfo,HomeMenuAdapter.ViewHolder >(context) {

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): ViewHolder {
        val v=inflater.inflate(R.layout.item_home_menu,parent,false)
        return ViewHolder(v)
    }

    override fun bindViewClickListener(holder: ViewHolder, viewType: Int) {
        // The item is looked up when the tap happens, so a reused holder reports the item it shows
        // now.
        holder.itemView.setOnClickListener {
            val info=getItemInfoByHolder(holder)
            callback.invoke(info)
        }
    }

    override fun convert(holder: ViewHolder, position: Int) {
       val info=getItemInfoByHolder(holder)
        // A missing item or title gives blank text, and a missing item or icon falls back to the
        // health_regist image.
        holder.itemView.findViewById<TextView>(R.id.tv_title).text=info?.title?:""
        holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(info?.res?:R.mipmap.health_regist)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}
