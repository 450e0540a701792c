/*
 * Renders the HTML form handed over in the launching intent's "form" extra inside a WebView with
 * JavaScript on, so the page's own script can submit it.
 */
package com.ixdaza.smartvillage.activity.icbcwebclient

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.activity.BaseActivity

/**
 * 工行网页支付：加载服务端返回的表单
 */
class IcbcWebViewPayActivity : BaseActivity() {
    override fun initLayout(): Int = R.layout.activity_icbc_web_pay

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("工行支付")
        val webView = findViewById<WebView>(R.id.icbc_pay_webview)
        webView.settings.javaScriptEnabled = true//表单自动提交
        // A missing extra loads an empty page instead of failing; a null base URL leaves the page
        // without an origin, and the text is read as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, intent.getStringExtra("form") ?: "", "text/html", "utf-8", null)
    }
}
