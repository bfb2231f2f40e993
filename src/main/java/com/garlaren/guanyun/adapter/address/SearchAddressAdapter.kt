/*
 * Shows map search results as RecyclerView rows, each with a title and a joined address line, and
 * hands the tapped PoiItem to the caller's itemClick callback.
 */
package com.garlaren.guanyun.adapter.address

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.garlaren.guanyun.R

class SearchAddressAdapter(val context: Context, private val list:List<PoiItem>?, private val itemClick: (PoiItem)->Unit):RecyclerView.Adapter<SearchAddressAdapter.ViewHolder>() {
    private val mInflater:LayoutInflater by lazy { LayoutInflater.from(context) }
    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    /**
     * A null list counts as empty, so no rows are created.
     */
    override fun getItemCount(): Int = list?.size?:0

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(mInflater.inflate(R.layout.item_search_address, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val poi = list?.get(position)
        holder.itemView.findViewById<TextView>(R.id.tv_search_name).text = poi?.title?:""
        // The parts are joined with no separators between them, and any null part becomes an empty
        // string.
        holder.itemView.findViewById<TextView>(R.id.tv_search_address).text = (poi?.provinceName?:"") + (poi?.cityName?:"") + (poi?.adName?:"") + (poi?.snippet?:"")
        // The listener is set again on each bind, so a tap reports the PoiItem at the row's
        // current position.
        holder.itemView.setOnClickListener {
            poi?.let {
                itemClick(it)
            }
        }
    }


}
