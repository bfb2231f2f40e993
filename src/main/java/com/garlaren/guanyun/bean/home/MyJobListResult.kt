/*
 * Specialises BaseResult so that it carries a BaseListResult of MyJobInfo records.
 */
package com.garlaren.guanyun.bean.home

import com.garlaren.guanyun.bean.BaseListResult
import com.garlaren.guanyun.bean.BaseResult

class MyJobListResult : BaseResult<BaseListResult<MyJobInfo>> {
    /**
     * Hands only the code to BaseResult and passes no list.
     */
    constructor(code: Int) : super(code)
    constructor(data: BaseListResult<MyJobInfo>) : super(data)
}
