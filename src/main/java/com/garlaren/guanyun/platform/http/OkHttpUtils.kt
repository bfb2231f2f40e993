/*
 * Holds one OkHttpClient with a 15 s connect timeout, 30 s read and write timeouts, and
 * RequestInterceptor.
 */
package com.garlaren.guanyun.platform.http

import com.garlaren.guanyun.platform.interceptor.RequestInterceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The app's one OkHttpClient; RequestInterceptor turns form fields into signed JSON.
 */
object OkHttpUtils {
    /**
     * by lazy builds the client on the first getInstance call, synchronized by default, so every
     * caller shares one client.
     */
    private val mClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(RequestInterceptor())
                .build()
    }

    @JvmStatic
    fun getInstance(): OkHttpClient = mClient
}
