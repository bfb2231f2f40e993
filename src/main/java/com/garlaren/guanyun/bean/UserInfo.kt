/*
 * Holds one user's profile as a Gson-mapped data class, with most fields nullable and given empty
 * or zero defaults.
 */
package com.garlaren.guanyun.bean

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "id" fills userId. Because every parameter has a default, Kotlin also generates a
 * no-argument constructor, so Gson keeps these defaults for any keys the JSON omits.
 */
data class UserInfo(
    var address: String? = "",
    var avatar: String? = "",
    var census: String? = "",
    var code: String? = "",
    var exist: Int? = 0,
    var gender: String? = "",
    var half: String? = "",
    var human_face: String? = "",
    var masks: String? = "",
    var name: String? = "",
    var obverse: String? = "",
    var open: String? = "",
    var phone: String? = "",
    var plot: String? = "",
    var register: Int? = 0,
    var type: Int? = 0,
    var unit: Int? = 0,
    @SerializedName("id")
    var userId: String = "",
    var p_del: Int? = 0,
    var house_number:String="",
    var company_name:String="",
    var company_address:String=""

)
