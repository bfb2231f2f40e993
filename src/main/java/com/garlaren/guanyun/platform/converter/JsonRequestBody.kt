/*
 * An OkHttp request body for a JSON string. The string is encoded to UTF-8 once, so contentLength
 * counts bytes rather than characters and matches what writeTo sends.
 */
package com.garlaren.guanyun.platform.converter

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * A JSON request body; RequestInterceptor sends requestJson as it is.
 */
class JsonRequestBody(@JvmField val requestJson: String) : RequestBody() {
    private val mBytes = requestJson.toByteArray(Charsets.UTF_8)

    override fun contentType(): MediaType? = MediaType.parse("application/json; charset=utf-8")

    override fun contentLength(): Long = mBytes.size.toLong()

    override fun writeTo(sink: BufferedSink) {
        sink.write(mBytes)
    }
}
