/*
 * Immutable value holding a title, an integer res and an integer type.
 */
package com.garlaren.guanyun.bean

data class HomeMenuInfo(val title: String, val res: Int, val type: Int)
