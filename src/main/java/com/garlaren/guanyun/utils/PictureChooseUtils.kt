/*
 * Once camera and storage permissions are granted, offers the album or the camera and starts the
 * matching activity for a result; a denial shows nothing. Before starting the camera it records a
 * fresh file name, which the result handler reads back through getPhotoSaveName() to rebuild the
 * photo's path.
 */
package com.garlaren.guanyun.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import com.garlaren.jumpbox.jumpboxlibrary.utils.CommonUtils
import java.io.File

/**
 * 选择图片：相册（requestCode 0，结果 data.data 为图片 Uri）或拍照（requestCode 1，
 * 照片保存在 getPhotoSavePath(Pictures)/getPhotoSaveName()）
 */
object PictureChooseUtils {

    /**
     * Must equal the authority of the app's FileProvider, or getUriForFile throws.
     */
    const val AUTHORITY = "com.garlaren.guanyun.fileprovider"

    // 最近一次拍照的文件名，调用方在 onActivityResult 中据此还原路径
    private var mPhotoSaveName = ""

    /**
     * The cast throws ClassCastException for an Activity that is not a FragmentActivity.
     */
    fun showDialog(activity: Activity) {
        // 拍照与读取相册图片需要相机和存储权限
        PermissionHelper.requestPermission(activity as FragmentActivity, arrayOf(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) { granted ->
            if (granted) {
                AlertDialog.Builder(activity)
                        .setItems(arrayOf("从相册选择", "拍照")) { dialog, which ->
                            dialog.dismiss()
                            // which is the index in the item array: 0 for the album, 1 for the
                            // camera.
                            if (which == 0) openAlbum(activity) else openCamera(activity)
                        }
                        .show()
            }
        }
    }

    fun getPhotoSaveName(): String = mPhotoSaveName

    private fun openAlbum(activity: Activity) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(intent, 0)
    }

    private fun openCamera(activity: Activity) {
        // Each camera launch replaces the name, so only the latest photo's path can be rebuilt.
        mPhotoSaveName = "IMG_${System.currentTimeMillis()}.jpg"
        val file = File(CommonUtils.getPhotoSavePath(activity, Environment.DIRECTORY_PICTURES) + "/" + mPhotoSaveName)
        file.parentFile?.mkdirs()
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AUTHORITY, file))
        // The grant flags let the camera app write through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(intent, 1)
    }
}
