/*
 * Hosts a shop page in a Tencent X5 WebView and connects it to native features: payment schemes,
 * phone calls and file uploads. initWebView runs once the view exists, loads the start page and
 * attaches a WebViewClient that routes special URLs to other apps, dialogs or nowhere.
 * MyWebChromeClient handles the page's file requests by keeping the page's callback, creating a
 * camera output file and launching a chooser. onActivityResult then hands the picked or captured
 * URI back through that callback and clears it, so the two steps share the asw_ fields and must
 * run in that order.
 */
package com.ixdaza.smartvillage.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.activity.CommonWebViewActivity
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.util.CommonUtils
import com.ixdaza.smartvillage.util.LoggerUtil
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class ShopFragment : Fragment() {
    /**
     * Start page, loaded once in initWebView; the url parameter of shouldOverrideUrlLoading
     * shadows this field inside the client.
     */
    private var url = "http://home.tunnel.villagemall.example/shop/app/index.php?i=2&c=entry&m=ewei_shopv2&do=mobile&mobile=00000000000&bizId=45109&cityCode=110100&villageId=158&tokenId=YOUR_TOKEN_ID&sign=YOUR_SIGN"
    /**
     * Pending callback of the page's file chooser; it is set in onShowFileChooser and answered and
     * cleared in onActivityResult.
     */
    private var asw_file_path: ValueCallback<Array<Uri>>? = null
    /**
     * Callback consumed and cleared only by the branch of onActivityResult for API levels below
     * 21.
     */
    private var asw_file_message: ValueCallback<Uri>? = null
    /**
     * URI string with a "file:" prefix pointing at the latest camera output file; onActivityResult
     * returns it when the result intent carries no data.
     */
    private var asw_cam_message: String? = null
    /**
     * Request code passed to startActivityForResult and compared again in onActivityResult.
     */
    private var asw_file_req = 1 // 判断文件选择是否是你期望的 文件选择ID
    override fun onCreateView(
            inflater: LayoutInflater?,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater!!.inflate(R.layout.fragment_shop, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebView()
    }

    private fun initWebView() {
        // Setup and loading happen only when the inflated layout contains the WebView.
        if (this.view!!.findViewById<WebView?>(R.id.fragment_shop_webview) != null) {
            val webView = this.view!!.findViewById<WebView>(R.id.fragment_shop_webview)
            val webSettings = webView.settings
            webSettings.javaScriptEnabled = true
            webSettings.useWideViewPort = true //将图片调整到适合webView的大小
            webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
            webSettings.loadsImagesAutomatically = true //支持自动加载图片
            webSettings.defaultTextEncodingName = "UTF-8" //设置编码格式
            webSettings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
            webSettings.allowFileAccess = true //设置可以访问文件
            webSettings.useWideViewPort = true
            webSettings.allowContentAccess = true
            webSettings.domStorageEnabled = true
            webSettings.loadWithOverviewMode = true
            webSettings.blockNetworkImage = false
            // With LOAD_NO_CACHE, every load goes to the network instead of the WebView cache.
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            this.view!!.findViewById<WebView>(R.id.fragment_shop_webview).loadUrl(url);
            val fragment_shop_webview = this.view!!.findViewById<WebView>(R.id.fragment_shop_webview)
            fragment_shop_webview.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val map = HashMap<String, String>()
                    LoggerUtil.e(CommonWebViewActivity.TAG, url)
                    // URLs on this host get a Referer header, which is sent through the map passed
                    // to view.loadUrl.
                    if (url.contains("wx.tenpay.com")) { //微信支付
                        map["Referer"] = "https://www.villagemall.example"
                    }
                    if (url.startsWith("weixin://wap/pay?")) { //微信支付
                        // When the app is missing, a toast is shown and the URL is still consumed,
                        // so the WebView never tries to open the scheme itself.
                        if (CommonUtils.isWeixinInstalled(activity as Context)) {
                            val ii = Intent()
                            ii.action = Intent.ACTION_VIEW
                            ii.data = Uri.parse(url)
                            startActivity(ii)
                            return true
                        } else {
                            Toast.makeText(
                                    activity as Context,
                                    R.string.weixin_not_installed,
                                    Toast.LENGTH_SHORT
                            ).show()
                            return true
                        }
                    }
                    if (url.startsWith("alipays://platformapi/startApp?")) { //支付宝支付
                        if (CommonUtils.isAliPayInstalled(activity as Context)) {
                            val ii = Intent()
                            ii.action = Intent.ACTION_VIEW
                            ii.data = Uri.parse(url)
                            startActivity(ii)
                            return true
                        } else {
                            Toast.makeText(
                                    activity as Context,
                                    R.string.alipay_not_installed,
                                    Toast.LENGTH_SHORT
                            ).show()
                            return true
                        }
                    }
                    if (url.startsWith("tel:")) {
                        // The number is confirmed through a dialog before any call starts.
                        createALertDialog(url)
                        return true
                    }
                    if (url.startsWith("bilibili://video/")) {
                        return true
                    }
                    if (url.endsWith(".apk")) {
                        return true
                    }
                    // Any other URL is loaded again with the collected headers, which are empty
                    // unless the Referer was added.
                    view.loadUrl(url, map)
                    return false
                }

                override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                    if (handler != null) {
                        // Cancelling makes the WebView abort any page whose certificate fails, so
                        // such pages never load.
                        handler.cancel()
                    }
                }
            }
            this.view!!.findViewById<WebView>(R.id.fragment_shop_webview)
                    .setWebChromeClient(MyWebChromeClient())
        }
    }

    /**
     * Answers the page's file input by offering a camera capture next to a content picker. Photo
     * or video mode is chosen from the first accept type, and the pending callback is kept until
     * onActivityResult runs.
     */
    inner class MyWebChromeClient : WebChromeClient() {
        override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
        ): Boolean {
            // An earlier callback that is still pending is answered with null first, so the page
            // is not left waiting on it.
            if (asw_file_path != null && asw_file_path != null) asw_file_path!!.onReceiveValue(
                    null
            )
            asw_file_path = filePathCallback
            var takePictureIntent: Intent?
            var includeVideo = false

            /*-- checked the accept criteria --*/
            val acceptTypes: Array<out String>? = fileChooserParams?.acceptTypes
            if (acceptTypes!!.isNotEmpty()) {
                val acceptType: String = acceptTypes[0]
                if (!acceptType.startsWith("image/*") && acceptType.startsWith("video/*")) {
                    includeVideo = true
                }
            }

            // camera
            takePictureIntent = if (includeVideo) {
                Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            } else {
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            }

            // The camera intent gets an output file only when some activity can handle it.
            if (takePictureIntent.resolveActivity(activity!!.packageManager) != null) {
                var photoFile: File? = null
                try {
                    photoFile = create_image(includeVideo)
                    takePictureIntent.putExtra(
                            "PhotoPath",
                            asw_cam_message
                    )
                    if (includeVideo) {
                        takePictureIntent.putExtra(
                            MediaStore.EXTRA_VIDEO_QUALITY,
                            1
                        )
                        // Video capture is limited to 10 seconds.
                        takePictureIntent.putExtra(
                            MediaStore.EXTRA_DURATION_LIMIT,
                            10
                        )
                    }
                } catch (ex: IOException) {
                }

                if (photoFile != null) {
                    // The "file:" prefix lets Uri.parse in onActivityResult rebuild a file URI for
                    // the captured output.
                    asw_cam_message = "file:" + photoFile.absolutePath
                    takePictureIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile)
                    )
                } else {
                    takePictureIntent = null
                }
            }

            // file system
            val fileIntent = Intent(Intent.ACTION_GET_CONTENT)
            fileIntent.addCategory(Intent.CATEGORY_OPENABLE)
            when {
                includeVideo -> {
                    fileIntent.type = "video/*"
                }
                else -> {
                    fileIntent.type = "image/*"
                }
            }
            val intentArray: Array<out Intent?>
            // The camera intent, if any, is shown next to the picker as an initial intent. An
            // empty array leaves only the picker.
            intentArray = if (takePictureIntent != null) {
                arrayOf(takePictureIntent)
            } else {
                arrayOfNulls(0)
            }
            val chooserIntent = Intent(Intent.ACTION_CHOOSER)
            chooserIntent.putExtra(Intent.EXTRA_INTENT, fileIntent)
            if (includeVideo) chooserIntent.putExtra(
                    Intent.EXTRA_TITLE,
                    "选择视频"
            ) else chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择照片")
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
            startActivityForResult(
                    chooserIntent,
                    asw_file_req
            )
            // Returning true tells the WebView that filePathCallback will be answered later, from
            // onActivityResult.
            return true
        }
    }

    //创建一个文件进行操作
    @Throws(IOException::class)
    private fun create_image(isVideo: Boolean): File {
        // File.createTempFile adds random characters between this prefix and the suffix, so calls
        // within the same second still get distinct files.
        val file_name = "file_" + SimpleDateFormat("yyyy_mm_ss").format(Date()) + "_"
        // Files go to the shared public Pictures directory, and the camera app writes into them
        // through EXTRA_OUTPUT.
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        return if (isVideo) {
            File.createTempFile(file_name, ".mp4", storageDir) //视频后缀名
        } else {
            File.createTempFile(file_name, ".jpg", storageDir) //图片后缀名
        }
    }

    /**
     * Shows the number without its scheme, so "tel:123" is displayed as "123". Confirming starts
     * ACTION_CALL with the full tel: URI, and cancelling does nothing.
     */
    fun createALertDialog(content: String) {
        val promptingDialog = PromptingDialog(activity as Context, object :
                PromptingDialog.PromptingOnClickListener {
            override fun confirm() { //调用系统方法拨打电话
                val phoneIntent = Intent()
                phoneIntent.action = Intent.ACTION_CALL
                phoneIntent.data = Uri.parse(content)
                startActivity(phoneIntent)
            }

            override fun cancel() {}
        })
        promptingDialog.setContent(content.replace("tel:", ""))
        promptingDialog.setShowCancel(true)
        promptingDialog.setShowConfirm(true)
        promptingDialog.confirmText = "呼叫"
        promptingDialog.cancelText = "关闭"
        promptingDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every lookup is null-safe, so these steps do nothing when the fragment has no view.
        // Otherwise history and cache are cleared and both clients are detached.
        view?.findViewById<WebView>(R.id.fragment_shop_webview)?.clearHistory()
        view?.findViewById<WebView>(R.id.fragment_shop_webview)?.clearCache(true)
        view?.findViewById<WebView>(R.id.fragment_shop_webview)?.webChromeClient = null
        view?.findViewById<WebView>(R.id.fragment_shop_webview)?.webViewClient = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // From API 21 the page waits on a callback taking a Uri array. Below 21 it waits on a
        // single-Uri callback.
        if (Build.VERSION.SDK_INT >= 21) {
            var results: Array<Uri>? = null
            // results stays null for a cancelled or unrelated result, and the page then receives
            // null.
            if (resultCode == Activity.RESULT_OK && requestCode == asw_file_req) {
                if (asw_file_path == null) {
                    return
                }
                /*-- if data string isn't null the take as results --*/
                if (intent == null || intent.data == null) {
                    // Camera apps writing to EXTRA_OUTPUT often return no data, so the file
                    // prepared in onShowFileChooser is returned instead.
                    if (asw_cam_message != null) {
                        results = arrayOf(Uri.parse(asw_cam_message))
                    }
                } else {
                    val dataString: String? = intent.dataString
                    if (dataString != null) {
                        results = arrayOf(Uri.parse(dataString))
                    }
                }
            }
            // The callback is answered once and cleared, so the next onShowFileChooser starts with
            // no pending callback.
            asw_file_path?.onReceiveValue(results)
            asw_file_path = null
        } else {
            if (requestCode != asw_file_req) {
                return
            }
            val result =
                    if (intent == null || resultCode != Activity.RESULT_OK) null else intent.data
            asw_file_message?.onReceiveValue(result)
            asw_file_message = null
        }
    }
}
