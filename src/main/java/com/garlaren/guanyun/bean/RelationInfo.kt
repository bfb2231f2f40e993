/*
 * Pairs a required l_id with an optional l_name.
 */
package com.garlaren.guanyun.bean

data class RelationInfo(
    val l_id: String,
    val l_name: String?
) {
    /**
     * Shows only l_name, or "" when null.
     */
    override fun toString(): String {
        return l_name ?: ""
    }
}
