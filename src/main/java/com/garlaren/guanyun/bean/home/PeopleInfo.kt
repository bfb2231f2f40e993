/*
 * Holds a shorter person record whose seven properties are all nullable, immutable values.
 */
package com.garlaren.guanyun.bean.home

data class PeopleInfo(
        val day: Int?,
        val h_cometime: Long?,
        val h_shanghai: Int?,
        val tempera: Double?,
        val u_avatar: String?,
        val u_name: String?,
        val u_pid: Int?
)
