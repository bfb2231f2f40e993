/*
 * Holds app-wide fixed values: support phone, banner timing, SMS and password length limits,
 * resend delay, page sizes, history count and the temperature warning threshold.
 */
package com.garlaren.guanyun.platform.global

object Constant {

    //客服电话
    const val KEFU_MOBILE = "000-00000000"

    //banner图滚动时长
    const val BANNER_SCROLL_TIME = 5000

    //短信验证码长度
    const val SMS_CODE_LENGHT = 6

    //密码最少长度
    const val PASSWORD_MIN_LENGHT = 6

    //密码最多长度
    const val PASSWORD_MAX_LENGHT = 16

    //短信验证码发送后，下次可发送的时间（秒）
    const val SMS_CODE_TIME = 60

    //默认的分页数量
    const val PAGE_SIZE = 10
    /**
     * Larger page size, used in place of PAGE_SIZE where more rows are wanted per request.
     */
    const val BIG_PAGE_SIZE = 20

    //搜索记录默认存储历史记录的条数
    const val SEARCH_HISTORY_NUM = 10


    //体温预警值
    const val T_WARNING_VALUE = 37.3;

}
