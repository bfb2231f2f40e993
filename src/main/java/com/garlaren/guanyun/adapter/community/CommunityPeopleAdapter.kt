/*
 * Shows community people with avatar, name, phone and job, reporting taps through the callback as
 * the tapped view's id plus the row's item. The base adapter inflates rows in createViewHolder,
 * wires listeners in bindViewClickListener and fills them in convert.
 */
package com.garlaren.guanyun.adapter.community

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.base.BaseAdapter
import com.garlaren.guanyun.adapter.base.BaseViewHolder
import com.garlaren.guanyun.bean.community.CommunityPeopleInfo
import com.garlaren.guanyun.imageload.ImageLoader
import kotlinx.android.synthetic.main.item_community_people.view.*

class CommunityPeopleAdapter(context: Context, val callback: (viewId: Int, info: CommunityPeopleInfo?) -> Unit) :
    BaseAdapter<CommunityPeopleInfo, CommunityPeopleAdapter.ViewHolder>(context) {
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): ViewHolder {
        val view = inflater.inflate(R.layout.item_community_people, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewClickListener(holder: ViewHolder, viewType: Int) {
        // 注册item点击事件
        holder.itemView.setOnClickListener {
            // Looked up at click time rather than at binding, so the callback gets the item the
            // holder maps to when tapped.
            val info = getItemInfoByHolder(holder)
            callback?.invoke(it.id, info)
        }
        // 设置工作按钮点击事件
        holder.itemView.tv_set_work.setOnClickListener {
            val info = getItemInfoByHolder(holder)
            callback?.invoke(it.id, info)
        }
    }

    override fun convert(holder: ViewHolder, position: Int) {
        val info = getItemInfoByHolder(holder)
        // 头像
        val context = this.context
        val p_img = info?.p_img ?: ""
        ImageLoader.loadAvatar(context, p_img, holder.itemView.civ_avatar)
        // 姓名
        holder.itemView.tv_name.text = info?.p_name ?: ""
        // 手机
        holder.itemView.tv_phone.text = info?.p_phone ?: ""
        // 职务
        holder.itemView.tv_job.text = "职务：" + if (info?.p_type == 1) "检验人员" else "社区人员"
    }


}
