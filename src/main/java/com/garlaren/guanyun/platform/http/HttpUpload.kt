/*
 * Uploads one image file as a multipart part and relays progress, success and failure to an
 * optional UploadCallback. The file body is wrapped in ProgressRequestBody so that percentage
 * updates reach onProgress. A Response subscriber forwards the subscription and the outcome, and
 * it is subscribed to the API call through RxScheduler. That same subscriber is returned, and null
 * means the file was missing and no request was made.
 */
package com.garlaren.guanyun.platform.http

import android.content.Context

import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.utils.ProgressRequestBody

import io.reactivex.disposables.Disposable

import java.io.File
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 上传文件
 */
object HttpUpload {

    interface UploadCallback {
        fun onSubscribe(d: Disposable)
        fun onProgress(progress: Int)
        fun uploadSuccess(resultBean: String)
        fun uploadFail(errMsg: String)
    }

    /**
     * 上传单个图片
     * @param needDialog 是否在上传过程中显示一个等待圈
     * @param filePath  文件路径
     */
    fun uploadFile(context: Context, needDialog: Boolean = true, filePath: String, callback: UploadCallback?): Response<BaseResult<String>>? {
        val imageFile = File(filePath)
        if (!imageFile.exists()) {
            return null
        }
        val fileRequestBodyMap:MutableMap<String, RequestBody> = HashMap()
        // The key embeds the file name into the part header, so the part is named image and
        // carries the file's own name. The body is always typed image/png, whatever the file is.
        fileRequestBodyMap.put("image\"; filename=\"" + imageFile.name, ProgressRequestBody(RequestBody.create(MediaType.parse("image/png"), imageFile), object : ProgressRequestBody.UploadCallbacks {
            override fun onProgressUpdate(percentage: Int) {
                callback?.onProgress(percentage)
            }
        }))

        val response = object : Response<BaseResult<String>>(context, needDialog) {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                callback?.onSubscribe(d)
            }

            override fun _onNext(result: BaseResult<String>) {
                val path = result.data
                // A normal response with null data still counts as a failure, and it falls back to
                // the server msg or a default text.
                if (path != null) {
                    callback?.uploadSuccess(path)
                } else {
                    callback?.uploadFail(result.msg ?: "上传失败~")
                }
            }

            override fun _onError(msg: String) {
                callback?.uploadFail(msg)
            }
        }

        ApiManager.getService()
                .uploadFile(fileRequestBodyMap)
                .compose(RxScheduler.applyScheduler())
                .subscribe(response)
        return response
    }

}
