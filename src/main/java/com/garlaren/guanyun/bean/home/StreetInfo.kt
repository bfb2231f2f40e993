/*
 * Holds one street record of id, contact and district fields, printed as its street name alone.
 */
package com.garlaren.guanyun.bean.home

/**
 * 各个街道，
 */
data class StreetInfo(
        val p_id: String?,
        val p_name: String?,
        val p_phone: String?,
        val p_region: String?,
        val p_town_street: String?
) {
    override fun toString(): String {
        // A null p_town_street prints as an empty string rather than the text null.
        return p_town_street ?: ""
    }

}
