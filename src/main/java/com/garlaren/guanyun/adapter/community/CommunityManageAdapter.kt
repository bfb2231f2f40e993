/*
 * Binds CommunityInfo items into rows that list communities or plots, using one row layout for
 * both. A row click looks up the row's current item and passes it to the callback. convert fills
 * the picture, name, a combined location line and a status label. The label's wording depends on
 * both groupType and p_run, but its background and text colour depend only on p_run.
 */
package com.garlaren.guanyun.adapter.community

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.base.BaseAdapter
import com.garlaren.guanyun.adapter.base.BaseViewHolder
import com.garlaren.guanyun.bean.community.CommunityInfo
import com.garlaren.guanyun.imageload.ImageLoader
import kotlinx.android.synthetic.main.item_community_manage.view.*

//小区管理
class CommunityManageAdapter (context: Context,
                              val groupType: Int,//0为社群列表 1为小区列表
                              val callback : (CommunityInfo?) -> Unit)
    : BaseAdapter<CommunityInfo, CommunityManageAdapter.ViewHolder>(context) {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, viewType: Int): ViewHolder {
        // Passing false keeps the inflated row detached so the list can attach it, while the
        // parent still supplies layout params.
        return ViewHolder(inflater.inflate(R.layout.item_community_manage, parent, false))
    }

    override fun bindViewClickListener(holder: ViewHolder, viewType: Int) {
        holder.itemView.setOnClickListener {
            // The item is resolved from the holder when the click happens, so a recycled holder
            // reports the row it shows now.
            val data = getItemInfoByHolder(holder)
            callback?.invoke(data)
        }
    }

    override fun convert(holder: ViewHolder, position: Int) {
        val info = getItemInfoByHolder(holder)
        //设置小区事件
        ImageLoader.loadNoPlaceHolderImg(context,info?.p_img ?: "",holder.itemView.iv_plot)
        holder.itemView.tv_plot_name.text = info?.p_name ?: "" //小区名字
        // City and address are joined with no separator, for example city "A" and address "B1"
        // give "AB1". A null part becomes empty.
        holder.itemView.tv_plot_address.text = "${info?.p_city ?: ""}${info?.p_address ?: ""}" //小区地址

        // groupType 0 picks the community wording, and any other value picks the plot wording.
        // Only p_run 0 counts as active. A null item or a null p_run falls back to 0, so it also
        // shows as active.
        holder.itemView.tv_plot_status.text = if(groupType == 0){//0:社群列表
            when(info?.p_run ?: 0){
                0 -> "开放中"
                else -> "已关闭"
            }
        }else {//1:小区列表
            when(info?.p_run ?: 0){
                0 -> "运营中"
                else -> "暂停运营"
            }
        }

        // Styling ignores groupType, so both list kinds share the same active and inactive look.
        holder.itemView.tv_plot_status.setBackgroundResource(when(info?.p_run ?: 0){
                                                                        0 -> R.drawable.shape_community_open
                                                                        else -> R.drawable.shape_community_closed
                                                                       }
        )

        holder.itemView.tv_plot_status.setTextColor(Color.parseColor(when(info?.p_run ?: 0){
                                                                        0 -> "#1A9FEC"
                                                                        else -> "#FF0000"
                                                                    }
        ))

    }

    inner class ViewHolder(itemView:View): BaseViewHolder(itemView)
}
