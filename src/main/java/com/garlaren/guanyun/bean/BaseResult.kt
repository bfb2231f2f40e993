/*
 * Generic server response with code, message, server time and typed data; the data constructor
 * sets code to Http.STATUS_NORMAL.
 */
package com.garlaren.guanyun.bean

import com.garlaren.guanyun.platform.http.Http

open class BaseResult<T> {
    var code = 0
    var msg: String? = null
        //重写get方法为后台返回信息添加默认值
        get() = field ?: message ?: "连接服务器失败"

    var message: String? = null
    var serverTime: Long = 0
    var data: T? = null

    constructor(data: T?) {
        code = Http.STATUS_NORMAL
        this.data = data
    }

    constructor(code: Int) {
        this.code = code
    }

    /**
     * Keeps code, msg and serverTime with new data; reading msg applies its fallback, which then
     * gets stored in the copy.
     */
    fun <D> copyTo(data: D?): BaseResult<D> {
        val result = BaseResult<D>(data)
        result.code = code
        result.msg = msg
        result.serverTime = serverTime
        return result
    }

}
