/*
 * Read-only holder of two nullable strings that are set once in the constructor.
 */
package com.garlaren.guanyun.bean

class UploadResultBean {
    constructor(imgUrl: String?, relativeUrl: String?) : super() {
        this.imgUrl = imgUrl
        this.RelativeUrl = relativeUrl
    }

    /**
     * Not a data class, so instances compare by reference.
     */
    private val imgUrl: String?
    private val RelativeUrl: String?

    fun getImgUrl(): String? {
        return imgUrl
    }

    fun getRelativeUrl(): String? {
        return RelativeUrl
    }
}
