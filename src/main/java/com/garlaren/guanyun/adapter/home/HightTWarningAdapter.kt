/*
 * Fills each row of a list of high-temperature warning records and reports taps on a row.
 * createViewHolder inflates one row layout. bindViewClickListener attaches a tap handler that
 * fetches the row's item and passes it, possibly null, to the callback given at construction.
 * convert writes the item's fields into the row's text views, and every null item or field becomes
 * an empty string.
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
import com.garlaren.guanyun.bean.home.HightTWarning

class HightTWarningAdapter(context: Context, val callback: (HightTWarning?) -> Unit) :
    BaseAdapter<HightTWarning, HightTWarningAdapter.ViewHolder>(context) {

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): ViewHolder {
        val view = inflater.inflate(R.layout.item_high_t_waring_info, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewClickListener(holder: ViewHolder, viewType: Int) {
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The item is looked up inside onClick rather than captured when the listener is
                // set, so a reused holder reports the item it shows at tap time.
                val itemInfo = getItemInfoByHolder(holder)
                callback.invoke(itemInfo)
            }
        })
    }

    override fun convert(holder: ViewHolder, position: Int) {
        val itemInfo = getItemInfoByHolder(holder)

        // 关系
        val tvRelation = holder.itemView.findViewById<TextView>(R.id.tv_relation)
        // 隐藏关系的布局
        tvRelation.visibility = View.GONE
        // 序号
        val tvSerialNum = holder.itemView.findViewById<TextView>(R.id.tv_serial_num)
        // Shows a one-based number, so position 0 displays 1.
        tvSerialNum.text = "" + (position + 1)
        // 姓名
        val tvName = holder.itemView.findViewById<TextView>(R.id.tv_name)
        tvName.text = "" + (itemInfo?.u_name ?: "")
        // 检测地点
        val tvCheckAddress = holder.itemView.findViewById<TextView>(R.id.tv_check_address)
        // City and address are joined with no separator, e.g. city A and address B show as
        // 检测地点：AB.
        tvCheckAddress.text =
            "检测地点：" + (itemInfo?.p_city ?: "") + "" + (itemInfo?.p_address ?: "")
        // 检测时间
        val tvCheckTime = holder.itemView.findViewById<TextView>(R.id.tv_check_time)
        tvCheckTime.text = "检测时间：" + (itemInfo?.t_time ?: "")
        // 体温
        val tvT = holder.itemView.findViewById<TextView>(R.id.tv_t)
        // A null temperature leaves only the unit, so the text is ℃ alone.
        tvT.text = "" + (itemInfo?.t_tempera ?: "") + "℃"
        // 所属街道
        val tvStreetName = holder.itemView.findViewById<TextView>(R.id.tv_street_name)
        tvStreetName.text = "所属街道：" + (itemInfo?.p_town_street ?: "")
        // 所属小区
        val tvPlotName = holder.itemView.findViewById<TextView>(R.id.tv_plot_name)
        tvPlotName.text = "所属小区：" + (itemInfo?.u_plot ?: "")
    }

}
