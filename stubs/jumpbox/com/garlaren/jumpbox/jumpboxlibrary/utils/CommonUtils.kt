/* Stand-in for the maker's utility library (jumpbox): CommonUtils, input checks, dialing and the photo folder. */
package com.garlaren.jumpbox.jumpboxlibrary.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

object CommonUtils {
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    /** An 11-digit mainland mobile number. */
    @JvmStatic
    fun isMobileNO(mobile: String?): Boolean = mobile != null && MOBILE.matches(mobile)

    /** 6 to 16 characters. */
    @JvmStatic
    fun passwordIsLegal(password: String?): Boolean = password != null && password.length in 6..16

    /** Opens the dialer with the number filled in. */
    @JvmStatic
    fun callPhone(context: Context?, phone: String?) {
        context ?: return
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone ?: ""}"))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The app's external folder of the given type (falling back to internal storage), created. */
    @JvmStatic
    fun getPhotoSavePath(context: Context, dirType: String?): String {
        val dir = context.getExternalFilesDir(dirType)
            ?: if (dirType == null) context.filesDir else File(context.filesDir, dirType)
        dir.mkdirs()
        return dir.absolutePath
    }
}
