/*
 * Pairs a nullable QRcode string with a nullable Int day; either may be null.
 */
package com.garlaren.guanyun.bean.home

data class QrCodeInfo(
        val QRcode: String?,
        val day: Int?
)
