/*
 * Serializable tree node whose nullable children list nests further RegionInfo values.
 */
package com.garlaren.guanyun.bean

import java.io.Serializable

data class RegionInfo(
    val children: List<RegionInfo>?,
    val id: Int?,
    val name: String?
) :Serializable{
    /**
     * Prints only name, or "" when it is null.
     */
    override fun toString(): String {
        return name ?: ""
    }
}
