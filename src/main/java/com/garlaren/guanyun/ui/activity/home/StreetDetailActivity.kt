/*
 * Loads one street's detail using the id that launch puts into the Intent. It then fills in the
 * street name, the person in charge and the phone labels, and makes the phone icon dial that
 * number. loadData shows progress and then subscribes to streetDetail. The Response subscriber
 * switches to the content view in _onNext or to an error view with the message in _onError.
 */
package com.garlaren.guanyun.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.home.StreetDetail
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.jumpbox.jumpboxlibrary.utils.CommonUtils

/**
 * @describe 街道详情
 */
class StreetDetailActivity : BaseUIActivity() {
    /**
     * Reads the "id" extra written by launch. If the activity is started some other way, this is
     * null.
     */
    private val mId by lazy { intent.getStringExtra("id") }

    companion object {
        fun launch(activity: Activity, id: String) {
            val intent = Intent(activity, StreetDetailActivity::class.java)
            // The key "id" must match the one that mId reads.
            intent.putExtra("id", id)
            activity.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    override fun loadData() {
        showProgress()

        // The request sends the id from Auth.getUserIdOrJump together with mId. The result comes
        // back only through the subscriber below.
        ApiManager.getService().streetDetail(Auth.getUserIdOrJump(), mId)
            .compose(RxScheduler.applyScheduler())
            .subscribe(object : Response<BaseResult<StreetDetail>>() {
                override fun _onNext(result: BaseResult<StreetDetail>?) {
                    showContent()
                    // result or its data may be null. Each field then falls back to "", so a label
                    // shows only its prefix, for example "手机号：" with no number after it.
                    val data = result?.data

                    findViewById<TextView>(R.id.tv_street_name).text = data?.p_town_street ?: ""
                    findViewById<TextView>(R.id.tv_name).text = "负责人：${data?.p_name ?: ""}"
                    findViewById<TextView>(R.id.tv_phone).text = "手机号：${data?.p_phone ?: ""}"
                    // The listener captures data from this response, so a tap dials the phone from
                    // the last successful load, or "" if there was none.
                    findViewById<ImageView>(R.id.iv_phone).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            CommonUtils.callPhone(mActivity, data?.p_phone ?: "")
                        }
                    })
                }

                // Replaces the progress view with the error message, and the labels stay empty.
                override fun _onError(msg: String) {
                    showError(msg)
                }
            })
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_street_detail
    }

    override fun getToolbarTitle(): String {
        return "详情"
    }

    override fun initListener() {

    }
}
