/*
 * Formats a millisecond timestamp as its two-digit day of month, such as 05.
 */
package com.garlaren.guanyun.utils

import java.text.SimpleDateFormat
import java.util.Locale

object DateUtils {
    /**
     * 时间戳所在月份的日 ("dd")
     */
    fun getDay(time: Long): String = SimpleDateFormat("dd", Locale.getDefault()).format(time)
}
