/*
 * Nullable data row kept under raw field names; only s_starttime and s_endtime are var, so they
 * can be reassigned after construction.
 */
package com.garlaren.guanyun.bean.community

data class ManagerWorkListInfo(
    val s_day: String?,
    val s_id: Int?,
    val s_nina: String?,
    val s_pid: Int?,
    val s_ri: String?,
    var s_starttime: String?,
    var s_endtime: String?,
    val s_time: Any?,
    val s_unit: Int?,
    val s_yue: String?,
    val p_name: String?,
    val p_city: String?,
    val p_address: String?
)
