/*
 * Shows daily temperature entries as single-choice cells, marking the checked cell and any reading
 * above the warning threshold. The row count comes from tList, and a null list gives zero rows.
 * curCheckedPos from SingleChooseAdapter decides which cell gets the checked style, and
 * bindViewHolderChild sets every style on each bind.
 */
package com.garlaren.guanyun.adapter.temperature

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.temperature.TInfo
import com.garlaren.guanyun.platform.global.Constant
import com.garlaren.guanyun.widget.SingleChooseAdapter
import kotlinx.android.synthetic.main.item_everyday_t.view.*

class TRegistAdapter(val context:Context,val time:Long,val tList:List<TInfo>?,defaultCheckedPos:Int): SingleChooseAdapter<TRegistAdapter.ViewHolder>(defaultCheckedPos, false){

    override fun getItemCount(): Int = tList?.size ?: 0


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_everyday_t,parent,false))


    override fun bindViewHolderChild(holder: ViewHolder, position: Int) {
        val tInfo = tList?.get(position)
        holder.itemView.tv_day.text = "${tInfo?.ri ?: ""}"
        // A reading is shown only when it is above zero, so 36.5 shows as 36.5℃, while null or 0.0
        // leaves the text empty.
        holder.itemView.tv_t.text = if ((tInfo?.tempera ?: 0.0) > 0)"${tInfo?.tempera}℃" else ""
        //是否选中 是否有体温 //设置日期数据 颜色
        if (curCheckedPos == position) {
            holder.itemView.setBackgroundResource(R.drawable.shape_work_checked)
            holder.itemView.tv_day.setTextColor(context.resources.getColor(R.color.colorPrimaryDark))
            holder.itemView.tv_t.setTextColor(context.resources.getColor(R.color.colorPrimaryDark))
        } else {
            if ((tInfo?.tempera ?: 0.0) > Constant.T_WARNING_VALUE) {//体温异常
                holder.itemView.setBackgroundResource(R.drawable.shape_t_warning)
                holder.itemView.tv_day.setTextColor(context.resources.getColor(R.color.white))
                holder.itemView.tv_t.setTextColor(context.resources.getColor(R.color.white))
            } else {
                // Resetting the background and colors here undoes styles that an earlier bind left
                // on a reused holder.
                holder.itemView.setBackgroundColor(context.resources.getColor(R.color.transparent))
                holder.itemView.tv_day.setTextColor(context.resources.getColor(R.color.white))
                holder.itemView.tv_t.setTextColor(Color.parseColor("#B3E3FE"))
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
