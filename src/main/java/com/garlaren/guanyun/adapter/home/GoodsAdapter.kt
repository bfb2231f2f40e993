/*
 * Displays goods as rows of name, price and picture and passes the tapped item to the callback.
 * Rows are inflated in createViewHolder, get their listener in bindViewClickListener, and are
 * filled from the holder's item in convert.
 */
package com.garlaren.guanyun.adapter.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.base.BaseAdapter
import com.garlaren.guanyun.adapter.base.BaseViewHolder
import com.garlaren.guanyun.bean.home.GoodsInfo
import com.garlaren.guanyun.imageload.ImageLoader
import kotlinx.android.synthetic.main.item_goods_info.view.*

/**
 * 物品 适配器
 */
class GoodsAdapter(context: Context, val callback: (GoodsInfo?) -> Unit) :
    BaseAdapter<GoodsInfo, GoodsAdapter.ViewHolder>(context) {
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): ViewHolder {
        val viewItem = inflater.inflate(R.layout.item_goods_info, parent, false)
        return ViewHolder(viewItem)
    }

    override fun bindViewClickListener(holder: ViewHolder, viewType: Int) {
        holder.itemView.setOnClickListener {
            // Fetched when tapped, not when bound.
            val info = getItemInfoByHolder(holder)
            callback?.invoke(info)
        }
    }

    override fun convert(holder: ViewHolder, position: Int) {
        val item = getItemInfoByHolder(holder)

        // 货物名称
        holder.itemView.tv_name.text = item?.c_name ?: ""
        // 货物价格
        holder.itemView.tv_price.text = "￥" + (item?.c_price ?: "")
        // 图片
        ImageLoader.loadNoPlaceHolderImg(context,item?.c_img?:"",holder.itemView.iv_pic)
    }


}
