/*
 * Shows the user's QR code along with plot, company and name details and an isolation status line.
 * getQrCode runs on the first loadData and again each time the fragment is shown after being
 * hidden. It fills the text fields straight from the user cached in GlobalParam, then requests the
 * code for Auth.getUserId(). The image and status line are filled once the response arrives. The
 * image request bypasses both Glide caches, so each visit downloads it again.
 */
package com.garlaren.guanyun.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.home.QrCodeInfo
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.GlobalParam
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.HttpUrl
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseUIFragment
import java.util.UUID

/**
 * 我的二维码
 */
class QRCodeFragment : BaseUIFragment() {

    override fun getContentLayout(): Int {
        return R.layout.fragment_qrcode
    }

    override fun initTitle() {
        super.initTitle()
        mHeaderView.findViewById<TextView>(R.id.tv_title).text = "我的二维码"
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun loadData() {
        getQrCode()
    }

    override fun initListener() {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the switch to visible refetches; hiding does nothing.
        if (!hidden) {
            getQrCode()
        }
    }

    private fun getQrCode() {
        var userInfo = GlobalParam.getUserInfo()
        mContentView.findViewById<TextView>(R.id.tv_plot_name).text = userInfo?.plot ?: ""
        mContentView.findViewById<TextView>(R.id.tv_plot_address).text = userInfo?.house_number ?: ""
        mContentView.findViewById<TextView>(R.id.tv_company_name).text = userInfo?.company_name ?: ""
        mContentView.findViewById<TextView>(R.id.tv_company_address).text = userInfo?.company_address ?: ""
        mContentView.findViewById<TextView>(R.id.tv_user_name).text = userInfo?.name ?: ""
        // The user id comes from Auth, not from the cached user that filled the text fields above.
        ApiManager.getService().userQrCode(Auth.getUserId()).compose(RxScheduler.applyScheduler())
                .subscribe(object : Response<BaseResult<QrCodeInfo>>(mActivity, true) {
                    override fun _onNext(result: BaseResult<QrCodeInfo>?) {
                        val data = result?.data
                        // GlobalParam is read again here, so this line shows the cached user at
                        // response time, which can differ from the one read before the request.
                        mContentView.findViewById<TextView>(R.id.tv_current_community).text = "您目前所属小区 ${GlobalParam.getUserInfo()?.plot ?: ""}"
                        // A new random signature on each load, with neither disk nor memory cache,
                        // forces a fresh download even when the URL is unchanged. A missing QRcode
                        // loads IMAGE_URL on its own.
                        Glide.with(mActivity)
                                .load(HttpUrl.IMAGE_URL + (data?.QRcode ?: ""))
                                .apply(
                                        RequestOptions()
                                                .signature(ObjectKey(UUID.randomUUID().toString()))
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .skipMemoryCache(true)
                                )
                                .into(mContentView.findViewById<ImageView>(R.id.iv_erweima))
                        // A missing day counts as 0. Day 0 or less shows that no isolation is
                        // needed, and above 14 shows the period as complete, both in #04BA00. Days
                        // 1 to 7 show the day count in #FF0000 and days 8 to 14 in #FF6C00, so day
                        // 10 reads 第10天 in #FF6C00.
                        val day = data?.day ?: 0
                        when {
                            day <= 0 -> {
                                mContentView.findViewById<TextView>(R.id.tv_isolation_hint).text = "您目前无须隔离"
                                mContentView.findViewById<TextView>(R.id.tv_isolation_hint).setTextColor(Color.parseColor("#04BA00"))
                            }
                            day > 14 -> {
                                mContentView.findViewById<TextView>(R.id.tv_isolation_hint).text = "隔离时间已满"
                                mContentView.findViewById<TextView>(R.id.tv_isolation_hint).setTextColor(Color.parseColor("#04BA00"))
                            }
                            else -> {
                                mContentView.findViewById<TextView>(R.id.tv_isolation_hint).text = "您目前已隔离 第${day}天"
                                when {
                                    day <= 7 -> mContentView.findViewById<TextView>(R.id.tv_isolation_hint).setTextColor(Color.parseColor("#FF0000"))
                                    day <= 14 -> mContentView.findViewById<TextView>(R.id.tv_isolation_hint).setTextColor(Color.parseColor("#FF6C00"))
                                    else -> mContentView.findViewById<TextView>(R.id.tv_isolation_hint).setTextColor(Color.parseColor("#04BA00"))
                                }
                            }
                        }
                    }
                })
    }
}
