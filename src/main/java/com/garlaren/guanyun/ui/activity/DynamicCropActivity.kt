/*
 * A CropActivity whose crop aspect is width/height from the intent extras; for example, 3 and 2
 * give 1.5. Missing or non-positive values fall back to 1.
 */
package com.garlaren.guanyun.ui.activity

import android.app.Activity
import android.content.Intent

/**
 * 按给定宽高比裁剪图片（如实名认证各照片框的尺寸），结果同 CropActivity
 */
class DynamicCropActivity : CropActivity() {

    override fun getAspect(): Float {
        val width = intent.getIntExtra("width", 1)
        val height = intent.getIntExtra("height", 1)
        return if (width > 0 && height > 0) width.toFloat() / height else 1f
    }

    companion object {
        fun launch(activity: Activity, path: String, width: Int, height: Int) {
            val intent = Intent(activity, DynamicCropActivity::class.java)
            intent.putExtra("path", path)
            intent.putExtra("width", width)
            intent.putExtra("height", height)
            // Uses the same request code 2 and the same path result as CropActivity.
            activity.startActivityForResult(intent, 2)
        }
    }
}
