/*
 * Immutable value holder for one community record, with every field nullable.
 */
package com.garlaren.guanyun.bean.community

data class CommunityInfo(
    val p_address: String?,
    val p_city: String?,
    val p_id: String?,
    val p_img: String?,
    val p_name: String?,
    val p_run: Int?
)
