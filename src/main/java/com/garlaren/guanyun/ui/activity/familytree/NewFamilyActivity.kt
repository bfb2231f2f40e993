/*
 * Collects a new family member's relation, sex, birthday and phone on a form, then submits them as
 * one record. Relation options are fetched from the server each time that row is tapped and shown
 * in a picker, which stores the chosen id in mRelationId; sex and birthday come from local
 * dialogs, and the phone number comes back from SingleInputActivity through onActivityResult. The
 * confirm button reads everything from the on-screen text views plus mRelationId, validates it in
 * a fixed order, and calls addFamily. On success it posts an update event and closes.
 */
package com.garlaren.guanyun.ui.activity.familytree

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.FamilyInfo
import com.garlaren.guanyun.bean.RelationInfo
import com.garlaren.guanyun.event.UpdateFamilyInfoEvent
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.ui.activity.SingleInputActivity
import com.garlaren.guanyun.widget.SexDialog
import com.garlaren.jumpbox.jumpboxlibrary.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_new_family.*
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * @description :新增成员页面
 */
class NewFamilyActivity : BaseUIActivity() {

    private var mRelationId: String? = null

    /**
     * Request code passed to SingleInputActivity.launch and matched again in onActivityResult, so
     * both places must use this same value.
     */
    val PHONE = 1001

    override fun getContentLayout(): Int {
        return R.layout.activity_new_family
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    override fun initListener() {
        ll_family_relation.setOnClickListener {
            // The relation list is requested on every tap rather than cached, so each opening of
            // the picker reflects current server data.
            ApiManager.getService().relationList(Auth.getUserIdOrJump())
                .compose(RxScheduler.applyScheduler())
                .subscribe(object : Response<BaseResult<List<RelationInfo>>>(mActivity, true) {
                    override fun _onNext(result: BaseResult<List<RelationInfo>>?) {
                        // A null result or null data falls back to an empty list, so the picker
                        // still opens, just with no options.
                        val data = result?.data ?: arrayListOf()
                        // Declared nullable before it is built so the dialog's button lambdas can
                        // refer to it; those handlers only run on a click, after the assignment
                        // has finished.
                        var pvOptions: OptionsPickerView<RelationInfo>? = null
                        pvOptions = OptionsPickerBuilder(
                            mActivity,
                            OnOptionsSelectListener { options1, _, _, _ ->
                                //返回的分别是三个级别的选中位置
                                val info = data[options1]
                                tv_relation.text = info.toString()
                                // Only the id is kept for submission; the label set just above is
                                // what the user sees and is not sent.
                                mRelationId = info.l_id.toString()
                            })
                            .setLayoutRes(R.layout.dialog_choose, CustomListener { v ->
                                val title = v.findViewById<TextView>(R.id.tv_dialog_title)
                                title.text = "与TA的关系"
                                v.findViewById<TextView>(R.id.btn_submit).setOnClickListener({
                                    // returnData fires the OnOptionsSelectListener above with the
                                    // current selection; dismissing without it, as the close icon
                                    // does, leaves the previous choice untouched.
                                    pvOptions?.returnData()
                                    pvOptions?.dismiss()
                                })
                                v.findViewById<ImageView>(R.id.iv_close).setOnClickListener({
                                    pvOptions?.dismiss()
                                })
                            })
                            .build<RelationInfo>()
                        pvOptions.setPicker(data, null, null)
                        pvOptions.show()
                    }
                })
        }
        ll_family_sex.setOnClickListener {
            // The dialog reports 1 for male; any other value is shown as female, and this label
            // text is what confirm later sends as sex.
            SexDialog(mActivity, {
                if (it == 1) {
                    tv_family_sex.text = "男"
                } else {
                    tv_family_sex.text = "女"
                }
            }).show()
        }
        ll_family_birthday.setOnClickListener {
            val startL = System.currentTimeMillis()

            val startDate = Calendar.getInstance()
            startDate.time = Date(startL)
            val endDate = Calendar.getInstance()
            // The lower bound is 100 × 360 days back from now, i.e. 3,110,400,000,000 ms; the
            // picker range runs from there up to today, and today is also the initial selection.
            endDate.time = Date(startL - 100L * 360 * 24 * 3600 * 1000) //0-100岁

            var pickerView: TimePickerView? = null
            pickerView = TimePickerBuilder(mActivity, OnTimeSelectListener { date, v ->
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                // The chosen date is stored as text, e.g. "1990-05-12", and that string is sent
                // unchanged as birthday.
                tv_birthday.text = sdf.format(date)

            })
                .setDate(startDate)
                .setRangDate(endDate, startDate)
                .setLayoutRes(R.layout.dialog_time, CustomListener { v ->
                    v.findViewById<TextView>(R.id.btn_submit).setOnClickListener({
                        pickerView?.returnData()
                        pickerView?.dismiss()
                    })
                })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "", "", "")
                .build()
            pickerView?.show()

        }
        ll_family_phone.setOnClickListener {
            SingleInputActivity.launch(
                mActivity,
                PHONE,
                "修改手机号",
                "家人的常用联系手机号",
                "",
                InputType.TYPE_CLASS_NUMBER
            )
        }
        tv_confirm.setOnClickListener {
            val sex = tv_family_sex.text.toString().trim()
            val birthday = tv_birthday.text.toString().trim()
            val phone = tv_family_phone.text.toString().trim()
            // Checks run in this order and only the first failure shows a toast, so a missing
            // relation is reported before a missing sex, birthday or invalid phone, and nothing is
            // sent until all of them pass.
            when {
                TextUtils.isEmpty(mRelationId) -> {
                    toastShow("请选择与TA的关系")
                }
                TextUtils.isEmpty(sex) -> {
                    toastShow("请选择TA的性别")
                }
                TextUtils.isEmpty(birthday) -> {
                    toastShow("请选择TA的出生年月")
                }
                !CommonUtils.isMobileNO(phone) -> {
                    toastShow("请输入正确的手机号")
                }
                else -> {
                    ApiManager.getService().addFamily(
                        Auth.getUserIdOrJump(),
                        mRelationId,
                        sex,
                        birthday,
                        phone
                    ).compose(RxScheduler.applyScheduler())
                        .subscribe(object : Response<BaseResult<FamilyInfo>>(
                            mActivity,
                            true
                        ) {
                            override fun _onNext(result: BaseResult<FamilyInfo>?) {
                                toastShow(true, "添加成功")
                                // Posted before finish so any subscribers to UpdateFamilyInfoEvent
                                // can reload family data while this screen closes.
                                EventBus.getDefault().post(UpdateFamilyInfoEvent())
                                finish()
                            }
                        })
                }
            }
        }
    }

    override fun getToolbarTitle(): String {
        return "添加家人"
    }

    override fun loadData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && requestCode == PHONE) {
            // A missing "info" extra becomes an empty string, which clears the phone field rather
            // than keeping the old value.
            val info = data?.getStringExtra("info") ?: ""
            tv_family_phone.text = info
        }
    }

    companion object {
        /**
         * Starts the form with no extras, so every field begins empty.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, NewFamilyActivity::class.java))
        }
    }

}
