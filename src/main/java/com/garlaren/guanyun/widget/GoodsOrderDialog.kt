/*
 * Bottom-anchored, full-width dialog that asks for a quantity. On confirm it reads the quantity
 * from the CartOperationView, hands it to callback and closes.
 */
package com.garlaren.guanyun.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.garlaren.guanyun.R

class GoodsOrderDialog(context: Context, val callback: (count: Int) -> Unit) : Dialog(context, R.style.dialogWithoutAnim) {

    fun Dialog.getDecorView(): View {
        return window.decorView
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)//去掉标题
        // Hides the navigation bar; the sticky immersive flag lets it reappear briefly on a swipe.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_goods_order)
        //设置窗口属性
        window?.apply {
            setGravity(Gravity.BOTTOM)
            val layoutParams = attributes
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams?.windowAnimations = R.style.dialogAnim
            // Writing the attributes back applies the width, height and animation style to the
            // window.
            attributes = layoutParams
        }
        init()
    }

    private fun init() {
        getDecorView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Read at tap time, so it reflects the user's latest edits.
            val count = getDecorView().findViewById<CartOperationView>(R.id.cov_num).getNum();
            callback.invoke(count)
            dismiss()
        }
    }
}
