/*
 * Collects a special-event report (category, description, urgency level and at least three
 * pictures) and submits it. The two pickers store each choice in the tag of its TextView: a
 * category id from the server list, or a level index. Confirm reads those tags back, validates
 * them in order and joins the picture URLs. It then calls commitEvent, shows a success popup and
 * finishes the activity when the popup is dismissed. onActivityResult forwards picker results to
 * the picture list view so it can add the chosen pictures.
 */
package com.garlaren.guanyun.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.home.EventCategoryInfo
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.widget.EventReportSuccessPopup
import kotlinx.android.synthetic.main.activity_event_report.*
import razerdp.basepopup.BasePopupWindow

/**
 * 特殊事件上报
 */
class EventReportActivity : BaseUIActivity() {
    override fun getContentLayout(): Int {
        return R.layout.activity_event_report
    }

    override fun getToolbarTitle(): String {
        return "特殊情况申报"
    }

    override fun loadData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
        picture_recycler_view.init(5)
    }

    override fun initListener() {
        tv_confirm.setOnClickListener {
            // Both tags stay null until their picker sets them, so the nullable casts turn
            // "nothing chosen yet" into null for the checks below.
            val eventCategoryId = tv_event_category.tag as Int?
            val eventDesc = et_event_desc.text.toString()
            val eventLevel = tv_event_level.tag as Int?
            val pictureList = picture_recycler_view.getPictureList()
            // The run block either yields the joined picture string or leaves the click handler
            // early, so only the first failed check's message is shown.
            val pictureContent = pictureList.run {
                if (eventCategoryId == null) {
                    toastShow("请选择分类")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(eventDesc)) {
                    toastShow("请输入事件描述")
                    return@setOnClickListener
                }
                if (eventLevel == null) {
                    toastShow("请选择紧急程度")
                    return@setOnClickListener
                }
                // Here this is pictureList, the receiver of run.
                if (this.size < 3) {
                    toastShow("至少选择3张图片")
                    return@setOnClickListener
                }
                // With URLs a, b and c this builds "a;b;c;", and the substring then drops the
                // trailing ";" to give "a;b;c". At least three pictures are guaranteed here, so
                // pic is never empty when it is cut.
                var pic = ""
                pictureList.forEach {
                    pic += it.url
                    pic += ";"
                }
                pic.substring(0, pic.length - 1)
            }
            // Both ids were checked for null above and are local vals, so toString sends the plain
            // number. The level is sent as its list index, from "0" to "4".
            ApiManager.getService()
                    .commitEvent(Auth.getUserIdOrJump(),
                            eventCategoryId.toString(), eventDesc, eventLevel.toString(), pictureContent)
                    .compose(RxScheduler.applyScheduler())
                    .subscribe(object : Response<BaseResult<String>>(mActivity, true) {
                        override fun _onNext(result: BaseResult<String>?) {
                            // The activity closes only after the user dismisses the success popup,
                            // not as soon as the request succeeds.
                            EventReportSuccessPopup(mActivity)
                                    .setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                                        override fun onDismiss() {
                                            finish()
                                        }
                                    })
                                    .showPopupWindow()
                        }
                    })
        }
        ll_event_category.setOnClickListener {
            // The category list is fetched again on every tap and is not cached.
            ApiManager.getService().eventCategoryList(Auth.getUserIdOrJump())
                    .compose(RxScheduler.applyScheduler())
                    .subscribe(object : Response<BaseResult<List<EventCategoryInfo>>>(mActivity, true) {
                        override fun _onNext(result: BaseResult<List<EventCategoryInfo>>?) {
                            // A null result or null data gives an empty list, which is shown to
                            // the picker as well.
                            val categoryList = result?.data ?: arrayListOf()
                            // Declared before it is built so that the buttons in the custom layout
                            // can refer to it. Their handlers run only after the assignment below
                            // has finished.
                            var pvOptions: OptionsPickerView<EventCategoryInfo>? = null
                            pvOptions = OptionsPickerBuilder(mActivity, OnOptionsSelectListener { options1, _, _, _ ->
                                val info = categoryList[options1]
                                // The label shown comes from EventCategoryInfo's toString, while
                                // the value submitted is its h_id.
                                tv_event_category.text = info.toString()
                                tv_event_category.tag = info.h_id
                            })
                                    .setLayoutRes(R.layout.dialog_choose, CustomListener {
                                        it.findViewById<TextView>(R.id.tv_dialog_title).text = "类型"
                                        it.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
                                            // returnData sends the current wheel position to the
                                            // OnOptionsSelectListener above, which fills in the
                                            // text and tag, and then the dialog closes.
                                            pvOptions?.returnData()
                                            pvOptions?.dismiss()
                                        }
                                        it.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                                            pvOptions?.dismiss()
                                        }
                                    })
                                    .build()
                            pvOptions.setPicker(categoryList, null, null)
                            pvOptions.show()
                        }
                    })
        }
        tv_event_level.setOnClickListener {
            // A level's position in this list is the value stored and sent; for example, choosing
            // "较急" stores tag 2.
            val list = arrayListOf("不急", "一般", "较急", "很急", "非常急")
            var pvOptions: OptionsPickerView<String>? = null
            pvOptions = OptionsPickerBuilder(mActivity, OnOptionsSelectListener { options1, _, _, _ ->
                val level = list[options1]
                tv_event_level.text = level
                tv_event_level.tag = options1
            })
                    .setLayoutRes(R.layout.dialog_choose, CustomListener {
                        it.findViewById<TextView>(R.id.tv_dialog_title).text = "紧急程度"
                        it.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
                            pvOptions?.returnData()
                            pvOptions?.dismiss()
                        }
                        it.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                            pvOptions?.dismiss()
                        }
                    })
                    .build()
            pvOptions?.setPicker(list, null, null)
            pvOptions?.show()
        }
    }

    /**
     * Passed to the picture view first so it can take any picture-selection result before the base
     * class handles it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        picture_recycler_view.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, EventReportActivity::class.java))
        }
    }
}
