/*
 * Wraps a BaseResult whose payload, a ListResult, holds two nullable lists; the result is built
 * either from that payload or from a code alone. The emptiness, paging and accessor methods read
 * only the data list, and list is carried but never read here.
 */
package com.garlaren.guanyun.bean.community

import com.garlaren.guanyun.bean.BaseResult

open class ManagerWorkResult : BaseResult<ManagerWorkResult.ListResult<ManagerWorkInfo>> {

    constructor(
        data: ListResult<ManagerWorkInfo>,
    ) : super(data)

    constructor(
        code: Int,
    ) : super(code)





    /**
     * 判断列表数据是否为空
     *    返回结果：true 为 空 ； false 为 不空
     */
    fun checkDataIsEmpty(): Boolean {
        if (this.data != null) {
            val data = this.data
            if (data!!.data != null) {
                val list = data.data
                if (list!!.isNotEmpty()) {
                    return false
                }
            }
        }

        return true

    }


    /**
     * 是否 还有下一页 （注意：false 表示 还有下一页，true 表示 没有下一页）
     */
    fun hasNotNextPage(): Boolean {
        var result = true
        if (this.data != null) {
            val data = this.data
            val size = data?.data?.size
            // For example, 10 items gives false, while 0 items or a null list gives true, matching
            // checkDataIsEmpty.
            result = size == null || size == 0
        }
        return result
    }


    fun getDataList(): List<ManagerWorkInfo>? = data?.data



    class ListResult<T>(
        var data: List<T>?,
        var list: List<ManagerWorkListInfo>?
    )


}
