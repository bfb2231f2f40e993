/*
 * Shows either a web address or a raw HTML string in a WebView, chosen by the "flag" extra that
 * launch sets to URL or HTML. loadData turns on JavaScript and wide-viewport layout, then
 * registers the "scanResult" bridge only for HTML content or for addresses under HttpUrl.WEB_URL,
 * and sets two clients. The WebViewClient keeps all navigation inside this view and drops the
 * bridge on pages outside that prefix. The chrome client drives the progress bar and replaces the
 * toolbar title. Back steps through web history before leaving, the close icon finishes at once,
 * and onDestroy destroys the WebView.
 */
package com.garlaren.guanyun.ui.activity.web

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.platform.http.HttpUrl
import com.garlaren.guanyun.ui.BaseUIActivity
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

class WebActivity : BaseUIActivity() {

    companion object {
        /**
         * Any flag other than URL is treated as HTML by loadData and initWebJSHook.
         */
        val URL = 0
        val HTML = 1
        fun launch(from: Context, flag: Int, data: String?, title: String = "", share: Boolean = false) {
            val intent = Intent(from, WebActivity::class.java)
            // An Application context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (from is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("flag", flag)
            // Null data is stored as an empty string, and loadData then skips loading, so the page
            // stays blank.
            intent.putExtra("data", data ?: "")
            intent.putExtra("title", title)
            intent.putExtra("share", share)
            from.startActivity(intent)
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_web
    }

    public override fun getToolbarTitle(): String {
        return intent.getStringExtra("title") ?: ""
    }

    override fun getToolbarLayout(): Int {
        return R.layout.web_toolbar
    }

    /**
     * Only the back icon is wired here. It goes through onBackPressed, so web history is popped
     * first.
     */
    public override fun initToolbar() {
        val ivBack = mHeaderView.findViewById(R.id.iv_back) as ImageView
        ivBack.setOnClickListener { onBackPressed() }
    }

    public override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
        val progressBar = findViewById(R.id.progress_bar) as SmoothProgressBar
        // The bar starts out indeterminate; onProgressChanged later sets its value and visibility.
        progressBar.isIndeterminate = true
    }

    @SuppressLint("SetJavaScriptEnabled")
    public override fun loadData() {
        val webView = findViewById(R.id.web_view) as WebView
        val settings = webView.settings
        settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true

        // 放置web脚本控制钩子
        initWebJSHook()

        webView.setWebViewClient(object : WebViewClient() {

            // Returning true after loadUrl keeps every link in this WebView. A null URL, or one
            // outside WEB_URL, removes the bridge first, and nothing in this class adds it back
            // later.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // 离开本站的页面不再开放脚本钩子
                if (url?.startsWith(HttpUrl.WEB_URL) != true) view?.removeJavascriptInterface("scanResult")
                view?.loadUrl(url)
                return true
            }
        })

        webView.setWebChromeClient(object : WebChromeClient() {

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                // For example, 40 shows the bar with progress 40, and 100 hides it; the progress
                // value is set in both cases.
                if (newProgress < 100) {
                    val progressBar = findViewById(R.id.progress_bar) as SmoothProgressBar
                    progressBar.visibility = View.VISIBLE
                } else if (newProgress >= 100) {
                    val progressBar = findViewById(R.id.progress_bar) as SmoothProgressBar
                    progressBar.visibility = View.GONE
                }
                val progressBar = findViewById(R.id.progress_bar) as SmoothProgressBar
                progressBar.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)

                // The page's own title replaces the text that came from getToolbarTitle.
                val tvTitle = mHeaderView.findViewById(R.id.tv_title) as TextView
                tvTitle.text = title
            }
        })

        // A missing flag defaults to URL. HTML is loaded with a null base URL and UTF-8.
        val type = intent.getIntExtra("flag", URL)
        val data = intent.getStringExtra("data")
        if (type == URL) {
            if(!TextUtils.isEmpty(data)) {
                webView.loadUrl(data)
            }
        } else {
            if(!TextUtils.isEmpty(data)) {
                webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
            }
        }
    }

    private fun initWebJSHook() {
        val webView = findViewById(R.id.web_view) as WebView
        // 脚本钩子只开放给本站页面
        if (intent.getIntExtra("flag", URL) != URL || intent.getStringExtra("data")?.startsWith(HttpUrl.WEB_URL) == true)
            webView.addJavascriptInterface(WebJsHook(mActivity), "scanResult")
    }

    public override fun initListener() {
        val ivClose = findViewById(R.id.iv_close_web) as ImageView
        ivClose.setOnClickListener { finish() }
    }

    override fun onBackPressed() {
        val webView = findViewById(R.id.web_view) as WebView
        // When there is no more web history, the normal back handling closes the activity.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The cast is nullable, so a missing view is skipped; the WebView is destroyed before
        // super.onDestroy.
        val webView = findViewById(R.id.web_view) as WebView?
        if (null != webView) {
            webView.destroy()
        }
        super.onDestroy()
    }
}
