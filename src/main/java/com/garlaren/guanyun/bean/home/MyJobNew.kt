/*
 * Holds a job's id, name, plot and type, each nullable and without a default.
 */
package com.garlaren.guanyun.bean.home

data class MyJobNew(
    val id: Int?,
    val name: String?,
    val plot: String?,
    val type: Int?
)
