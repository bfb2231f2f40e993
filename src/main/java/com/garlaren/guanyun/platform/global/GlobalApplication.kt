/*
 * Stores the application instance in onCreate as a process-wide context; reading mContext before
 * that throws.
 */
package com.garlaren.guanyun.platform.global

import android.app.Application
import android.content.Context

class GlobalApplication : Application() {

    companion object {
        lateinit var mContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
    }
}
