/* Stand-in for the maker's utility library (jumpbox): SharedPreferencesUtil, strings in the app's default SharedPreferences. */
package com.garlaren.jumpbox.jumpboxlibrary.utils

import android.content.Context
import android.preference.PreferenceManager

object SharedPreferencesUtil {
    @JvmStatic
    fun saveStringData(context: Context, key: String, value: String?) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getStringData(context: Context, key: String, defValue: String): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue) ?: defValue
}
