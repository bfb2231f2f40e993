/*
 * Data event carrying name, phone, region and address strings plus num.
 */
package com.garlaren.guanyun.event

data class AddAddressEvent(
    val name: String,
    val phone: String,
    val province: String,
    val city: String,
    val area: String,
    val address: String,
    val num: Int
)
