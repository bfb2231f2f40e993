/*
 * Runs one screen in two modes: a health registration form that is filled in and submitted, or a
 * read-only view of a record already saved. The mode comes from the launch extras. In view mode,
 * loadData locks the inputs, hides the submit button and fills the form from a server request. In
 * fill mode, initListener's date picker and submit handler turn the entered answers into a
 * registration request, then open the login screen on success.
 */
package com.garlaren.guanyun.ui.activity.account

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.HealthInfo
import com.garlaren.guanyun.bean.UserInfo
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseUIActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Describe:  同一个页面，填写和查看两个视图
 */
class HealthRegistActivity : BaseUIActivity() {

    /**
     * The mode constants are stored in the "type" extra and compared against mType to choose which
     * view the screen shows.
     */
    companion object {
        const val WRITE = 1 //填写
        const val LOOK = 2 //查看

        /**
         * Defaults to WRITE, so launch(ctx, userId = "u1") opens an editable form with its submit
         * button visible.
         */
        fun launch(context: Context, type:Int = WRITE, userId: String) {
            val intent = Intent(context, HealthRegistActivity::class.java)
            // An Application context has no task of its own, so startActivity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context is Application) {
                //在Application中启动
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("type",type)
            intent.putExtra("userId",userId)
            context.startActivity(intent)
        }
    }

    /**
     * Falls back to LOOK when the "type" extra is missing, so an intent built without launch opens
     * the read-only view.
     */
    private val mType by lazy {
        intent.getIntExtra("type",LOOK)
    }

    /**
     * Read only by the submit request; the view-mode fetch does not use it.
     */
    private val mUserId by lazy {
        intent.getStringExtra("userId")
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }


    /**
     * Only LOOK mode does work here; in WRITE mode the form starts empty and editable.
     */
    override fun loadData() {
        if(mType == LOOK){
            // Turning off the row's clickability stops initListener's date picker from opening in
            // view mode.
            findViewById<LinearLayout>(R.id.ll_enter_hu_time).apply {
                isEnabled = false
                isClickable = false
            }
            findViewById<CheckBox>(R.id.cb_regist_agent).apply {
                isClickable = false
            }
            findViewById<RadioButton>(R.id.rb_yes1).apply {
                isClickable = false
            }
            findViewById<RadioButton>(R.id.rb_yes2).apply {
                isClickable = false
            }
            findViewById<RadioButton>(R.id.rb_yes3).apply {
                isClickable = false
            }
            findViewById<RadioButton>(R.id.rb_yes4).apply {
                isClickable = false
            }
            findViewById<RadioButton>(R.id.rb_yes5).apply {
                isClickable = false
            }
            findViewById<RadioButton>(R.id.rb_yes6).apply {
                isClickable = false
            }
            findViewById<RadioButton>(R.id.rb_no1).apply {
                isClickable = false
            }
            findViewById<RadioButton>(R.id.rb_no2).apply {
                isClickable = false
            }
            findViewById<RadioButton>(R.id.rb_no3).apply {
                isClickable = false
            }
            findViewById<RadioButton>(R.id.rb_no4).apply {
                isClickable = false
            }
            findViewById<RadioButton>(R.id.rb_no5).apply {
                isClickable = false
            }
            findViewById<RadioButton>(R.id.rb_no6).apply {
                isClickable = false
            }
            // Hiding the button means the submit handler cannot run in view mode, even though its
            // listener is still attached.
            findViewById<Button>(R.id.btn_confirm).visibility = View.GONE
            loadHealth()
        }
    }

    /**
     * 获取信息
     */
    private fun loadHealth() {
        //区分请求数据状态视图
        showProgress()
        // The record is requested for the id from Auth.getUserIdOrJump(), not for mUserId.
        ApiManager.getService().healthLook(Auth.getUserIdOrJump())
            .compose(RxScheduler.applyScheduler())
            .subscribe(object:Response<BaseResult<HealthInfo>>(){
                override fun _onNext(result: BaseResult<HealthInfo>?) {
                    showContent()
                    // The result and its data are treated as non-null here.
                    val info = result?.data!!
                    findViewById<CheckBox>(R.id.cb_regist_agent).isChecked =
                        info.h_shanghai == 1
                    // Each stored flag maps back to a radio pair: 0 selects the "no" button and
                    // any other value selects "yes". For example, h_goaway = 2 checks rb_yes1.
                    findViewById<RadioGroup>(R.id.rg_question1).check(
                        if (info.h_goaway == 0 ) R.id.rb_no1 else R.id.rb_yes1)
                    findViewById<RadioGroup>(R.id.rg_question2).check(
                        if (info.h_contacts == 0) R.id.rb_no2 else R.id.rb_yes2)
                    findViewById<RadioGroup>(R.id.rg_question3).check(
                        if (info.h_heat == 0 ) R.id.rb_no3 else R.id.rb_yes3)
                    findViewById<RadioGroup>(R.id.rg_question4).check(
                        if (info.h_family == 0 ) R.id.rb_no4 else R.id.rb_yes4)
                    findViewById<RadioGroup>(R.id.rg_question5).check(
                        if (info.h_infection == 0) R.id.rb_no5 else R.id.rb_yes5
                    )
                    findViewById<RadioGroup>(R.id.rg_question6).check(
                        if (info.h_isolation== 0) R.id.rb_no6 else R.id.rb_yes6)
                    // The arrival date string is shown as the server returns it, so it should
                    // match the picker's yyyy-MM-dd form to resubmit the same way.
                    findViewById<TextView>(R.id.tv_enter_hu_time).text = info.h_cometime
                }

                override fun _onError(msg: String) {
                    showError(msg)
                }
            })
    }

    override fun initListener() {

        //来沪时间
        findViewById<LinearLayout>(R.id.ll_enter_hu_time).setOnClickListener(object :View.OnClickListener{
            // Builds a new picker on every tap; it is not kept between taps.
            override fun onClick(v: View?) {
                //时间选择器

                var pvTime: TimePickerView? = null
                //设置起始时间
                val stime = SimpleDateFormat("yyyy-MM-dd").parse("2020-01-01").time
                // The selectable range starts on 2020-01-01, which is also the date the picker
                // first shows.
                val start = Calendar.getInstance()
                start.time = Date(stime)
                //设置终止时间
                val end = Calendar.getInstance()
                // The upper bound is the current moment, so future arrival dates cannot be picked.
                end.time = Date(System.currentTimeMillis())

                // pvTime is declared before the build so the custom submit button's listener can
                // refer to the picker once it has been assigned.
                pvTime = TimePickerBuilder(mActivity,object :
                    OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {

                        // The picked date is written as yyyy-MM-dd, and the submit handler sends
                        // that text as cometime.
                        findViewById<TextView>(R.id.tv_enter_hu_time).text =
                            SimpleDateFormat("yyyy-MM-dd").format(date?.time)
                    }
                })
                    .setDate(start)
                    .setRangDate(start, end)
                    .setLayoutRes(R.layout.dialog_time, object : CustomListener {
                        // With a custom layout, the picker is confirmed only through this layout's
                        // btn_submit.
                        override fun customLayout(v: View?) {
                            v?.findViewById<TextView>(R.id.tv_time_title)?.text = "选择来沪时间"
                            val tvSubmit =
                                v?.findViewById<View>(R.id.btn_submit) as TextView
                            tvSubmit.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // returnData passes the wheel selection to onTimeSelect above,
                                    // and dismiss then closes the dialog.
                                    pvTime?.returnData()
                                    pvTime?.dismiss()
                                }

                            })
                        }

                    })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setLabel("年", "月", "日", "", "", "")
                    .build()
                // Year, month and day wheels are shown, and the hour, minute and second wheels are
                // turned off.
                pvTime?.show()
            }

        })

        //提交
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Any state other than "no" becomes 1. With nothing checked, checkedRadioButtonId
                // is -1, which is not rb_no1, so the answer is sent as 1.
                val question1= if( findViewById<RadioGroup>(R.id.rg_question1).checkedRadioButtonId == R.id.rb_no1){
                    0
                }else 1

                val question2= if( findViewById<RadioGroup>(R.id.rg_question2).checkedRadioButtonId == R.id.rb_no2){
                    0
                }else 1

                val question3= if( findViewById<RadioGroup>(R.id.rg_question3).checkedRadioButtonId == R.id.rb_no3){
                    0
                }else 1

                val question4= if( findViewById<RadioGroup>(R.id.rg_question4).checkedRadioButtonId == R.id.rb_no4){
                    0
                }else 1

                val question5= if( findViewById<RadioGroup>(R.id.rg_question5).checkedRadioButtonId == R.id.rb_no5){
                    0
                }else 1

                val question6= if( findViewById<RadioGroup>(R.id.rg_question6).checkedRadioButtonId == R.id.rb_no6){
                    0
                }else 1

                // Sent as 1 when checked and 0 otherwise, matching how loadHealth reads h_shanghai
                // back.
                val shanghai = if (findViewById<CheckBox>(R.id.cb_regist_agent).isChecked) 1 else 0
                val cometime = findViewById<TextView>(R.id.tv_enter_hu_time).text.toString().trim()

                //格式验证
                if(shanghai!=1&&TextUtils.isEmpty(cometime)){
                    // The arrival time is required only when the checkbox is unchecked. For
                    // example, shanghai = 1 with an empty cometime passes and sends an empty
                    // string.
                    toastShow("请选择来沪时间")
                    return
                }

                // The fields are sent in this order: user id, arrival time, checkbox flag, then
                // the six answers in question order.
                ApiManager.getService()
                    .healthRegist(mUserId,
                        cometime,shanghai,question1,question2,question3,question4,question5,question6)
                    .compose(RxScheduler.applyScheduler())
                    .subscribe(object:Response<BaseResult<UserInfo>>(mActivity,true){
                        // The returned UserInfo is not read; a successful result only triggers the
                        // toast and navigation.
                        override fun _onNext(result: BaseResult<UserInfo>?) {
                            toastShow(true,"提交成功~")
                            // Opens the login screen after a successful submission; this activity
                            // is not finished here.
                            LoginActivity.launch(mActivity)
                        }
                    })
            }

        })

    }

    /**
     * Both modes inflate the same layout, and only the enabled state of its views changes between
     * them.
     */
    override fun getContentLayout(): Int {
        return R.layout.activity_health_regist
    }

    /**
     * The title is the same in fill and view modes.
     */
    override fun getToolbarTitle(): String = "健康登记"

}
