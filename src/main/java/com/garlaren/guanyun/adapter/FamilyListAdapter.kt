/*
 * Shows each family member's relation as text on a colored oval badge and marks the currently
 * chosen row by showing its view_line view. SingleChooseAdapter is given the starting position and
 * false, and holds the selection in curCheckedPos. While binding, this class only reads that
 * value, so the line shows on a row only when its position matches.
 */
package com.garlaren.guanyun.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.FamilyInfo
import com.garlaren.guanyun.widget.SingleChooseAdapter

/**
 * 家属列表适配器
 */
class FamilyListAdapter(
    val context: Context, val list: List<FamilyInfo>,
    defaultCheckedPos:Int
) : SingleChooseAdapter<FamilyListAdapter.ViewHolder>(defaultCheckedPos, false) {

    /**
     * Badge colors, picked by position and repeated in this order.
     */
    private val colorList = arrayListOf("#85D3FF", "#8DE483", "#EFD167")

    override fun getItemCount(): Int {
       return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val v=LayoutInflater.from(context).inflate(R.layout.item_family,parent,false)
        return ViewHolder(v)
    }

    /**
     * A row's badge color is its position modulo three, so position 4 gives 4 % 3 = 1, the second
     * color, and the colors repeat every three rows.
     */
    override fun bindViewHolderChild(holder: ViewHolder, position: Int) {
       val info= list[position]
        // A new drawable is made on each bind, so changing one row's color never changes the
        // background of another row.
        val border= GradientDrawable()
        border.shape=GradientDrawable.OVAL //圆
        border.setColor(Color.parseColor(colorList[position%colorList.size]))//颜色
        holder.itemView.findViewById<TextView>(R.id.tv_relation).setBackgroundDrawable(border)
        holder.itemView.findViewById<TextView>(R.id.tv_relation).text=info.relation
        // Visibility is set in both cases because a reused row may still show the line from an
        // earlier position.
        holder.itemView.findViewById<View>(R.id.view_line)
            .visibility=if(curCheckedPos==position)View.VISIBLE else View.GONE
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
