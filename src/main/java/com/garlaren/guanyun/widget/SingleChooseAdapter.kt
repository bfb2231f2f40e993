/*
 * Tracks at most one checked position in a RecyclerView adapter. Binding marks the checked item's
 * view as selected and makes each item clickable. Clicks go through notifyChecked, which redraws
 * the affected rows and informs the listener. Subclasses bind their own content through
 * bindViewHolderChild.
 */
package com.garlaren.guanyun.widget

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 支持单选的Adapter
 */
abstract class SingleChooseAdapter<VH : RecyclerView.ViewHolder>(initCheckedPos: Int = 0, val isCancelCheck: Boolean = true) : RecyclerView.Adapter<VH>() {
    interface OnCheckedChangelistener {
        fun onChange(checkedPos: Int)
    }

    protected var mOnCheckedChangelistener: OnCheckedChangelistener? = null

    /**
     * 用于更新被选中的item
     */
    private var mCurCheckedPos = initCheckedPos
    /**
     * Holds -1 when nothing is checked.
     */
    val curCheckedPos: Int
        get() = mCurCheckedPos

    abstract fun bindViewHolderChild(holder: VH, position: Int)

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.isSelected = mCurCheckedPos == position
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                notifyChecked(position)
            }
        })
        bindViewHolderChild(holder, position)
    }

    /**
     * 外部可直接调用使选中状态更新
     */
    open fun notifyChecked(position: Int) {
        // Example: with 2 checked, tapping 5 redraws rows 2 and 5, stores 5 and reports 5. Tapping
        // 5 again reports -1 when isCancelCheck is true; otherwise it keeps 5 and reports 5 again.
        if (mCurCheckedPos == position) {
            if (isCancelCheck) {
                setItemChecked(false, mCurCheckedPos)
                mCurCheckedPos = -1
            }
        } else {
            setItemChecked(false, mCurCheckedPos)
            mCurCheckedPos = position
            setItemChecked(true, position)
        }
        mOnCheckedChangelistener?.onChange(mCurCheckedPos)
    }

    private fun setItemChecked(isChecked: Boolean, position: Int) {
        notifyItemChanged(position)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangelistener) {
        mOnCheckedChangelistener = listener
    }

    /**
     * Unlike notifyChecked, this does not call the listener.
     */
    fun clearCheck() {
        if (mCurCheckedPos == -1) {
            return
        }
        val prePos = mCurCheckedPos
        mCurCheckedPos = -1
        setItemChecked(false, prePos)
    }
}
