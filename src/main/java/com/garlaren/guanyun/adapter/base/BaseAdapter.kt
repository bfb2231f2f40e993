/*
 * Generic RecyclerView adapter that shows fixed header views first and then its own list of items.
 * Each header has its own view type from HEADER_TYPE upward and reuses its stored view as the
 * holder. Items go through the subclass's createViewHolder, bindViewClickListener and convert.
 * setData and addHeaderView both refresh the whole list.
 */
package com.garlaren.guanyun.adapter.base

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 描述: 基类Adapter. Keeps its own copy of the items; header views come before them, and the
 * positions given to convert and used by getItemInfoByHolder are item indexes (headers excluded).
 */
abstract class BaseAdapter<T, VH : BaseViewHolder>(val context: Context) : RecyclerView.Adapter<BaseViewHolder>() {

    private val mData = ArrayList<T>()
    private val mHeaderViews = ArrayList<View>()

    protected abstract fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, viewType: Int): VH

    /** Called once for each created holder; look the item up at click time. */
    protected abstract fun bindViewClickListener(holder: VH, viewType: Int)

    protected abstract fun convert(holder: VH, position: Int)

    fun setData(list: List<T>?) {
        // If the adapter's own list is passed in, clearing it would also empty the source of
        // addAll, so that step is skipped. A null list leaves no items.
        if (list !== mData) {
            mData.clear()
            if (list != null) mData.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun addHeaderView(view: View) {
        if (view.layoutParams == null) {
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        mHeaderViews.add(view)
        notifyDataSetChanged()
    }

    fun bindToRecyclerView(recyclerView: RecyclerView) {
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
        recyclerView.adapter = this
    }

    fun getItemInfoByHolder(holder: BaseViewHolder): T {
        var position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) position = holder.layoutPosition
        // adapterPosition is NO_POSITION while a change is pending, so layoutPosition stands in.
        // With two headers, a holder at position 5 maps to mData[3].
        return mData[position - mHeaderViews.size]
    }

    override fun getItemCount(): Int = mHeaderViews.size + mData.size

    /**
     * The second header (position 1) gets type 100001, so onCreateViewHolder can index
     * mHeaderViews by type minus HEADER_TYPE.
     */
    override fun getItemViewType(position: Int): Int =
            if (position < mHeaderViews.size) HEADER_TYPE + position else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType >= HEADER_TYPE) {
            val header = mHeaderViews[viewType - HEADER_TYPE]
            (header.parent as? ViewGroup)?.removeView(header)
            return BaseViewHolder(header)
        }
        val holder = createViewHolder(LayoutInflater.from(parent.context), parent, viewType)
        bindViewClickListener(holder, viewType)
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (position < mHeaderViews.size) return
        convert(holder as VH, position - mHeaderViews.size)
    }

    companion object {
        /**
         * Item view types must stay below this value, or onCreateViewHolder takes them for
         * headers.
         */
        private const val HEADER_TYPE = 100000
    }
}
