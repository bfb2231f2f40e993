package com.garlaren.guanyun.bean.home

/*
    * t_tempera =    //温度
    * u_plot =   //大棚
    * t_time =  //时间
    * u_name =   //大棚名字
    * t_type   // 1 低温 2高温
     */
data class HightTWarning(
    val p_address: String?,
    val p_city: String?,
    val p_name: String?,
    val t_tempera: Double?,
    val t_time: String?,
    val t_type: Int?,
    val u_name: String?,
    val p_town_street: String?,
    val u_plot: String?,
    val u_pid: Int?
)
