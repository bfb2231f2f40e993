/*
 * Holds one work entry; start and end must be non-null, while checked is mutable, defaulting
 * false.
 */
package com.garlaren.guanyun.bean.community

data class ManagerWorkInfo(
    val nian: String?,
    val pid: String?,
    val ri: Int?,
    val s_id: Int?,
    val start: String,
    val end: String,
    val yue: String?,
    var checked:Boolean=false
)
