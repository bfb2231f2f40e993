/* Stand-in for the maker's utility library (jumpbox): BitmapUtils, the file path behind a picked image's Uri. */
package com.garlaren.jumpbox.jumpboxlibrary.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

class BitmapUtils private constructor() {

    /**
     * A file:// Uri gives its path; a content Uri the MediaStore DATA column, or, without one,
     * a copy of its stream in the cache folder. An unreadable Uri gives "".
     */
    fun getPath(context: Context, uri: Uri?): String {
        uri ?: return ""
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path ?: ""
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                val col = it.getColumnIndex(MediaStore.Images.Media.DATA)
                if (col >= 0 && it.moveToFirst() && !it.getString(col).isNullOrEmpty()) return it.getString(col)
            }
        } catch (e: Exception) {
            // no DATA column: copy below
        }
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return ""
            val file = File(context.cacheDir, "pick_${System.currentTimeMillis()}.jpg")
            input.use { inp -> file.outputStream().use { inp.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            ""
        }
    }

    companion object {
        private val instance = BitmapUtils()

        @JvmStatic
        fun getInstance(): BitmapUtils = instance
    }
}
