/*
 * Immutable record of one nullable string and ten nullable integers, so any field may be missing.
 */
package com.garlaren.guanyun.bean

data class HealthInfo(
    val h_cometime: String?,
    val h_contacts: Int?,
    val h_cttime: Int?,
    val h_family: Int?,
    val h_goaway: Int?,
    val h_heat: Int?,
    val h_id: Int?,
    val h_infection: Int?,
    val h_isolation: Int?,
    val h_pid: Int?,
    val h_shanghai: Int?
)
