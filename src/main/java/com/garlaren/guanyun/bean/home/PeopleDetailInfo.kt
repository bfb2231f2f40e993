/*
 * Holds one person's detail record as immutable values; every property is nullable, so any field
 * may be absent and each reader must handle null before use.
 */
package com.garlaren.guanyun.bean.home

/**
 * The generated equals, hashCode and copy cover all twenty-three properties, so two records
 * differing in any single field compare unequal.
 */
data class PeopleDetailInfo(
        val brithday: String?, //出生日期
        val day: Int?,
        val h_cometime: Long?,
        val h_shanghai: Int?,
        val p_id: Int?,
        val p_phone: String?,
        val tempera: Double?,
        val u_Identity_obverse: String?,// 身份证正面
        val u_Identity_open: String?,
        val u_avatar: String?,
        val u_census: String?,
        val u_code: String?,
        val u_cttime: Long?,
        val u_gender: String?,
        val u_half: String?,
        val u_human_face: String?,// 人脸状态
        val u_id: Int?,
        val u_masks: String?,
        val u_name: String?, // 姓名
        val u_pid: Int?, // 开放主体ID
        val u_plot: String?, // 开放主体
        val u_plot_address: String?,
        val u_plot_id: String?
)
