package com.garlaren.guanyun.imageload

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.garlaren.guanyun.R
import com.garlaren.guanyun.platform.http.HttpUrl
import java.io.File

/**
 * 图片加载 (Glide). The backend gives relative paths, which are loaded from HttpUrl.IMAGE_URL.
 */
object ImageLoader {

    /** Full address of [url]; null for an empty one, so Glide clears the view. */
    private fun getImageModel(url: String): Any? = when {
        url.isBlank() -> null
        url.contains("://") -> url
        url.startsWith("/") && File(url).exists() -> File(url)
        else -> HttpUrl.IMAGE_URL + url.trimStart('/')
    }

    fun loadNoPlaceHolderImg(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(getImageModel(url)).into(imageView)
    }

    fun loadAvatar(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
                .load(getImageModel(url))
                .apply(RequestOptions().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)
                        .fallback(R.mipmap.ic_launcher))
                .into(imageView)
    }
}
