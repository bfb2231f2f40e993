/*
 * Types a BaseResult to carry a BaseListResult of HightTWarning, built from either a code or that
 * list.
 */
package com.garlaren.guanyun.bean.home

import com.garlaren.guanyun.bean.BaseListResult
import com.garlaren.guanyun.bean.BaseResult

class WarningResult : BaseResult<BaseListResult<HightTWarning>> {
    constructor(code: Int) : super(code)

    constructor(data: BaseListResult<HightTWarning>) : super(data)
}
