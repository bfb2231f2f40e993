/*
 * Lists attendance records, one row per WorkHisInfo. Each row shows a sign-in or sign-out icon, a
 * name, a time, a place, and two status badges. The click listener finds the record with
 * getItemInfoByHolder when tapped and passes it to the callback. convert sets every view on each
 * bind, so nothing from a reused holder's earlier record stays visible.
 */
package com.garlaren.guanyun.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.base.BaseAdapter
import com.garlaren.guanyun.adapter.base.BaseViewHolder
import com.garlaren.guanyun.bean.WorkHisInfo

/**
 * 考勤记录
 */
class WorkHisAdapter(
    context: Context,
    val callback: (t: WorkHisInfo) -> Unit
) : BaseAdapter<WorkHisInfo, WorkHisAdapter.ViewHolder>(context) {

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): ViewHolder {
        val v = inflater.inflate(R.layout.item_work_his, parent, false)
        return ViewHolder(v)
    }

    override fun bindViewClickListener(holder: ViewHolder, viewType: Int) {
        holder.itemView.setOnClickListener {
            val info = getItemInfoByHolder(holder)
            callback.invoke(info)
        }
    }

    override fun convert(holder: ViewHolder, position: Int) {
        // Only t_type 0 gets the sign-in icon. Any other value, or a missing record, gets the
        // sign-out icon.
        val info = getItemInfoByHolder(holder)
        //0-签入 1-签退
        holder.itemView.findViewById<ImageView>(R.id.iv_action).setImageResource(
            if (info?.t_type == 0)
                R.mipmap.action_in else R.mipmap.action_out
        )
        holder.itemView.findViewById<TextView>(R.id.tv_plot_name).text = info?.u_name ?: ""
        holder.itemView.findViewById<TextView>(R.id.tv_action_time).text = info?.t_time ?: ""
        // The place name comes first, then a dash, then city and address joined with no space. For
        // example, name A, city B and address C give A-BC, and a missing city or address adds
        // nothing.
        holder.itemView.findViewById<TextView>(R.id.tv_action_address).text =
            "${info?.p_name}-${info?.p_city ?: ""}${info?.p_address ?: ""}"
        // Only t_warning 0 counts as normal. Any other value, or a missing record, shows 不正常. The
        // text, color and background below all use the same test, so the three always agree.
        holder.itemView.findViewById<TextView>(R.id.tv_t_warn).text =
            if (info?.t_warning == 0) "正常" else "不正常"
        holder.itemView.findViewById<TextView>(R.id.tv_t_warn).setTextColor(
            Color.parseColor(
                if (info?.t_warning == 0) "#00C32E"
                else "#FF0000"
            )
        )

        holder.itemView.findViewById<TextView>(R.id.tv_t_warn).setBackgroundResource(
            if (info?.t_warning == 0)
                R.drawable.shape_action_normal else R.drawable.shape_action_warn
        )
        // The pass badge follows the same rule as the warning badge: t_ty 0 shows 通过 in green with
        // the normal shape, and anything else shows 不通过 in red with the warn shape.
        holder.itemView.findViewById<TextView>(R.id.tv_pass).text =
            if (info?.t_ty == 0) "通过" else "不通过"
        holder.itemView.findViewById<TextView>(R.id.tv_pass).setTextColor(
            Color.parseColor(
                if (info?.t_ty == 0) "#00C32E"
                else "#FF0000"
            )
        )
        holder.itemView.findViewById<TextView>(R.id.tv_pass).setBackgroundResource(
            if (info?.t_ty == 0)
                R.drawable.shape_action_normal else R.drawable.shape_action_warn
        )
    }

    /**
     * The holder stores no view references, so every bind looks its views up again with
     * findViewById.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}
