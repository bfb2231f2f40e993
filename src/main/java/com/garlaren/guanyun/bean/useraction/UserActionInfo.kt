/*
 * Immutable record whose every field is nullable, so any may be null; t_tytext is typed Any?.
 */
package com.garlaren.guanyun.bean.useraction

data class UserActionInfo(val p_address: String?, val p_city: String?, val p_name: String?,
                          val t_id: Int?, val  t_pid: Int?,val  t_scanning: Int?,val  t_tempera: Double?,val  t_time: String?,
                          val  t_ty: Int?,val  t_type: Int?,val  t_tytext: Any?,val  t_unitid: Int?,val  t_warning: Int?)
