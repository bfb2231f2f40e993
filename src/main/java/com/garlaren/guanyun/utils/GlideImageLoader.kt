/*
 * Lets the banner widget load its images through the app's own loader, without a placeholder; a
 * null path is passed as an empty string.
 */
package com.garlaren.guanyun.utils

import android.content.Context
import android.widget.ImageView
import com.garlaren.guanyun.imageload.ImageLoader as AppImageLoader
import com.youth.banner.loader.ImageLoader

/**
 * Banner的图片加载, through the app's ImageLoader (Glide).
 */
class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        AppImageLoader.loadNoPlaceHolderImg(context, path?.toString() ?: "", imageView)
    }
}
