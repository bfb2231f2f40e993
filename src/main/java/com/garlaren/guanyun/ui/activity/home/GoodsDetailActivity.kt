/*
 * Shows one goods item and takes a reservation for it. launch passes the goods id as an intent
 * extra, and mGoodsId reads it lazily. loadData fetches the detail with that id, fills the image,
 * name, price and a WebView holding the item's HTML text, and wires the confirm button to a
 * GoodsOrderDialog that opens AddAddressActivity. The activity is subscribed to the default
 * EventBus between onViewAttach and onViewDetach. Any AddAddressEvent arriving in that window
 * sends the order request with the event's address and count, and the success popup finishes the
 * activity when it is dismissed.
 */
package com.garlaren.guanyun.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.home.GoodsDetail
import com.garlaren.guanyun.event.AddAddressEvent
import com.garlaren.guanyun.imageload.ImageLoader
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.widget.GoodsOrderDialog
import com.garlaren.guanyun.widget.GoodsOrderSuccessPopup
import kotlinx.android.synthetic.main.activity_goods_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import razerdp.basepopup.BasePopupWindow

/**
 * 商品预约
 */
class GoodsDetailActivity : BaseUIActivity() {

    companion object {
        /**
         * The extra key "goodsId" must match the key that mGoodsId reads.
         */
        fun launch(activity: Activity, goodsId: String) {
            val intent = Intent(activity, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", goodsId)
            activity.startActivity(intent)
        }
    }

    /**
     * Read on first use, once the intent exists. It is null if the extra is absent; that null goes
     * as is to goodsDetail, and as an empty string to confirmGoodsOrder.
     */
    private val mGoodsId by lazy { intent.getStringExtra("goodsId") }

    override fun getContentLayout(): Int = R.layout.activity_goods_detail

    override fun getToolbarTitle(): String = "详情"

    override fun onViewAttach() {
        super.onViewAttach()
        // Registering is what lets onMainEvent receive AddAddressEvent. It is paired with
        // unregister in onViewDetach, so the activity stops being a subscriber once detached.
        EventBus.getDefault().register(this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        EventBus.getDefault().unregister(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
        // JavaScript is enabled for the item's HTML. The wide viewport and overview mode work with
        // the viewport meta tag from getHtmlData to fit the page to the view's width.
        web_view.settings.javaScriptEnabled = true
        web_view.settings.useWideViewPort = true
        web_view.settings.loadWithOverviewMode = true

    }

    override fun loadData() {
        // The progress state ends with showContent on success, or with showError and the message
        // on failure.
        showProgress()
        ApiManager.getService().goodsDetail(Auth.getUserIdOrJump(), mGoodsId)
                .compose(RxScheduler.applyScheduler())
                .subscribe(object : Response<BaseResult<GoodsDetail>>() {
                    override fun _onNext(t: BaseResult<GoodsDetail>?) {
                        showContent()
                        val data = t?.data
                        // Null fields fall back to empty strings, so neither the image loader nor
                        // the text views get null.
                        ImageLoader.loadNoPlaceHolderImg(mActivity, data?.c_img
                                ?: "", iv_pic)
                        tv_name.text = data?.c_name ?: ""
                        tv_price.text = "￥${data?.c_price}"
                        // The raw body text is wrapped by getHtmlData before loading, and no base
                        // URL is given.
                        web_view.loadDataWithBaseURL(null, getHtmlData(data?.c_text ?: ""), "text/html", "UTF-8", null)
                        // The confirm action is only wired here after the detail has loaded. The
                        // dialog's callback value is passed straight on to AddAddressActivity.
                        tv_confirm.setOnClickListener {
                            GoodsOrderDialog(mActivity) {
                                AddAddressActivity.launch(mActivity, it)
                            }.show()
                        }
                    }

                    override fun _onError(msg: String) {
                        showError(msg)
                    }
                })
    }

    /**
     * 将html的body内容合并到style标签中的body里。
     */
    fun getHtmlData(bodyHTML: String): String {
        // For example, an input of "<p>hi</p>" returns this head, then "<p>hi</p>", then the
        // closing tags. An empty input returns only the wrapper. The style caps images at the page
        // width and removes paragraph margins, and user zooming is disabled.
        val head = "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, " +
                "initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width:100% !important; width:auto; height:auto;}" +
                "p{margin:0}" +
                "</style>" +
                "</head><body style='height:auto;max-width: 100%; width:auto;'>"
        val end = "</body></html>"
        return head + bodyHTML + end
    }

    override fun initListener() {
    }

    /**
     * Delivered on the main thread, so the request is started and the popup is shown from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: AddAddressEvent) {
        // The order count is sent as a string, and a missing goods id is sent as an empty string.
        ApiManager.getService().confirmGoodsOrder(
                Auth.getUserIdOrJump(),
                mGoodsId ?: "",
                event.name,
                event.phone,
                event.province,
                event.city,
                event.area,
                event.address,
                event.num.toString()
        )
                .compose(RxScheduler.applyScheduler())
                .subscribe(object : Response<BaseResult<GoodsDetail>>(mActivity, true) {
                    override fun _onNext(t: BaseResult<GoodsDetail>?) {
                        // The activity finishes only when the success popup is dismissed, not when
                        // it first appears.
                        GoodsOrderSuccessPopup(mActivity).setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                            override fun onDismiss() {
                                finish()
                            }

                        }).showPopupWindow()
                    }
                })
    }


}
