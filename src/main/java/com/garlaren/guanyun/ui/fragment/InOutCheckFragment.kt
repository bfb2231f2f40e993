/*
 * Runs a continuous camera QR scan on the check-in screen and opens WebActivity when the scanned
 * text starts with the site's scan address. initView builds the CaptureHelper over the layout's
 * SurfaceView and ViewfinderView and starts it. onResume, onPause and onDestroy pass the fragment
 * lifecycle on to that same helper, so initView must run before any of them or the lateinit field
 * throws. The two tabs only get their labels; no listener switches between them.
 */
package com.garlaren.guanyun.ui.fragment

import android.os.Bundle
import android.view.SurfaceView
import com.flyco.tablayout.SegmentTabLayout
import com.garlaren.guanyun.R
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.HttpUrl
import com.garlaren.guanyun.ui.BaseUIFragment
import com.garlaren.guanyun.ui.activity.web.WebActivity
import com.garlaren.jumpbox.jumpboxlibrary.utils.LogUtils
import com.king.zxing.CaptureHelper
import com.king.zxing.OnCaptureCallback
import com.king.zxing.ViewfinderView
import android.widget.TextView

/**
 * 核验进场
 */
class InOutCheckFragment : BaseUIFragment(), OnCaptureCallback {

    private lateinit var mCaptureHelper: CaptureHelper

    override fun getContentLayout(): Int {
        return R.layout.fragment_inout_check
    }

    override fun initTitle() {
        super.initTitle()
        mHeaderView.findViewById<TextView>(R.id.tv_title).text = "核验进场"
    }

    override fun initView(savedInstanceState: Bundle?) {
        mContentView.findViewById<SegmentTabLayout>(R.id.tab_layout)
            .setTabData(arrayOf("手机扫码", "人脸识别"))

        mCaptureHelper = CaptureHelper(this, mContentView.findViewById<SurfaceView>(R.id.surfaceView),
            mContentView.findViewById<ViewfinderView>(R.id.viewfinderView), null)
        mCaptureHelper.setOnCaptureCallback(this);
        mCaptureHelper.onCreate();
        // continuousScan(true) keeps scanning after a result, so onResultCallback can fire again
        // for the same code.
        mCaptureHelper.continuousScan(true)
    }

    override fun loadData() {
    }

    override fun initListener() {
    }

    override fun onResultCallback(result: String?): Boolean {
        LogUtils.e("tag", "result:$result")
        // 只打开本站的扫码页面
        if (result?.startsWith(HttpUrl.SCAN_URL.substringBefore("pid=")) == true)
            WebActivity.launch(mActivity,WebActivity.URL,"$result&id=${Auth.getUserIdOrJump()}","扫描结果")
        // True is returned for every result, whether it matched or was ignored.
        return true
    }

    override fun onResume() {
        super.onResume()
        mCaptureHelper.onResume();
    }

    override fun onPause() {
        super.onPause()
        mCaptureHelper.onPause();
    }

    override fun onDestroy() {
        super.onDestroy()
        mCaptureHelper.onDestroy();
    }
}
