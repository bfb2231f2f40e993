/*
 * Immutable value pairing tabTitle with an integer tabRes and an integer type.
 */
package com.garlaren.guanyun.bean

data class HomeTabInfo(val tabTitle: String, val tabRes: Int, val type: Int)
