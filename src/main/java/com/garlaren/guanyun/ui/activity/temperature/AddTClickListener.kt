/*
 * Opens the temperature input dialog on click, wiring it to an AddTCallback that submits the
 * entered value.
 */
package com.garlaren.guanyun.ui.activity.temperature

import android.view.View

import com.garlaren.guanyun.widget.InputTDialog

/**
 * 功能:添加体温点击事件
 */
internal class AddTClickListener(val activity: EverydayTRegistActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        //输入温度
        val inputTDialog = InputTDialog(activity.mActivity, AddTCallback(this))
        inputTDialog.show()
    }
}
