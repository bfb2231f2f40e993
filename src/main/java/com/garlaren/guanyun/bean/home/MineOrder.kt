/*
 * Holds one flat record of eighteen nullable values, with c_ and r_ prefixed fields, so any value
 * may be absent.
 */
package com.garlaren.guanyun.bean.home

/**
 * As a data class, equals, hashCode and copy use all eighteen properties, so two records are equal
 * only when every field matches.
 */
data class MineOrder(
    val c_cttime: Int?,
    val c_id: Int?,
    val c_img: String?,
    val c_name: String?,
    val c_price: Double?,
    val c_sort: Int?,
    val c_text: String?,
    val r_address: String?,
    val r_area: String?,
    val r_cid: Int?,
    val r_city: String?,
    val r_cttime: Int?,
    val r_id: Int?,
    val r_name: String?,
    val r_num: Int?,
    val r_phone: String?,
    val r_pid: Int?,
    val r_province: String?
)
