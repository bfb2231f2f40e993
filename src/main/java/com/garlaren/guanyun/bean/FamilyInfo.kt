/*
 * Family member record read from JSON by Gson.
 */
package com.garlaren.guanyun.bean

import com.google.gson.annotations.SerializedName

data class FamilyInfo(@SerializedName("l_name")
                      var relation: String?,//关系

                      var r_born: String?,
                      var r_cttime: Int?,
                      var r_gender: String?,
                      var r_id: String?,
                      var r_myid: Int?,
                      var r_nexusid: String?,
                      var r_phone: String?,
                      var attest: Int?,//是否可查看生态圈
                      var age: String?
)
