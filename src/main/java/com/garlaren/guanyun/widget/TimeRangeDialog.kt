/*
 * A bottom-anchored, full-width dialog lets the user pick a start and end hour from two non-cyclic
 * wheels that share one list of 24 hourly labels. onCreate sets up the window and layout, then
 * calls init, which sets up the wheels and the submit button. Views are looked up again through
 * the window's decor view each time they are needed. On submit, the chosen labels go to the
 * callback and the dialog closes, but only when the end index is strictly after the start index.
 */
package com.garlaren.guanyun.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.platform.global.GlobalApplication
import com.garlaren.jumpbox.jumpboxlibrary.utils.ToastCommom

class TimeRangeDialog(context: Context,val callback: (String, String) -> Unit) : Dialog(context, R.style.dialogWithoutAnim) {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Android throws if a window feature is requested after content has been added, so this
        // runs before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                 View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_time_range)
        //初始化Dialog的位置和大小
        window?.run {
            setGravity(Gravity.BOTTOM)
            // The window fills the screen width, sizes its height to its content and uses the
            // dialogAnim style for its animations.
            attributes?.run { width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                windowAnimations = R.style.dialogAnim }
            // The modified params are passed back so the window applies them.
            setAttributes(attributes)
        }
        init()
    }

    private fun init(){


        //不循环滚动
        getDecorView(this).findViewById<WheelView>(R.id.start_time).setCyclic(false);
        getDecorView(this).findViewById<WheelView>(R.id.end_time).setCyclic(false);

        // Index i is hour i, so index 9 is "09:00". Both wheels share this list, so a wheel's
        // currentItem indexes it directly.
        val mOptionsItems= arrayListOf("00:00","01:00","02:00","03:00","04:00"
        ,"05:00","06:00","07:00","08:00","09:00","10:00","11:00","12:00","13:00","14:00"
        ,"15:00","16:00","17:00","18:00","19:00","20:00","21:00","22:00","23:00")

        //初始化时显示的数据
        getDecorView(this).findViewById<WheelView>(R.id.start_time).setAdapter(ArrayWheelAdapter(mOptionsItems));
        getDecorView(this).findViewById<WheelView>(R.id.start_time).setOnItemSelectedListener {

        }

        //初始化时显示的数据
        getDecorView(this).findViewById<WheelView>(R.id.end_time).setAdapter(ArrayWheelAdapter(mOptionsItems));
        getDecorView(this).findViewById<WheelView>(R.id.end_time).setOnItemSelectedListener {

        }

        getDecorView(this).findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            // The selection is read from currentItem only when submit is tapped.
            val start = getDecorView(this).findViewById<WheelView>(R.id.start_time).currentItem
            val end = getDecorView(this).findViewById<WheelView>(R.id.end_time).currentItem
            // Equal hours are rejected too. With start 8 and end 8, the toast shows and the dialog
            // stays open. With start 8 and end 9, the check passes.
            if(end <= start){
                ToastCommom.getInstance().show(GlobalApplication.mContext,"开始时间不能大于结束时间")
                return@setOnClickListener
            }
            val s = mOptionsItems.get(start)
            val e = mOptionsItems.get(end)
            // The callback receives the labels, for example "08:00" and "09:00", before the dialog
            // is dismissed.
            callback(s,e)
            dismiss()
        }

    }


    /**
     * The !! throws a NullPointerException if the dialog has no window.
     */
    fun getDecorView(dialog: Dialog): View = dialog.window!!.decorView
}
