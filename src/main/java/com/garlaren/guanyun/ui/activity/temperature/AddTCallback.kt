/*
 * Takes the temperature text entered in the dialog and submits it through the API service on the
 * RxScheduler schedulers. On a result it asks the owning activity to reload the month, so the list
 * is rebuilt from server data.
 */
package com.garlaren.guanyun.ui.activity.temperature

import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.temperature.TInfo
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler

/**
 * 功能:添加体温回调
 */
internal class AddTCallback(private val listener: AddTClickListener) :
    (String) -> Unit {
    override fun invoke(temp: String) {
        // Uses the Auth user id, not the activity's viewed user; the add button is only visible
        // when the two match.
        ApiManager.getService()
            .addT(Auth.getUserIdOrJump(), temp)
            .compose(RxScheduler.applyScheduler())
            .subscribe(object : Response<BaseResult<TInfo>>(listener.activity.mActivity, true) {
                override fun _onNext(result: BaseResult<TInfo>?) {
                    listener.activity.loadData()
                }
            })
    }
}
