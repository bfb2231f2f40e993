/*
 * Screen that takes the largest centred region with the getAspect ratio from the image at the path
 * extra, shrinks it so its longest side is at most MAX_SIZE, and shows it. Confirming writes it to
 * the cache as a JPEG and returns its path with RESULT_OK.
 */
package com.garlaren.guanyun.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle

import com.garlaren.guanyun.R
import com.garlaren.guanyun.ui.BaseUIActivity
import kotlinx.android.synthetic.main.activity_crop.*
import java.io.File
import java.io.FileOutputStream

/**
 * 图片裁剪：取图片中心最大的正方形区域，确认后保存并以 RESULT_OK 返回 extra "path"（requestCode 2）
 */
open class CropActivity : BaseUIActivity() {

    /**
     * A missing extra becomes an empty path, which crop treats as a missing file, so loadData
     * toasts and finishes.
     */
    private val mPath by lazy { intent.getStringExtra("path") ?: "" }

    private var mBitmap: Bitmap? = null

    /** 裁剪区域的宽高比（宽/高） */
    protected open fun getAspect(): Float = 1f

    override fun getContentLayout(): Int = R.layout.activity_crop

    override fun getToolbarTitle(): String = "裁剪图片"

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    override fun loadData() {
        mBitmap = crop(mPath, getAspect())
        if (mBitmap == null) {
            toastShow("图片不存在，请重新选择~")
            finish()
            return
        }
        iv_crop.setImageBitmap(mBitmap)
    }

    override fun initListener() {
        btn_confirm.setOnClickListener {
            val bitmap = mBitmap ?: return@setOnClickListener
            // Uses external cache when it is available, else internal cache. The name carries a
            // timestamp.
            val file = File(externalCacheDir ?: cacheDir, "crop_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(Activity.RESULT_OK, Intent().putExtra("path", file.absolutePath))
            finish()
        }
    }

    companion object {
        /** 裁剪后图片的最大边长 */
        const val MAX_SIZE = 800

        fun launch(activity: Activity, path: String) {
            val intent = Intent(activity, CropActivity::class.java)
            intent.putExtra("path", path)
            activity.startActivityForResult(intent, 2)
        }

        /**
         * 取图片中心宽高比为 aspect 的最大区域，并缩放到最长边不超过 MAX_SIZE
         */
        fun crop(path: String, aspect: Float): Bitmap? {
            if (!File(path).exists()) return null
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            // 解码时按2的倍数缩小，保证短边仍不小于 MAX_SIZE
            var sample = 1
            // For a 4000×3000 image, sample 2 passes (2000 and 1500); sample 4 would give 750 <
            // 800, so the decode uses 2 and yields about 2000×1500.
            while (options.outWidth / (sample * 2) >= MAX_SIZE && options.outHeight / (sample * 2) >= MAX_SIZE) {
                sample *= 2
            }
            options.inJustDecodeBounds = false
            options.inSampleSize = sample
            val source = BitmapFactory.decodeFile(path, options) ?: return null

            val width = source.width
            val height = source.height
            var cropWidth = width
            var cropHeight = height
            // A wider image trims width, a taller one trims height. For example, 2000×1500 at
            // aspect 1 crops 1500×1500 from x 250, y 0, and a scale of 800/1500 ≈ 0.53 gives about
            // 800×800.
            if (width.toFloat() / height > aspect) {
                cropWidth = Math.max(1, Math.round(height * aspect))
            } else {
                cropHeight = Math.max(1, Math.round(width / aspect))
            }
            // Taking the min with 1 means small regions are not enlarged; a 600×600 crop stays
            // 600×600.
            val scale = Math.min(1f, MAX_SIZE.toFloat() / Math.max(cropWidth, cropHeight))
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            val result = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                    cropWidth, cropHeight, matrix, true)
            // createBitmap may hand back source itself when the region and matrix change nothing,
            // so source is recycled only when a new bitmap came back.
            if (result != source) source.recycle()
            return result
        }
    }
}
