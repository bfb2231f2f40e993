/*
 * An open RecyclerView holder: BaseAdapter wraps headers in it and item holders extend it.
 */
package com.garlaren.guanyun.adapter.base

import android.support.v7.widget.RecyclerView
import android.view.View

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
