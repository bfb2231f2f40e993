/*
 * Shows three photos of the logged-in user: face, mask and half-body front. Their URLs come from
 * the user info cached in GlobalParam, so the screen makes no request of its own. When the user
 * info or a field is null, the URL becomes an empty string. Each URL is passed to ImageLoader's
 * no-placeholder loader.
 */
package com.garlaren.guanyun.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.garlaren.guanyun.R
import com.garlaren.guanyun.imageload.ImageLoader
import com.garlaren.guanyun.platform.global.GlobalParam
import com.garlaren.guanyun.ui.BaseUIActivity

class MyPhotoActivity : BaseUIActivity() {

    override fun getContentLayout(): Int {
        return R.layout.activity_my_photo
    }

    override fun getToolbarTitle(): String {
        return "我的照片"
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    override fun loadData() {
        // The cache is read on every loadData call, so the photos match whatever user info is
        // stored at that moment.
        val userInfo = GlobalParam.getUserInfo()
        //头像图片
        val faceUrl = userInfo?.human_face ?: ""
        ImageLoader.loadNoPlaceHolderImg(mActivity,faceUrl,findViewById(R.id.iv_face))
        //口罩
        val maskUrl = userInfo?.masks ?: ""
        ImageLoader.loadNoPlaceHolderImg(mActivity,maskUrl,findViewById(R.id.iv_mask))
        //半身
        val halfBodyUrl = userInfo?.half ?: ""
        ImageLoader.loadNoPlaceHolderImg(mActivity,halfBodyUrl,findViewById(R.id.iv_half_body_front))
    }

    override fun initListener() {

    }

    companion object {
        /**
         * 跳转我的照片页面
         * @param activity activity
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, MyPhotoActivity::class.java))
        }
    }
}
