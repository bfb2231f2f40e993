/*
 * Formatting helpers for strings. They split millisecond durations into zero-padded parts, turn
 * semicolon-separated image links into lists, drop a trailing semicolon, print prices without a
 * needless decimal part, and format timestamps as dates.
 */
package com.garlaren.guanyun.utils

import android.text.TextUtils
import java.text.SimpleDateFormat

object StringUtils{
    /**
     * Durations in milliseconds: ss is one second, and mi, hh and dd build minutes, hours and days
     * from it.
     */
    val ss = 1000
    val mi = ss * 60
    val hh = mi * 60
    val dd = hh * 24

    /**
     * 将时间戳转为hour, minute, second
     */
    fun getCountDownByTime(mss: Long, callback: (hour: String, minute: String, second: String) -> Unit) {
        /** 时 */
        val hour = mss / hh
        /** 分 */
        val minute = mss % hh / mi
        /** 秒 */
        val second = mss % hh % mi / ss

        // Hours are not reduced to days. For example, 90,061,000 ms gives "25", "01", "01".
        callback(formatTimeStr(hour), formatTimeStr(minute), formatTimeStr(second))
    }


    /**
     * 将时间戳转为second及其十分之一秒
     */
    fun formatRecordTime(mss: Long, callback: (second: Long, tenthSecond: Long) -> Unit) {
        // For example, 12,345 ms gives second 12 and tenthSecond 3. Whole minutes and hours are
        // discarded.
        val second = mss % hh % mi / ss
        val tenthSecond = mss % hh % mi % ss /100
        callback(second, tenthSecond)
    }


    fun formatTimeStr(time: Long): String {
        // Values 0 to 9 get a leading zero, so 7 becomes "07", while 10 and above print unchanged.
        return if (time < 10) "0$time" else "" + time
    }
    fun formatTimeStr(time: Int): String {
        return if (time < 10) "0$time" else "" + time
    }

    /**
     * 将分号隔开的图片链接转换为list
     */
    fun splitImages(picStr: String): List<String> {
        var pic = picStr
        //判空
        if (TextUtils.isEmpty(pic)) {
            return ArrayList()
        }

        //兼容性处理
        if (pic.last() == ';') {//去除末尾的;
            // Only one trailing semicolon is removed, so "a;b;" gives ["a", "b"].
            pic = pic.substring(0, pic.length - 1)
        }

        // A string with no semicolon becomes a one-element list.
        return if (pic.contains(";")) {
            pic.split(";")
        } else
            arrayListOf(pic)
    }

    /**
     * 规范图片列转换为图片str
     */
    fun fixedPicStr(picStr: String): String {
        //判空
        if (TextUtils.isEmpty(picStr)) {
            return picStr
        }

        //兼容性处理
        if (picStr.last() == ';') {//去除末尾的;
            return picStr.substring(0, picStr.length - 1)
        }
        return picStr
    }


    /**
     * 格式化报价
     */
    fun formatPrice(price: String?): String {
        return try {
            val tmpPric = (price ?: "0").toDouble()
            val d = Math.floor(tmpPric)
            // "12.0" gives "12" and "12.5" stays "12.5". A null price gives "0", and so does text
            // that cannot be parsed.
            if (tmpPric == d) {
              d.toInt().toString()
            } else
                tmpPric.toString()
        } catch (e: Exception) {
            "0"
        }

    }

    /**
     * One formatter instance serves every call and uses the default locale and time zone.
     */
    private val dateSdf = SimpleDateFormat("yyyy-MM-dd")
    /**
     * 格式化通用时间格式
     */
    fun formatCommonDateStr(time: Long): String {
        return try {
            dateSdf.format(time)
        } catch (e: Exception) {
            ""
        }
    }


}
