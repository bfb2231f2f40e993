/*
 * Generic model for list requests. It applies the shared scheduler transformer to an Observable of
 * type T and subscribes the given Response.
 */
package com.garlaren.guanyun.model

import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import io.reactivex.Observable

class ListModel<T> : BaseModel() {
    /**
     * 通用的获取list数据的方法
     * @param observable 一个请求接口产生的的observable
     * @param response 网络返回的response
     */
    fun getListData(observable: Observable<T>?, response: Response<T>?) {
        // A null observable returns at once, so the response gets no callback of any kind.
        if (observable == null) {
            return
        }
        observable.compose(RxScheduler.applyScheduler()).subscribeWith(response)
    }
}
