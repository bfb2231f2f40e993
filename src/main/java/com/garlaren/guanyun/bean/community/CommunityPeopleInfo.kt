/*
 * Holds one person's record; every field is nullable and included in generated equality.
 */
package com.garlaren.guanyun.bean.community

data class CommunityPeopleInfo(
    val p_gender: String?,
    val p_id: Int?,
    val p_img: String?,
    val p_name: String?,
    val p_phone: String?,
    val p_type: Int?
)
