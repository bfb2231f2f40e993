/*
 * Holds a required id and name pair.
 */
package com.garlaren.guanyun.bean.community

data class IndustryInfo(
    val i_id: Int,
    val i_name: String

) {
    /**
     * Returns only i_name, so any text rendering of this object shows the name alone.
     */
    override fun toString(): String {
        return i_name
    }
}
