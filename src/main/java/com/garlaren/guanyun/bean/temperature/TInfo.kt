/*
 * Immutable data holder pairing a Double tempera with three String fields.
 */
package com.garlaren.guanyun.bean.temperature

data class TInfo(val nian: String, val ri: String, val tempera: Double, val yue: String)
