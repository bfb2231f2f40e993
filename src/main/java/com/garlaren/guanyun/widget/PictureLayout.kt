/*
 * Lets the user pick an image that gets uploaded, shows it, and keeps the resulting server URL.
 * setImage uploads a local file, and only on success does it store the returned value and show the
 * local file and the delete icon. setImageUrl sets an already-uploaded URL directly. The delete
 * icon clears the URL and restores the default drawable. Callers read the stored value back
 * through getImageUrl, where an empty string means no image.
 */
package com.garlaren.guanyun.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.garlaren.guanyun.R
import com.garlaren.guanyun.imageload.ImageLoader
import com.garlaren.guanyun.platform.global.GlobalApplication
import com.garlaren.guanyun.platform.http.HttpUpload
import com.garlaren.jumpbox.jumpboxlibrary.utils.ToastCommom
import io.reactivex.disposables.Disposable
import java.util.UUID

class PictureLayout : FrameLayout {
    private var mImageUrl = ""
    var defaultDrawable: Drawable? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // init inflates picture_layout, so it must run before any findViewById on iv_image or
        // iv_delete.
        init()
        val a = context.obtainStyledAttributes(attrs, R.styleable.PictureLayout, defStyle, 0)
        defaultDrawable = a.getDrawable(R.styleable.PictureLayout_pl_defaultImage)

        if (defaultDrawable != null) {
            findViewById<ImageView>(R.id.iv_image).setImageDrawable(defaultDrawable)
        }
        a.recycle()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.picture_layout, this)

        // The click handler reads defaultDrawable when the click happens, so a later assignment to
        // the property is used too.
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                v.visibility = View.GONE
                mImageUrl = ""

                if (defaultDrawable != null) {
                    findViewById<ImageView>(R.id.iv_image).setImageDrawable(defaultDrawable)
                }

            }

        })
    }

    fun setImage(filePath: String) {
        HttpUpload.uploadFile(context, true, filePath, object : HttpUpload.UploadCallback {
            override fun uploadSuccess(resultBean: String) {
                findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
                // The stored value is the server's upload result, not filePath, so getImageUrl
                // returns the remote value.
                mImageUrl = resultBean

                Glide.with(context)
                        .load(filePath)
                        .apply(RequestOptions().signature(ObjectKey(UUID.randomUUID().toString())).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(findViewById<ImageView>(R.id.iv_image))

            }

            override fun onProgress(progress: Int) {
            }

            // On failure the message is only toasted, and the previous image and mImageUrl stay as
            // they were.
            override fun uploadFail(errMsg: String) {
                ToastCommom.getInstance().show(GlobalApplication.mContext, errMsg)
            }

            override fun onSubscribe(d: Disposable) {
            }
        })

    }

    fun setImageUrl(url: String) {
        this.mImageUrl = url
        ImageLoader.loadNoPlaceHolderImg(context, url, findViewById<ImageView>(R.id.iv_image))
    }

    fun getImageUrl(): String {
        return mImageUrl
    }

}
