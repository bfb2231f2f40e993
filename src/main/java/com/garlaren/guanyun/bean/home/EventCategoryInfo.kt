/*
 * Id and name pair whose toString yields just h_name, or empty if null.
 */
package com.garlaren.guanyun.bean.home

data class EventCategoryInfo(
    val h_id: Int?,
    val h_name: String?
){

    override fun toString(): String {
        return h_name ?: ""
    }

}
