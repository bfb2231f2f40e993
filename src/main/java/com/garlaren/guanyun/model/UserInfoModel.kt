/*
 * Loads the current user's profile for a Response observer. It can go straight to the server, or
 * deliver the locally stored record first and then the server's copy.
 */
package com.garlaren.guanyun.model

import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.UserInfo
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.GlobalParam
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Http
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class UserInfoModel : BasicModel() {

    fun loadUserInfo(skipLocal: Boolean, response: Response<BaseResult<UserInfo?>>) {
        // Emits the stored user as a normal-status result, or a blank UserInfo when none is
        // stored, and then completes 500 ms later.
        val fakeObservable: Observable<BaseResult<UserInfo?>> = Observable.create { emitter ->
            val userInfo = GlobalParam.getUserInfo()
            val baseResult = BaseResult<UserInfo?>(Http.STATUS_NORMAL)
            baseResult.data = userInfo ?: UserInfo()
            emitter.onNext(baseResult)
            Observable.timer(500, TimeUnit.MILLISECONDS).subscribe { emitter.onComplete() }
        }

        // Built whether or not the user is logged in; Auth.getUserId() gives an empty id in that
        // case.
        val ob = ApiManager.getService().userInfo(Auth.getUserId())
        if (skipLocal) {//跳过本地数据
            getNormalRequestData(ob, response)
        } else {
            // concat subscribes to the server request only after the local stream completes, so
            // the observer gets local data first and server data after the 500 ms delay.
            Observable.concat<BaseResult<UserInfo?>>(fakeObservable, ob).compose(RxScheduler.applyScheduler()).subscribeWith(response)
        }
    }

}
