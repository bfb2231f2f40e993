/*
 * Shows the user's product orders, one row per MineOrder, with image, name, price, quantity and
 * delivery address, and passes a tapped row's order to the callback. Holders come from one row
 * layout, the click handler fetches the row's item when tapped, and convert refills every view
 * each time a row is bound, turning null fields into empty strings.
 */
package com.garlaren.guanyun.adapter.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.base.BaseAdapter
import com.garlaren.guanyun.adapter.base.BaseViewHolder
import com.garlaren.guanyun.bean.home.MineOrder
import com.garlaren.guanyun.imageload.ImageLoader

class MineOrderAdapter(context: Context, val callback: (MineOrder?) -> Unit) :
    BaseAdapter<MineOrder, MineOrderAdapter.ViewHolder>(context) {

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): ViewHolder {
        val view = inflater.inflate(R.layout.item_mine_order, parent, false)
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
        // A null image path is passed on as an empty string rather than null.
        val c_img = itemInfo?.c_img ?: ""
        val ivImg = holder.itemView.findViewById<ImageView>(R.id.iv_img)
        ImageLoader.loadNoPlaceHolderImg(context, c_img, ivImg)
        val tvName = holder.itemView.findViewById<TextView>(R.id.tv_name)
        tvName.text = itemInfo?.c_name ?: ""
        val tvPrice = holder.itemView.findViewById<TextView>(R.id.tv_price)
        // A null price shows only the currency sign.
        tvPrice.text = "￥" + (itemInfo?.c_price ?: "")
        val tvOrderNum = holder.itemView.findViewById<TextView>(R.id.tv_order_num)
        // A null quantity still shows the label and unit, e.g. 预约数量：件.
        tvOrderNum.text = "预约数量：" + (itemInfo?.r_num ?: "") + "件"
        val tvAddress = holder.itemView.findViewById<TextView>(R.id.tv_address)
        // Name and phone share the first line, separated by a space; province, city, area and
        // street address follow on a second line with no separators, e.g. fields A, B, C and D
        // give ABCD.
        tvAddress.text =
            "收货地址：" + (itemInfo?.r_name ?: "") + " " + (itemInfo?.r_phone
                ?: "") + "\n" + (itemInfo?.r_province ?: "") +
                    (itemInfo?.r_city ?: "") + (itemInfo?.r_area ?: "") + (itemInfo?.r_address ?: "")
    }

}
