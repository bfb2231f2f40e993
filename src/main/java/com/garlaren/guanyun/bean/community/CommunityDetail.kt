/*
 * Holds a community's details together with its list of people, and every field is nullable, so
 * any missing value stays null.
 */
package com.garlaren.guanyun.bean.community

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the JSON key "data" into peopleList instead of a key matching the property name.
 */
data class CommunityDetail(
    @SerializedName("data")
    val peopleList: List<CommunityPeopleInfo>?,
    val p_address: String?,
    val p_city: String?,
    val p_code: String?,
    val p_cttime: Int?,
    val p_id: Int?,
    val p_img: String?,
    val p_industry: Int?,
    val p_industry_text: String?,
    val p_name: String?,
    val p_pid: String?,
    val pr_name: String?,
    val pr_phone: String?,
    val p_run: Int?,
    val p_type: Int?,
    val p_uptime: Int?
)
