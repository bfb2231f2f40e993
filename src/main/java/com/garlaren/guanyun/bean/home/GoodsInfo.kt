/*
 * Same seven nullable fields, names and types as GoodsDetail, declared separately.
 */
package com.garlaren.guanyun.bean.home

data class GoodsInfo(
    val c_cttime: String?,
    val c_id: Int?,
    val c_img: String?,
    val c_name: String?,
    val c_price: Double?,
    val c_sort: Int?,
    val c_text: String?
)
