/*
 * Shows a full-screen dialog that previews a shared shop item from a ShoppingCommandBean: the
 * product image, the sharer's avatar and name, the share price and the item title. The init block
 * inflates the layout, binds the views, attaches the listeners, stretches the window over the
 * whole screen and reads the screen size, and only then calls showDialog. showDialog must come
 * last because it uses screenWidth to size the image request. Tapping the detail text opens the
 * bean's share URL in the common web view and closes the dialog, while tapping the close icon only
 * dismisses it.
 */
package com.ixdaza.smartvillage.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.ShoppingCommandBean
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.GlideUtil
import com.ixdaza.smartvillage.util.ScreenUtil
import com.ixdaza.smartvillage.widget.CustomRoundCorner

/**
 * 商城口令验证dialog
 */
class ShopCommandViewDialog(private val mContext: Context, private val commandBean: ShoppingCommandBean) : Dialog(mContext, R.style.open_door_dialog_style) {

    companion object {
        private val TAG = ShopCommandViewDialog::class.java.simpleName
    }

    /**
     * Bound once in init from the inflated layout and never reassigned.
     */
    private val dscvIv: ImageView
    private val dscvAvatarIv: ImageView
    private val dscvNameTv: TextView
    private val dscvPriceTv: TextView
    private val dssvGoodNameTv: TextView
    private val dssvDetailTv: TextView
    private val dssvCloseIv: ImageView

    /**
     * Screen size in pixels, read in init before showDialog uses the width for the image request.
     */
    private val screenWidth: Int
    private val screenHeight: Int

    init {

        val layoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = layoutInflater.inflate(R.layout.dialog_shop_command_view, null)
        dscvIv = contentView.findViewById(R.id.dscv_iv)
        dscvAvatarIv = contentView.findViewById(R.id.dscv_avatar_iv)
        dscvNameTv = contentView.findViewById(R.id.dscv_name_tv)
        dscvPriceTv = contentView.findViewById(R.id.dscv_price_tv)
        dssvGoodNameTv = contentView.findViewById(R.id.dssv_good_name_tv)
        dssvDetailTv = contentView.findViewById(R.id.dssv_detail_tv)
        dssvCloseIv = contentView.findViewById(R.id.dssv_close_iv)

        contentView.isFocusable = false

        setContentView(contentView)
        // The listeners read commandBean only when clicked, so attaching them before the views are
        // filled is harmless.
        setListener()

        window.setBackgroundDrawableResource(R.color.transparent_50)
        val window = window
        val lp = window.attributes
        // Clearing the decor padding and using MATCH_PARENT for both sizes lets the
        // half-transparent background cover the entire screen.
        window.decorView.setPadding(0, 0, 0, 0)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp

        screenWidth = ScreenUtil.getInstance(mContext).screenWidth
        screenHeight = ScreenUtil.getInstance(mContext).screenHeight

        // Must stay after screenWidth is assigned, because the image URL's width parameter depends
        // on it.
        showDialog()
    }

    private fun showDialog() {

        // A null image URL falls back to the empty string.
        val imgUrl: String = commandBean.goodsImageUrl ?: ""
        var mUrl = imgUrl

        // Only URLs from this image host get resize parameters appended; any other URL is loaded
        // unchanged.
        if (imgUrl.contains("img.vendor.example")) {
            val requestHeight = 300f
            val height = DisplayUtils.dp2px(mContext, requestHeight)
            val width = DisplayUtils.dp2px(mContext, 70f)
            // Requests a filled crop 300dp tall and as wide as the screen minus 70dp, sharpened
            // and in WebP. For example, at density 3 on a 1080 px screen, h is 900 and w is 1080 -
            // 210 = 870.
            mUrl = imgUrl + "?x-oss-process=image/resize,m_fill,limit_0,h_" + height + ",w_" + (screenWidth - width) + "/sharpen,100/format,webp"
        }

        // The placeholder shows until the load finishes, and the transformation rounds the corners
        // with two radii of 10.
        Glide.with(mContext)
                .load(mUrl)
                .placeholder(R.mipmap.icon_default_error_bg)
                .apply(RequestOptions.bitmapTransform(CustomRoundCorner(mContext, 10f, 10f)))
                .into(dscvIv)

        // The avatar goes through the shared circular-image helper, and a null head image becomes
        // an empty string.
        GlideUtil.loadCircleImage(mContext, dscvAvatarIv, commandBean.headImg ?: "")

        dscvNameTv.text = commandBean.userName.toString()
        // The price is shown exactly as stored, prefixed with the yuan sign, with no rounding.
        dscvPriceTv.text = "¥${commandBean.sharePrice}"
        dssvGoodNameTv.text = commandBean.title.toString()
    }

    private fun setListener() {

        dssvCloseIv.setOnClickListener { dismiss() }

        // When shareUrl is null or empty, the tap does nothing and the dialog stays open.
        dssvDetailTv.setOnClickListener {
            //此处是跳转到相应界面
            if(!TextUtils.isEmpty(commandBean.shareUrl)){
                val bundle = Bundle()
                // The bundle carries the URL, a fixed title and the shopping-mall page type to the
                // shared web view screen.
                bundle.putString(Contants.ENUM_PAGE_URL, commandBean.shareUrl)
                bundle.putString(Contants.ENUM_PAGE_TITLE, "商城")
                bundle.putString(Contants.ENUM_PAGE_TYPE, Contants.ENUM_PAGE_TYPE_SHOPPING_MALL)
                ActivityHelper.goCommmonWebViewActivity(mContext, bundle)
                dismiss()
            }
        }
    }

}
