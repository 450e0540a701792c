/*
 * Builds a full-screen dialog that previews a shopping-mall good (image, title, price) and offers
 * several ways to share it. The constructor does all setup in one pass: it inflates the layout,
 * binds views, wires click handlers, sizes the window and then fills the preview. WeChat and
 * WeChat Moments go through UMeng's ShareAction with the good's command text, QQ goes through an
 * explicit send intent, and the copy option puts that same text on the clipboard. Tapping the
 * image inflates a separate card off screen, loads the image into it with Glide, lays it out by
 * hand and saves a bitmap of it to the gallery.
 */
package com.ixdaza.smartvillage.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.booth.viewholder.ToastUtil
import com.ixdaza.smartvillage.bean.ShoppingMallGoodBean
import com.ixdaza.smartvillage.util.ClipboardUtil
import com.ixdaza.smartvillage.util.CommonUtils
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.FileUtil
import com.ixdaza.smartvillage.util.ScreenUtil
import com.ixdaza.smartvillage.widget.CustomRoundCorner
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareViewDialog(private val mContext: Context, private val goodsBean: ShoppingMallGoodBean
                      ) : Dialog(mContext, R.style.open_door_dialog_style) {
    /**
     * These are the views found in the inflated layout. All except copyurlLl use non-null casts,
     * so a missing id fails during init instead of leaving the field null.
     */
    private val issvIv: ImageView?
    private val saveTv: TextView?
    private val priceTv: TextView?
    private val nameTv: TextView?
    private val cancelTv: TextView?
    private val weixinLl: LinearLayout?
    private val wxcircleLl: LinearLayout?
    private val qqLl: LinearLayout?
    private val copyurlLl: LinearLayout?

    private val screenWidth: Int
    private val screenHeight: Int

    init {
        val rootView = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_share_view, null)
        issvIv = rootView.findViewById(R.id.issv_iv) as ImageView
        saveTv = rootView.findViewById(R.id.issv_save_tv) as TextView
        priceTv = rootView.findViewById(R.id.issv_price_tv) as TextView
        nameTv = rootView.findViewById(R.id.issv_name_tv) as TextView
        cancelTv = rootView.findViewById(R.id.dsv_cancel_tv) as TextView
        weixinLl = rootView.findViewById(R.id.dsv_weixin_ll) as LinearLayout
        wxcircleLl = rootView.findViewById(R.id.dsv_wxcircle_ll) as LinearLayout
        qqLl = rootView.findViewById(R.id.dsv_qq_ll) as LinearLayout
        copyurlLl = rootView.findViewById(R.id.dsv_copyurl_ll)
        // The save hint is forced visible in the preview. The offscreen card built by initSaveView
        // hides the same view, so the hint is not in the saved picture.
        saveTv?.visibility = View.VISIBLE
        rootView.isFocusable = false
        setContentView(rootView)
        setListener()

        //设置Dialog显示位置
        window.setBackgroundDrawableResource(R.color.transparent_50)
        // The attributes are edited and then reassigned so the window fills the screen with no
        // decor padding, letting the translucent background cover everything.
        val params = window.attributes
        window.decorView.setPadding(0, 0, 0, 0)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params

        // Both sizes are assigned before showDialog runs below, because the resize query there
        // reads screenWidth.
        screenWidth = ScreenUtil.getInstance(mContext).screenWidth
        screenHeight = ScreenUtil.getInstance(mContext).screenHeight
        showDialog()
    }

    private fun showDialog() {
        // A null url becomes an empty string. For the image host matched below, a resize query is
        // appended so the server returns an image at display size. For example, if dp2px gives 750
        // for 250dp and 330 for 110dp on a 1080-pixel-wide screen, the query asks for h_750,w_750.
        var path = goodsBean.url ?: ""
        if (path.contains("img.elvovia.cn")) {
            path += "?x-oss-process=image/resize,m_fill,limit_0,h_" + DisplayUtils.dp2px(mContext, 250f) + ",w_" + (screenWidth - DisplayUtils.dp2px(mContext, 110f)) + "/sharpen,100/format,webp"
        }
        // The placeholder shows while the image loads, and the transform rounds the corners with
        // CustomRoundCorner.
        Glide.with(mContext)
                .load(path)
                .placeholder(R.mipmap.icon_default_error_bg)
                .apply(RequestOptions.bitmapTransform(CustomRoundCorner(mContext, 10f, 10f)))
                .into(issvIv!!)
        if (nameTv != null)
            nameTv.text = goodsBean.title ?: ""
        if (priceTv != null)
            priceTv.text = "¥" + goodsBean.price
    }

    /**
     * The handlers read fields such as umShareListener only when clicked, which is after
     * construction finishes; umShareListener is declared after the init block and gets its value
     * only once that block has run.
     */
    private fun setListener() {
        if (issvIv != null) {
            issvIv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    initSaveView()
                }
            })
        }
        if (cancelTv != null) {
            cancelTv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    dismiss()
                }
            })
        }
        if (weixinLl != null) {
            weixinLl.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // ShareAction takes the context as an Activity. A null command is shared as
                    // empty text, and the outcome comes back through umShareListener.
                    ShareAction(mContext as Activity?).setPlatform(SHARE_MEDIA.WEIXIN).withText(goodsBean.command ?: "").setCallback(umShareListener).share()
                }
            })
        }
        if (wxcircleLl != null) {
            wxcircleLl.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    ShareAction(mContext as Activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(goodsBean.command ?: "").setCallback(umShareListener).share()
                }
            })
        }
        if (qqLl != null) {
            qqLl.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    shareQQ()
                }
            })
        }
        if (copyurlLl != null) {
            copyurlLl.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Copies the same command text used by the other share options and confirms
                    // with a toast; the dialog stays open.
                    ClipboardUtil.copy(mContext, goodsBean.command ?: "")
                    ToastUtil.showToast(mContext, "口令复制成功，快去粘贴吧~")
                }
            })
        }
    }

    /**
     * Success, error and cancel all close the dialog, while start does nothing. Success and error
     * also show a toast, and the error toast includes the throwable's message.
     */
    private var umShareListener: UMShareListener = object : UMShareListener {
        /**
         * 分享开始的回调
         *
         * @param platform 平台类型
         */
        override fun onStart(platform: SHARE_MEDIA?) {}

        /**
         * 分享成功的回调
         *
         * @param platform 平台类型
         */
        override fun onResult(platform: SHARE_MEDIA?) {
            ToastUtil.showToast(mContext, "分享成功")
            dismiss()
        }

        /**
         * 分享失败的回调
         *
         * @param platform 平台类型
         * @param t        错误原因
         */
        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            ToastUtil.showToast(mContext, "分享失败:" + t?.message)
            dismiss()
        }

        /**
         * 分享取消的回调
         *
         * @param platform 平台类型
         */
        override fun onCancel(platform: SHARE_MEDIA?) {
            dismiss()
        }
    }

    /**
     * Sends plain text straight to QQ's JumpActivity by explicit component, skipping the system
     * chooser. When CommonUtils reports QQ absent, only a toast is shown and the dialog stays
     * open.
     */
    private fun shareQQ() {
        if (CommonUtils.isQQClientAvailable(mContext)) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.setType("text/plain")
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享")
            shareIntent.putExtra(Intent.EXTRA_TEXT, goodsBean.command)
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
            // Activity.
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val name = ComponentName("com.tencent.mobileqq",
                    "com.tencent.mobileqq.activity.JumpActivity")
            shareIntent.component = name
            mContext.startActivity(shareIntent)
            dismiss()
        } else {
            ToastUtil.showToast(mContext, "您需要安装QQ客户端")
        }
    }

    /**
     * Builds a separate copy of the share card that is never attached, with the image fixed at
     * 300dp square. It fills the card like the preview and saves it once the image arrives.
     */
    private fun initSaveView() {
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.include_shop_share_view, null)
        val params = RelativeLayout.LayoutParams(DisplayUtils.dp2px(mContext, 300f), DisplayUtils.dp2px(mContext, 300f))
        val issvImageView = contentView.findViewById(R.id.issv_iv) as ImageView
        issvImageView.layoutParams = params
        val saveTextView = contentView.findViewById(R.id.issv_save_tv) as TextView?
        val nameTextView = contentView.findViewById(R.id.issv_name_tv) as TextView?
        val priceTextView = contentView.findViewById(R.id.issv_price_tv) as TextView?
        saveTextView?.visibility = View.GONE
        if (nameTextView != null) {
            nameTextView.text = goodsBean.title ?: ""
        }
        if (priceTextView != null) {
            priceTextView.text = "¥" + goodsBean.price
        }
        var path = goodsBean.url ?: ""
        // Same resize query as the preview, but square at 300dp on both sides to match the image
        // view's layout params.
        if (path.contains("img.elvovia.cn")) {
            path += "?x-oss-process=image/resize,m_fill,limit_0,h_" + DisplayUtils.dp2px(mContext, 300f) + ",w_" + DisplayUtils.dp2px(mContext, 300f) + "/sharpen,100/format,webp"
        }
        // A CustomTarget is used so the drawable is set by hand and the save runs only in
        // onResourceReady, after the image is in place.
        Glide.with(mContext).load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        issvImageView.setImageDrawable(resource)
                        // The width is fixed at 300dp in pixels. The screenHeight argument only
                        // feeds the first provisional layout call inside layoutView.
                        layoutView(contentView, DisplayUtils.dp2px(mContext, 300f), screenHeight)
                        val linearLayout = contentView.findViewById<View>(R.id.issv_ll)
                        // Only the issv_ll subtree is captured, so anything outside it in the
                        // inflated card is left out of the saved image.
                        viewSaveToImage(linearLayout)
                    }

                    // Left empty, so the card's ImageView is not reset when Glide clears the
                    // request.
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })

    }

    /**
     * 传入的view必须visibility=View.visible，否则保存不到图片
     *
     * @param v 传入要保存到图片的view
     */
    private fun layoutView(v: View, width: Int, height: Int) {
        // 整个View的大小 参数是左上角 和右下角的坐标
        v.layout(0, 0, width, height)
        /**
         * 当然，measure完后，并不会实际改变View的尺寸，需要调用View.layout方法去进行实际的布局。
         * measure 过程决定了一个View的尺寸，measure 过程结束后，一个 view 获得了自己的尺寸，也就是 getMeasuredWidth() 和 getMeasuredHeight() 两个常量
         *
         *  measure之后，每个View的尺寸就获得了，那么就可以调用layout方法来确定每个View的位置了
         * */
        val measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        // The width is exact, but AT_MOST 10000 lets the content choose its own height up to that
        // cap. The final layout below then uses the measured size.
        val measuredHeight = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST)
        v.measure(measuredWidth, measuredHeight)
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
    }

    /**
     * Renders the view to a bitmap and hands it to FileUtil to store in the system gallery.
     */
    fun viewSaveToImage(view: View) {
        val bmp = loadBitmapFromView(view)
        // 注意bmp有没有释放的必要
        FileUtil.saveToSystemGallery(mContext, bmp)
        view.destroyDrawingCache()
    }

    /**
     * Uses the view's current laid-out size, so it must run after layoutView; a zero width or
     * height makes Bitmap.createBitmap throw. The white fill gives areas the view leaves
     * transparent a solid background.
     */
    private fun loadBitmapFromView(v: View): Bitmap {
        val w = v.width
        val h = v.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.WHITE)
        /** 如果不设置canvas画布为白色，则生成透明  */
        v.layout(0, 0, w, h)
        // Paints the view and its children onto the bitmap-backed canvas rather than the screen.
        v.draw(c)
        return bmp
    }

    companion object {

        private val TAG = ShareViewDialog::class.java.simpleName
    }
}
