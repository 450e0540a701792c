/*
 * Hosts a web page in a Tencent X5 WebView and bridges it to native features: account-signed shop
 * URLs, payment and dial links, camera and file upload, location and image saving. onCreate reads
 * the page URL, title and type from the bundle; for a shop page with no URL it first fetches one
 * from the server, then initWebView adds type-specific query parameters and loads the page. The
 * file chooser and onActivityResult share the pending upload callback and camera file path.
 * setReloadUrl and the EventBus login event work as a pair to reload a shop page once the user has
 * signed in.
 */
package com.ixdaza.smartvillage.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.view.KeyEvent

import com.alibaba.fastjson.JSON
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.JsonObject
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.ShoppingMallGoodBean
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.bean.VillageBean
import com.ixdaza.smartvillage.dialog.CustomSelectDialog
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.dialog.ShareViewDialog
import com.ixdaza.smartvillage.service.LocationService
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.CommonUtils
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.FileUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.LoggerUtil
import com.ixdaza.smartvillage.util.MD5
import com.ixdaza.smartvillage.util.ShareUtil
import com.ixdaza.smartvillage.util.UIUtils
import com.ixdaza.smartvillage.widget.JsInterface
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.vicpin.krealmextensions.queryFirst

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_common_webview.*

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Page type decides which query parameters are appended and whether the chrome client is
 * installed; only shop and repair pages get file upload and geolocation prompts.
 */
class CommonWebViewActivity : BaseActivity() {
    /**
     * Becomes the fully parameterized address after initWebView, while shareUrl keeps the address
     * as it was before parameters were added.
     */
    private var url: String? = null
    private var shareUrl: String? = null
    private var title: String? = null
    private var type: String? = null
    private var isSignParam = false
    private var isClickSaveImage=false
    private var villageBean: VillageBean.VillageResultBean? = null
    private val appClient: YeZhuAppClient = YeZhuAppClient()
    /**
     * Request code that ties the chooser started in onShowFileChooser to its result in
     * onActivityResult.
     */
    private var asw_file_req = 1
    private var file_perm = 2

    override fun initLayout(): Int {
        return R.layout.activity_common_webview
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("", null)
        // All cookies are cleared before any page loads, so every page starts without a stored web
        // session.
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeSessionCookie()
        cookieManager.removeAllCookie()
        // Registration is needed for haveLogin to receive login events and is undone in onDestroy.
        EventBus.getDefault().register(this)

        // Any failure while reading the bundle is swallowed, leaving url, title and type null and
        // both flags false.
        try {
            val intent = intent?.getBundleExtra(Contants.BUNDLE_KEY)
            if (intent != null) {
                url = intent.getString(Contants.ENUM_PAGE_URL)
                title = intent.getString(Contants.ENUM_PAGE_TITLE)
                type = intent.getString(Contants.ENUM_PAGE_TYPE)
                isSignParam = intent.getBoolean("isSignParam")
                isClickSaveImage = intent.getBoolean("isClickSaveImage")

                if(intent.getSerializable("villageBean")!=null){
                    villageBean = (intent.getSerializable("villageBean") as VillageBean.VillageResultBean)
                }
            }
        } catch (e: Exception) {

        }
        // A shop page opened without a URL waits for the server to supply one; every other case
        // loads at once.
        if (type == Contants.ENUM_PAGE_TYPE_SHOPPING_MALL && TextUtils.isEmpty(url)) {
            shopHomeUrl()
        } else {
            initWebView()
        }
        if (type != Contants.ENUM_PAGE_TYPE_SHOPPING_MALL) {
            setRightDrawable(R.mipmap.icon_three_point)
        } else {
            setTitleRlVisiable(false)
        }

        // The long-press listener returns false, so the WebView still gets its own long-press
        // handling after the dialog is shown.
        if(isClickSaveImage){
            common_webview?.setOnLongClickListener { showSelectDialog(); return@setOnLongClickListener false }
        }

        setRightTextClick(object : BaseActivity.TitleRightTvOnClickListener {
            override fun onClick() {
                // Shares the address from before the query parameters were added, or an empty
                // string if none was set.
                ShareUtil(this@CommonWebViewActivity).shareText(shareUrl ?: "")
            }
        })
    }

    /**
     * Chooses the area code and village id for the shop request: a checked room whose roomStatus
     * is 3 wins, then the bundle's village, else "000000" and 0. The address comes back on the
     * main thread; if the body has no data, or the call fails (the error handler is empty),
     * initWebView is never called and nothing loads.
     */
    private fun shopHomeUrl() {
        var roomBean = RoomBean().queryFirst {
            equalTo("isChecked", true)
            equalTo("roomStatus", 3)
        }

        var cityCode: String = "000000"
        var villageId: Long = 0
        if (roomBean != null) {
            cityCode = roomBean?.areaCode ?: "000000"
            villageId = roomBean?.villageId ?: 0
        } else {
            if (villageBean != null) {
                cityCode = villageBean?.areaCode ?: "000000"
                villageId = villageBean?.villageId ?: 0
            }
        }
        var options = RequestOptions.shopHomeUrlRequestOptions(cityCode, villageId)
        appClient.shopHomeUrl(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :Action1<CommonBean>{
            override fun call(t: CommonBean?) {
                if(t!=null){
                    if(t?.body?.data!=null){
                        url = t?.body?.data
                        initWebView()
                    }
                }
            }

        },object :Action1<Throwable>{
            override fun call(throwable: Throwable?) {
            }

        })
    }

    /**
     * Builds the final address for the page type, configures the WebView, then loads. Smart-home
     * and repair parameters are appended directly with +=, so the incoming URL must already end in
     * a query separator.
     */
    fun initWebView() {
        shareUrl = url
        if (type != null) {
            if (type == Contants.ENUM_PAGE_TYPE_SMART_HOME) {
                // lastUserPhone must have at least 7 characters, or substring throws; the second
                // value is the fixed prefix plus the phone from index 7 on.
                url += "from_username=${HaAccountManager.getManager().lastUserPhone}&password=${"PASSWORD_PREFIX"+HaAccountManager.getManager().lastUserPhone.substring(7)}"
            } else if (type == Contants.ENUM_PAGE_TYPE_REPAIR) {
                url += "phone=${HaAccountManager.getManager().lastUserPhone}"
            } else if (type == Contants.ENUM_PAGE_TYPE_SHOPPING_MALL) {
                if (isSignParam) {
                    // The incoming URL is discarded and replaced by a fixed base whenever the shop
                    // page is signed.
                    url = "https://shop.example/shop/app/index.php"

                    // Insertion order matters: the map is serialized to JSON for the signature, so
                    // keys must stay in this order for the digest to be reproducible.
                    var map = LinkedHashMap<String, String?>()

                    map.put("i", "2")
                    map.put("c", "entry")
                    map.put("m", "ewei_shopv2")
                    map.put("do", "mobile")
                    map.put("mobile", HaAccountManager.getManager().lastUserPhone)
                    map.put("bizId", HaAccountManager.getManager().userId.toString())
                    map.put("tokenId", HaAccountManager.getManager().loginToken)
                    var channelId = UIUtils.getChannelName(this)
                    map.put("channelId", channelId)
                    // Drops the first 20 characters, which for the fixed base set above are
                    // exactly the scheme and host, leaving only the path; request_url is signed
                    // but not added to the query string.
                    var request_url = url?.substring(20, url?.length ?: 0)
                    if (request_url == null) throw NullPointerException()
                    map.put("request_url", request_url)


                    // The signature is the MD5 of the map's JSON text followed by a constant
                    // suffix.
                    var mdString = MD5.encode(JSON.toJSON(map).toString() + "SIGN_SALT")

                    url += "?i=2&c=entry&m=ewei_shopv2&do=mobile&&mobile=${HaAccountManager.getManager().lastUserPhone}&bizId=${HaAccountManager.getManager().userId}&tokenId=${HaAccountManager.getManager().loginToken}&channelId=${channelId}&sign=${mdString}"
                }
            }
        }

        // Only the part before "?" is logged, so the appended account values never reach the log.
        LoggerUtil.e(TAG, "title:$title,url:${url?.substringBefore("?")}")

        common_webview?.let {
            // Exposes JsInterface to the page under the name "JSBridge", which is how page scripts
            // reach this activity.
            it.addJavascriptInterface(JsInterface(this, it), "JSBridge")
            //配置webview
            val settings = common_webview!!.settings
            settings.javaScriptEnabled = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.loadsImagesAutomatically = true
            settings.defaultTextEncodingName = "UTF-8"
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.allowFileAccess = true
            settings.useWideViewPort = true
            settings.allowContentAccess = true
            settings.domStorageEnabled = true
            settings.loadWithOverviewMode = true
            settings.blockNetworkImage = false
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.setGeolocationEnabled(true)
            settings.textZoom = 100

            common_webview?.loadUrl(url)

            common_webview?.webViewClient = object : WebViewClient() {
                // Payment schemes open the external app if it is installed and otherwise show a
                // toast. "tel:" links ask for confirmation first, and video-scheme and ".apk"
                // links are swallowed. Every other URL is loaded again with the extra headers.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                    var hashMap = HashMap<String, String>()
                    LoggerUtil.e(TAG, url)
                    if (url.contains("wx.tenpay.com")) {
                        // Payment pages from this host are loaded with the shop site as Referer.
                        hashMap.put("Referer", "https://shop.example")
                    }
                    if (url.startsWith("weixin://wap/pay?")) {
                        if (CommonUtils.isWeixinInstalled(this@CommonWebViewActivity)) {
                            val ali = Intent()
                            ali.action = Intent.ACTION_VIEW
                            ali.data = Uri.parse(url)
                            startActivity(ali)
                        } else {
                            showToast(R.string.weixin_not_installed)
                        }
                        return true
                    } else if (url.startsWith("alipays://platformapi/startApp?")) {
                        if (CommonUtils.isAliPayInstalled(this@CommonWebViewActivity)) {
                            val ali = Intent()
                            ali.action = Intent.ACTION_VIEW
                            ali.data = Uri.parse(url)
                            startActivity(ali)
                        } else {
                            showToast(R.string.alipay_not_installed)
                        }
                        return true
                    } else if (url.startsWith("tel:")) {
                        createALertDialog(url)
                        return true
                    } else if (url.startsWith("bilibili://video/")) {
                        return true
                    }else if(url.endsWith(".apk")){
                        return true
                    }

                    view.loadUrl(url, hashMap)
                    return false
                }

                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    // Any certificate error cancels the load instead of proceeding.
                    handler?.cancel()
                }
            }

            if (type != null) {
                if (type == Contants.ENUM_PAGE_TYPE_SHOPPING_MALL || type == Contants.ENUM_PAGE_TYPE_REPAIR) {
                    common_webview?.webChromeClient = MyWebChromeClient()
                }
            }
        }
    }

    /**
     * content is the whole "tel:" URI; the dialog shows only the number, and confirming opens the
     * dialer pre-filled rather than placing the call.
     */
    fun createALertDialog(content: String) {
        val promptingDialog: PromptingDialog =
            PromptingDialog(this, object : PromptingDialog.PromptingOnClickListener {
                override fun confirm() {
                    val i = Intent()
                    i.action = Intent.ACTION_DIAL
                    i.data = Uri.parse(content)
                    startActivity(i)
                }

                override fun cancel() {

                }
            })
        promptingDialog.setContent(content.replace("tel:", ""))
        promptingDialog.setShowCancel(true)
        promptingDialog.setShowConfirm(true)
        promptingDialog.setConfirmText("呼叫")
        promptingDialog.setCancelText("关闭")
        promptingDialog.show()
    }

    /**
     * Holds the "file:" URI of the file the camera was told to write to, and is read in
     * onActivityResult when the result has no data.
     */
    private var asw_cam_message: String? = null
    /**
     * The upload callback waiting for a result; at most one is pending, and it is cleared after
     * each delivery.
     */
    private var asw_file_path: ValueCallback<Array<Uri>>? = null
    private var asw_file_message: ValueCallback<Uri>? = null


    inner class MyWebChromeClient() : WebChromeClient() {

        /**
         * Offers a chooser combining the gallery picker with a camera capture option, for video or
         * image depending on the first accepted type. Returning true tells the WebView this
         * activity will answer the callback.
         */
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {

            // A previous unanswered request is completed with null so the page is not left waiting
            // forever.
            if (asw_file_path != null) {
                asw_file_path?.onReceiveValue(null)
            }

            asw_file_path = filePathCallback

            // video capture only when the first accepted type is a video type
            var isVideo: Boolean = false

            if ((fileChooserParams?.acceptTypes?.size ?: throw NullPointerException()) > 0) {
                val data = fileChooserParams?.acceptTypes?.get(0) ?: throw NullPointerException()
                if (!data.startsWith("image/*")) {
                    isVideo = data.startsWith("video/*")
                }
            }
            var takePictureIntent: Intent? = null

            if (isVideo) {
                takePictureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            } else {
                takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            }

            // The camera option is prepared only if some app can handle capture; if the output
            // file cannot be created, the option is dropped.
            if (takePictureIntent!!.resolveActivity(packageManager) != null) {
                var file: File? = null
                try {
                    file = create_image(isVideo)
                    takePictureIntent.putExtra("PhotoPath", asw_cam_message)
                    if (isVideo) {
                        // Video capture uses quality 1 and a 10-second limit.
                        takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
                        takePictureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10)
                    }
                } catch (ex: IOException) {

                }
                if (file != null) {
                    // The "file:" prefix lets onActivityResult turn the path straight into a URI.
                    asw_cam_message = "file:" + file.absolutePath
                    takePictureIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(file)
                    )
                } else {
                    takePictureIntent = null
                }
            }

            val contentIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentIntent.addCategory(Intent.CATEGORY_OPENABLE)
            if (isVideo) {
                contentIntent.type = "video/*"
            } else {
                contentIntent.type = "image/*"
            }

            // Stays empty when the camera option was dropped, so the chooser then offers only the
            // picker.
            var intentArray: Array<Parcelable?> = arrayOfNulls(0)

            if (takePictureIntent != null) {
                intentArray = arrayOf(takePictureIntent)
            }

            val chooser = Intent(Intent.ACTION_CHOOSER)
            chooser.putExtra(Intent.EXTRA_INTENT, contentIntent)
            if (isVideo) {
                chooser.putExtra(Intent.EXTRA_TITLE, "选择视频")
            } else {
                chooser.putExtra(Intent.EXTRA_TITLE, "选择照片")
            }
            chooser.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                intentArray
            )

            this@CommonWebViewActivity.startActivityForResult(
                chooser,
                this@CommonWebViewActivity.asw_file_req
            )

            return true
        }

        /**
         * Every origin is granted geolocation, and the grant is remembered, without asking the
         * user.
         */
        override fun onGeolocationPermissionsShowPrompt(
            origin: String?,
            callback: GeolocationPermissionsCallback?
        ) {
            if (callback != null) {
                callback.invoke(origin, true, true)
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    /**
     * The name prefix comes from the current time; createTempFile adds a unique part, so repeated
     * calls never reuse a file in the public Pictures directory.
     */
    @Throws(IOException::class)
    private fun create_image(isVideo: Boolean): File {
        val file_name = SimpleDateFormat("yyyy_mm_ss").format(Date())
        val new_name = "file_" + file_name + "_"
        val sd_directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        return if (isVideo) {
            File.createTempFile(new_name, ".mp4", sd_directory)
        } else {
            File.createTempFile(new_name, ".jpg", sd_directory)
        }
    }

    /**
     * Detaching the clients and unregistering from EventBus stops callbacks and login events from
     * reaching a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        common_webview?.clearHistory()
        common_webview?.clearCache(true)
        common_webview?.webChromeClient = null
        common_webview?.webViewClient = null
        EventBus.getDefault().unregister(this)
    }

    /**
     * Back first walks the page history; with no history it finishes the activity, and the key is
     * still passed to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (common_webview != null && keyCode == KeyEvent.KEYCODE_BACK) {
            if (common_webview!!.canGoBack()) {
                common_webview!!.goBack()
                return true
            } else {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * On API 21 and above, a picked item's data URI is used, and a camera result without data
     * falls back to the stored capture path. Cancel or another request code delivers null, so the
     * callback is always answered and cleared.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (Build.VERSION.SDK_INT >= 21) {
            var result: Array<Uri>? = null
            if (resultCode == Activity.RESULT_OK && requestCode == asw_file_req) {
                if (asw_file_path == null) {
                    return
                }

                if (intent != null && intent.data != null) {
                    if (intent.dataString != null) {
                        // For example, choosing a gallery photo returns content data and sends
                        // that single URI, while taking a photo returns no data and sends the
                        // "file:" capture URI.
                        result = arrayOf(Uri.parse(intent.dataString))
                    }
                } else {
                    if (asw_cam_message != null) {
                        result = arrayOf(Uri.parse(asw_cam_message))
                    }
                }
            }
            asw_file_path?.onReceiveValue(result)
            asw_file_path = null
        } else {
            // Legacy path for older versions, acting only while a single-URI callback is pending.
            if (requestCode == asw_file_req) {
                if (asw_file_message == null) return
                var result: Uri? = null
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.data
                }
                asw_file_message?.onReceiveValue(result)
                asw_file_message = null
            }
        }
    }


    /**
     * Remembers the shop address to reopen after login; haveLogin reads it when the login event
     * arrives.
     */
    private var reloadShopUrl: String? = null

    /**
     * Steps the page back one entry, stores the address and opens the login screen. Work is posted
     * to the UI thread, so it can be called from any thread.
     */
    fun setReloadUrl(url: String) {
        runOnUiThread(object : Runnable {
            override fun run() {
                if (common_webview != null) {
                    if (common_webview.canGoBack()) {
                        common_webview?.goBack()
                    }
                }
                reloadShopUrl = url
                ActivityHelper.goLoginActivity(this@CommonWebViewActivity)
            }
        })
    }

    /**
     * The dialog is shown through runOnUiThread, so this can be called from any thread.
     */
    fun share(goodsBean: ShoppingMallGoodBean) {
        runOnUiThread(object : Runnable {
            override fun run() {
                val shareViewDialog = ShareViewDialog(this@CommonWebViewActivity, goodsBean)
                shareViewDialog.show()
            }
        })
    }

    private var locationService: LocationService? = null
    /**
     * A new service is created on each call; the listener below answers the page once per location
     * callback.
     */
    fun startLocation() {
        locationService = LocationService(this@CommonWebViewActivity)
        locationService?.registerListener(locationListener)
        locationService?.start()
    }

    private val locationListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            // Null or locType 167 or 505 answer the page with flag false; the service is not
            // stopped, so later callbacks can still succeed.
            if (location == null || location.locType == 167 || location.locType == 505) {
                val fail = JsonObject()
                fail.addProperty("flag", false)
                val returnJson = JsonObject()
                returnJson.addProperty("handlerName", "obtainlnglat")
                returnJson.addProperty("data", fail.toString())
                val handler = Handler()
                // The page's obtainlnglat function receives handlerName plus a data field that is
                // itself a JSON string, for example
                // {"handlerName":"obtainlnglat","data":"{\"flag\":false}"}.
                handler.post(object : Runnable {
                    override fun run() {
                        val webView = findViewById<WebView>(R.id.common_webview)
                        webView?.loadUrl("javascript:obtainlnglat($returnJson)")
                    }
                })
            } else {
                // The first usable fix stops the service, so the page gets a single success answer
                // with longitude, latitude and flag true.
                locationService?.stop()
                LoggerUtil.e(
                    TAG,
                    "latitude:" + location?.latitude + ",longitude:" + location?.longitude +
                            "\nprovince:" + location?.province + ",city:" + location?.city +
                            "\ndistrict:" + location?.district + ",adCode:" + location?.adCode +
                            "\nlocType:" + location?.locType
                )

                // Null coordinates cannot occur here because location was checked above; 0.0 only
                // satisfies the type system.
                val longitude = location?.longitude ?: 0.0
                val latitude = location?.latitude ?: 0.0

                val success = JsonObject()
                success.addProperty("longitude", longitude)
                success.addProperty("latitude", latitude)
                success.addProperty("flag", true)
                val returnJson = JsonObject()
                returnJson.addProperty("handlerName", "obtainlnglat")
                returnJson.addProperty("data", success.toString())
                val handler = Handler()
                handler.post(object : Runnable {
                    override fun run() {
                        val webView = findViewById<WebView>(R.id.common_webview)
                        webView?.loadUrl("javascript:obtainlnglat($returnJson)")
                    }
                })
            }
        }

    }

    /**
     * Shows a two-item menu as a fragment; only position 0 triggers a save, and any other choice
     * just closes it.
     */
    private fun showSelectDialog() {
        val customSelectDialogDatas = ArrayList<String>()
        customSelectDialogDatas.clear()
        customSelectDialogDatas.add("保存")
        customSelectDialogDatas.add("取消")

        val transaction = supportFragmentManager.beginTransaction()
        val selectDialog =
            CustomSelectDialog.newInstance(customSelectDialogDatas, 0)
        transaction.add(selectDialog, "customSelectDialog")
        transaction.show(selectDialog)
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved.
        transaction.commitAllowingStateLoss()

        selectDialog.setCustomSelectDialogCallBack(object :
            CustomSelectDialog.CustomSelectDialogCallBack {
            override fun onItemClick(position: Int) {
                if (position == 0) {
                    saveImage()
                }
            }
        })
    }

    /**
     * Loads the activity's url field, which is the page address, through Glide; only a
     * BitmapDrawable result is written to the system gallery, and any other drawable is ignored.
     */
    private fun saveImage(){
        Glide.with(this)
            .load(url)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    if (resource is BitmapDrawable) {
                        FileUtil.saveToSystemGallery(this@CommonWebViewActivity,resource.bitmap)
                    }
                }
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Completes the setReloadUrl flow on the main thread: a stored address containing "?" is
     * reloaded either signed with the account fields or, with no user id, with isCanBackFlag=1
     * added.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun haveLogin(userInfoBean: UserInfoBean) {
        if (!TextUtils.isEmpty(reloadShopUrl)) {
            if (reloadShopUrl?.contains("?") ?: false) {

                if (userInfoBean.userId > 0) {

                    var map = LinkedHashMap<String, String?>()
                    var shopUrl = reloadShopUrl?.split("?")
                    var url = ""
                    var other = ""
                    // Only an address with exactly one "?" is split; otherwise url stays empty and
                    // the substring below throws.
                    if (shopUrl?.size == 2) {
                        url = shopUrl[0]
                        other = shopUrl[1]
                    }
                    // For example, "base?a=1&b=2" puts a=1 and b=2 into the map; a parameter with
                    // more than one "=" is skipped.
                    var params: List<String?>? = other.split("&")
                    if ((params?.size ?: throw NullPointerException()) > 0) {
                        for (index in 0 until params.size) {
                            if (params[index]?.contains("=") ?: throw NullPointerException()) {
                                var paramsChilder = params[index]?.split("=")
                                if (paramsChilder?.size == 2) {
                                    map.put(paramsChilder[0], paramsChilder[1])
                                }
                            }
                        }
                    }

                    // The account fields follow the page's own parameters in the signed map, in
                    // the same order they are appended to the address below.
                    map.put("mobile", HaAccountManager.getManager().lastUserPhone)
                    map.put("bizId", HaAccountManager.getManager().userId.toString())
                    map.put("cityCode", "000000")
                    map.put("areaCode", "000000")

                    map.put("tokenId", HaAccountManager.getManager().loginToken)
                    var channelId = UIUtils.getChannelName(this)
                    map.put("channelId", channelId)

                    // Drops the first 20 characters of the part before "?"; a shorter base makes
                    // substring throw.
                    var request_url = url?.substring(20, url.length)


                    map.put("request_url", request_url)

                    var mdString = MD5.encode(JSON.toJSON(map).toString() + "SIGN_SALT")
                    // The signature covers request_url, but request_url is not added to the
                    // reloaded address.
                    var signedUrl = reloadShopUrl + "&mobile=${HaAccountManager.getManager().lastUserPhone}&bizId=${HaAccountManager.getManager().userId}&cityCode=000000&areaCode=000000&tokenId=${HaAccountManager.getManager().loginToken}&channelId=${channelId}&sign=${mdString}"
                    var webView = findViewById<WebView>(R.id.common_webview)
                    webView?.loadUrl(signedUrl)
                } else {
                    var webView = findViewById<WebView>(R.id.common_webview)
                    webView?.loadUrl("${reloadShopUrl}&isCanBackFlag=1")
                }
            }
        }
    }

    companion object {
        val TAG: String = CommonWebViewActivity::class.java.simpleName
    }
}
