package com.ixdaza.smartvillage.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixdaza.smartvillage.R

class PayWbvActivity : BaseActivity() {
    companion object {
        lateinit var instance: PayWbvActivity
    }


    private var payWebView: WebView? = null
    private var payType: String = ""
    private var form: String = ""
    private var outTradeNo: String = ""//订单号

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        setTitleRlVisiable(false)
        // Every later use goes through the safe-call operator, so a layout without pay_webview
        // leaves the page blank instead of crashing.
        payWebView = findViewById(R.id.pay_webview)
        payWebView?.settings?.let {
            it.javaScriptEnabled = true//支持js
            it.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN//自适应替换
            it.allowFileAccess = true//设置可以访问文件
            it.domStorageEnabled = true
            it.loadsImagesAutomatically = true//支持自动加载图片
        }


        payWebView?.webChromeClient = WebChromeClient()
        //自定义referer只加载一次
        var num = 0
        payWebView?.webViewClient = object : WebViewClient() {


            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                handler?.cancel()// 证书错误时取消加载
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                Log.e("weixin", "reloadUrl======" + request?.url.toString())
                // When no app handles the weixin link, startActivity throws
                // ActivityNotFoundException, which is only logged.
                if (request?.url.toString().startsWith("weixin://wap/pay")) {
                    var ourWeb = Intent(Intent.ACTION_VIEW, Uri.parse(request?.url.toString()));
                    try {
                        startActivity(ourWeb);
                    } catch (e: ActivityNotFoundException) {
                        Log.e("weixin", "no activity for " + request?.url.toString())
                    }
                }
                //如果请求的url是以这个开头，那么我们加入一个自定义的referer
                if (request?.url.toString().startsWith("https://wx.tenpay.com")) {
                    if (Build.VERSION.RELEASE == "4.4.3" || Build.VERSION.RELEASE == "4.4.4") {

                        //注意这里需要对单双引号转义
                        val data = "<script>window.location.href=\"" + request + "?.url\";</script>"
                        if (num < 1) {
                            view!!.loadDataWithBaseURL("merchant.example://", data, "text/html", "utf-8", null)
                            num++
                        }
                    } else {
                        val extraHeaders = HashMap<String, String>()
                        //这里是你的商品购买网址，可根据自己的服务器实际地址做更改
                        extraHeaders["Referer"] = "merchant.example://"
                        if (num < 1) {
                            // Returning true stops the original navigation, since the same URL is
                            // now loading with the Referer header.
                            view!!.loadUrl(request?.url.toString(), extraHeaders)
                            Log.e("weixin", "extraHeaders======" + extraHeaders.size)
                            num++
                            return true
                        }
                    }
                }
                // False lets the WebView load the URL itself; this also covers tenpay navigations
                // after the first.
                return false
            }


            override fun shouldOverrideUrlLoading(view: WebView?, reloadUrl: String?): Boolean {

                Log.e("weixin", "reloadUrl======" + reloadUrl)
                // WebView passes a non-null URL here; the assertion depends on that.
                if (reloadUrl!!.startsWith("weixin://wap/pay")) {
                    var ourWeb = Intent(Intent.ACTION_VIEW, Uri.parse(reloadUrl))
                    try {
                        startActivity(ourWeb)
                    } catch (e: ActivityNotFoundException) {
                        Log.e("weixin", "no activity for " + reloadUrl)
                    }
                }
                //如果请求的url是以这个开头，那么我们加入一个自定义的referer
                if (reloadUrl.startsWith("https://wx.tenpay.com")) {
                    // Build.VERSION.RELEASE is compared as exact strings, so only these two
                    // releases take the script route.
                    if (Build.VERSION.RELEASE == "4.4.3" || Build.VERSION.RELEASE == "4.4.4") {

                        //注意这里需要对单双引号转义
                        val data = "<script>window.location.href=\"" + reloadUrl + "\";</script>"
                        if (num < 1) {
                            // The script page carries the merchant base URL, and its script then
                            // navigates to the tenpay URL.
                            view!!.loadDataWithBaseURL("merchant.example://", data, "text/html", "utf-8", null)
                            num++
                        }
                    } else {
                        val extraHeaders = HashMap<String, String>()
                        //这里是你的商品购买网址，可根据自己的服务器实际地址做更改
                        extraHeaders["Referer"] = "merchant.example://"
                        if (num < 1) {
                            // The same URL is loaded again, now with the extra header.
                            view!!.loadUrl(reloadUrl, extraHeaders)
                            Log.e("weixin", "extraHeaders======" + extraHeaders.size)
                            num++
                            return true
                        }
                    }
                }
                return false
            }
        }

        val url = intent.getStringExtra("form")
        Log.e("weixin", "url======" + url)
        payWebView?.loadUrl(url)
    }

    /**
     * Wraps an HTML fragment in a page with a device-width viewport, 15 px padding, 13 px text and
     * images scaled to fit the width.
     */
    private fun getHtmlData(bodyHTML: String): String {
        val head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>html{padding:15px;} body{word-wrap:break-word;font-size:13px;padding:0px;margin:0px} p{padding:0px;margin:0px;font-size:13px;color:#222222;line-height:1.3;} img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}</style></head><body>"
        return head + bodyHTML + "</body></html>"
    }

    override fun initLayout(): Int {
        return R.layout.activity_pay_web_view
    }
}
