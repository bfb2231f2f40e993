/*
 * Defines the numeric role type codes and maps a code to its Chinese job title for display.
 */
package com.garlaren.guanyun.utils

object Role {
    /**角色类型*/
    const val STREET_MANAGE = 0 //街道
    const val CHECK_MANAGE = 1
    const val PLOT_MANAGE = 2
    const val TOWN_MANAGE = 3   //居委会(村)
    const val COMPANY_MANAGE = 4
    const val AREA_MANAGE = 5   //区负责人

    /**
     * CHECK_MANAGE, null and any unlisted code all return an empty string.
     */
    fun getJobByType(type: Int?): String {
        var job = ""

        when (type) {
            STREET_MANAGE -> job = "街道/镇负责人"
            AREA_MANAGE -> job = "区负责人"
            TOWN_MANAGE -> job = "居委会(村)负责人"
            COMPANY_MANAGE -> job = "单位负责人"
            PLOT_MANAGE -> job = "社区人员"
        }
        return job
    }

}
