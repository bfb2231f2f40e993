package com.garlaren.guanyun.bean

/**
 * 轮播图
 */
data class BannerInfo(
        val b_id:Int?,//轮播ID
        val b_img:String?//链接
)
