package com.garlaren.guanyun.bean.home

/**
 * 高温预警
 */
data class WaningInfo(
        val l_name: String?, //公司名字
        val p_address: String?,//地址
        val p_city: String?, //市
        val p_name: String?, //区
        val t_id: Int?,
        val t_pid: Int?, //序号
        val t_tempera: Double?, //温度
        val t_time: String?,//时间
        val t_type: Int?,
        val t_unitid: Int?,
        val t_warning: Int?, //级别
        val u_name: String? //上传人

) {

}
