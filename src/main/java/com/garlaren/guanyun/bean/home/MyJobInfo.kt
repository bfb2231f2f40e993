/*
 * Holds one job record. Every property is nullable and has no default, so callers must pass each
 * value, even null.
 */
package com.garlaren.guanyun.bean.home

data class MyJobInfo(
    val p_address: String?,
    val p_city: String?,
    val p_name: String?,
    val s_day: String?,
    val s_endtime: String?,
    val s_id: Int?,
    val s_nina: String?,
    val s_pid: Int?,
    val s_ri: String?,

    val s_starttime: String?,
    val s_unit: Int?,
    val s_yue: String?
)
