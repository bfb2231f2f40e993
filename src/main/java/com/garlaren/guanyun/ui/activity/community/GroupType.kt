/*
 * Integer group type constants with display titles. Every non-COMMUNITY value gets 单位/机构.
 */
package com.garlaren.guanyun.ui.activity.community

object GroupType {
    const val COMMUNITY = 0
    const val COMPANY = 1

    fun getTitle(type: Int): String {
        return if (type == COMMUNITY) "小区/村" else "单位/机构"
    }
}
