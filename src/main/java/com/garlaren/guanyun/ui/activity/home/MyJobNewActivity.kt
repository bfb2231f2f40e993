/*
 * Shows the signed-in user's job assignment, fetched from the server each time loadData runs.
 * loadData shows a progress state and calls myJobNew with the id from Auth.getUserIdOrJump. On
 * success it switches to content and fills four text views from the returned bean; on failure it
 * passes the message to showError. The label above the area value is chosen from the role type, so
 * the same plot value is titled differently for each kind of manager.
 */
package com.garlaren.guanyun.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.home.MyJobNew
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.utils.Role

class MyJobNewActivity : BaseUIActivity() {

    override fun getContentLayout(): Int {
        return R.layout.activity_my_job_new
    }

    override fun getToolbarTitle(): String {
        return "我的工作"
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    override fun loadData() {
        // The progress state set here is ended in the callbacks below, by showContent on success
        // or showError on failure.
        showProgress()
        // The request goes through RxScheduler.applyScheduler before subscribing, and its results
        // arrive through the _onNext and _onError overrides of Response.
        ApiManager.getService()
            .myJobNew(Auth.getUserIdOrJump())
            .compose(RxScheduler.applyScheduler())
            .subscribe(object : Response<BaseResult<MyJobNew>>() {
                override fun _onNext(result: BaseResult<MyJobNew>?) {
                    showContent()
                    // Either the result or its data may be null, so each text field falls back to
                    // an empty string instead of keeping whatever the layout held.
                    val bean = result?.data
                    findViewById<TextView>(R.id.tv_area).text = bean?.plot ?: ""
                    findViewById<TextView>(R.id.tv_name).text = bean?.name ?: ""
                    // The type is passed as is, even when null, and Role.getJobByType decides the
                    // text for that case.
                    findViewById<TextView>(R.id.tv_job).text = Role.getJobByType(bean?.type)
                    // For example, a type equal to Role.TOWN_MANAGE titles the plot value
                    // "所属居委会(村)". A null type, or one matching none of the four roles, leaves the
                    // title empty while tv_area still shows the plot.
                    findViewById<TextView>(R.id.tv_area_title).text =
                        when (bean?.type) {
                            Role.STREET_MANAGE -> {
                                "所属街道/镇"
                            }
                            Role.TOWN_MANAGE -> {
                                "所属居委会(村)"
                            }
                            Role.COMPANY_MANAGE -> {
                                "单位名称"
                            }
                            Role.AREA_MANAGE -> {
                                "所属区域"
                            }
                            else -> {
                                ""
                            }
                        }
                }

                override fun _onError(msg: String) {
                    showError(msg)
                }
            })
    }

    /**
     * This screen has no interactive views, so no listeners are attached.
     */
    override fun initListener() {

    }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, MyJobNewActivity::class.java))
        }
    }
}
