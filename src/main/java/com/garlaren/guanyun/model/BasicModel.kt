/*
 * Base model that gives subclasses one helper. The helper runs a request Observable through the
 * shared RxScheduler transformer and passes its items to a Response observer.
 */
package com.garlaren.guanyun.model

import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import io.reactivex.Observable

open class BasicModel : BaseModel() {
    /**
     * 通用的请求数据的方法
     * @param observable 一个请求接口产生的的observable
     * @param response 网络返回的response
     */
    fun <T> getNormalRequestData(observable: Observable<T>, response: Response<T>) {
        observable.compose(RxScheduler.applyScheduler()).subscribeWith(response)
    }
}
