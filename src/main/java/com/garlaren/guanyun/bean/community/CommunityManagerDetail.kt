/*
 * Holds one manager's record plus an optional list of work entries attached after construction.
 */
package com.garlaren.guanyun.bean.community

data class CommunityManagerDetail(
    val p_gender: String?,
    val p_id: Int?,
    val p_img: String?,
    val p_name: String?,
    val p_phone: String?,
    val u_plot: String?,
    val u_plot_address: String?,
    val p_type: Int?
){
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it; copies
     * start with null.
     */
    var list:List<ManagerWorkListInfo>?=null
}
