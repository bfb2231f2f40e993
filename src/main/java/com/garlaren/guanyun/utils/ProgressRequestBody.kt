/*
 * Counts the bytes the wrapped body writes through a forwarding sink and reports each new whole
 * percentage.
 */
package com.garlaren.guanyun.utils

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

/**
 * Wraps a RequestBody and reports the percentage written through [callbacks].
 */
class ProgressRequestBody(private val body: RequestBody, private val callbacks: UploadCallbacks) : RequestBody() {

    interface UploadCallbacks {
        fun onProgressUpdate(percentage: Int)
    }

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        val counting = object : ForwardingSink(sink) {
            private var written = 0L
            private var lastPercentage = -1

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                // An unknown or zero length, such as -1, reports nothing.
                if (total > 0) {
                    // Integer division: 500 of 2000 bytes gives 25, and a repeat of the same value
                    // is skipped.
                    val percentage = (written * 100 / total).toInt()
                    if (percentage != lastPercentage) {
                        lastPercentage = percentage
                        callbacks.onProgressUpdate(percentage)
                    }
                }
            }
        }
        val buffered = Okio.buffer(counting)
        body.writeTo(buffered)
        // Flushing pushes the buffered bytes through the counting sink, so the last percentage is
        // reported before writeTo returns.
        buffered.flush()
    }
}
