/*
 * Page-list response: data holds a ListResult wrapping the list and its total, alongside top
 * counts, p_name and p_type.
 */
package com.garlaren.guanyun.bean

open class BaseListResult<T> : BaseResult<BaseListResult.ListResult<T>> {

    var top: Top? = null
    var p_name: String? = null
    var p_type: Int? = null

    data class Top(val jiricount:Int,val zuoricount: Int,val benyuecount:Int)

    constructor(data: List<T>) : super(ListResult(data))

    constructor(code: Int) : super(code)

    class ListResult<T>(var data: List<T>?) {
        var total: String? = null
    }

    /**
     * A null data or a null list counts as empty, so this returns true.
     */
    fun checkDataIsEmpty(): Boolean {
        return data?.data?.isEmpty() ?: true
    }


    /**
     * 不存在下一页。
     */
    fun hasNotNextPage():Boolean = data?.data?.isEmpty() ?: true

    fun getDataList():List<T>? = data?.data

}
