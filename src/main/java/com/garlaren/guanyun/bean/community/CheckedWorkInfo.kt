/*
 * Pairs a required integer position with a date string, both immutable.
 */
package com.garlaren.guanyun.bean.community

data class CheckedWorkInfo(val pos:Int, val date:String)
