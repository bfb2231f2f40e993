package com.garlaren.guanyun.utils

import java.security.MessageDigest

object MD5 {
    /**
     * MD5 of [buffer] as lowercase hex
     */
    @JvmStatic
    fun getMessageDigest(buffer: ByteArray): String =
            MessageDigest.getInstance("MD5").digest(buffer).joinToString("") { "%02x".format(it) }
}
