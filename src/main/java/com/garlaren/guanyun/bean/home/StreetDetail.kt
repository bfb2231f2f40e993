package com.garlaren.guanyun.bean.home

/**
 * 街道详情
 */
data class StreetDetail(
        val p_id: Int?,
        val p_name: String?,  //责任人
        val p_phone: String?, //联系方式
        val p_region: String?,  //所属辖区
        val p_town_street: String? //所属街道
)
