/*
 * Receives the picked year and month, stores it as the activity's viewed time and reloads that
 * month's records.
 */
package com.garlaren.guanyun.ui.activity.temperature

import android.view.View

import com.bigkoo.pickerview.listener.OnTimeSelectListener

import java.util.Date

/**
 * 功能:时间选择监听
 */
internal class TimeSelectListener(private val listener: WorkDateClickListener) : OnTimeSelectListener {
    override fun onTimeSelect(date: Date?, v: View?) {
        listener.activity.mCurrentTime = date!!.time
        listener.activity.loadData()
    }
}
