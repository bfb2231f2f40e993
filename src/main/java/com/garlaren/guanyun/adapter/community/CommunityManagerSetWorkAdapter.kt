/*
 * Binds duty schedule rows, each with a button that sets or changes that day's working time.
 * Clicking the button passes both the row's layout position and its item to the callback. convert
 * numbers the rows and decides whether a time has been set.
 */
package com.garlaren.guanyun.adapter.community

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.base.BaseAdapter
import com.garlaren.guanyun.adapter.base.BaseViewHolder
import com.garlaren.guanyun.bean.community.ManagerWorkListInfo
import kotlinx.android.synthetic.main.item_community_manager_set_work.view.*

/**
 * @des   值班运营adapter
 */
class CommunityManagerSetWorkAdapter(context: Context,
                                     val callback : (Int, ManagerWorkListInfo?) -> Unit)
    : BaseAdapter<ManagerWorkListInfo, CommunityManagerSetWorkAdapter.ViewHolder>(context) {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_community_manager_set_work, parent, false))
    }

    override fun bindViewClickListener(holder: ViewHolder, viewType: Int) {
        holder.itemView.tv_update.setOnClickListener {
            // The position and item are read at click time, so they match the holder's current
            // binding rather than the one it had when the listener was attached.
            callback?.invoke(holder.layoutPosition, getItemInfoByHolder(holder))
        }
    }

    override fun convert(holder: ViewHolder, position: Int) {
        val info = getItemInfoByHolder(holder)
        // Display numbering starts at 1, so position 0 shows "1".
        holder.itemView.tv_serial_num.text = "${position + 1}"
        holder.itemView.tv_work_date.text = "${info?.s_day ?: ""}"
        // A start time that is null, empty or the literal "0" means no time is set. The elvis
        // operator binds tighter than ==, so a null start time becomes "0" and also counts as
        // unset.
        if(TextUtils.isEmpty(info?.s_starttime) || info?.s_starttime ?: "0" == "0"){
            holder.itemView.tv_work_time.text = "工作时间：未设置"
            // Only the button text changes between the two states. The callback is the same either
            // way.
            holder.itemView.tv_update.text = "设置时间"
        }else {
            holder.itemView.tv_work_time.text = "工作时间：${info?.s_starttime}~${info?.s_endtime}"
            holder.itemView.tv_update.text = "更改时间"
        }
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}
