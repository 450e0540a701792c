/*
 * Opens the Umeng share board for text, a web link with a thumbnail, or an image, each time
 * offering the same four SHARE_MEDIA targets. Every method builds a ShareAction on the constructor
 * context cast to Activity, attaches the one shared umShareListener and calls open(). Results from
 * any method therefore surface through the same toasts.
 */
package com.ixdaza.smartvillage.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.ixdaza.smartvillage.adapter.booth.viewholder.ToastUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * The context is kept for the instance's lifetime. Every share casts it to Activity, so a
 * non-Activity context fails with ClassCastException at the first share call.
 */
class ShareUtil(private val mContext: Context) {
    /**
     * Success and error show a toast, while cancel and start are ignored, so backing out gives no
     * message. When the throwable or its message is null, the error toast reads 分享失败:null, because
     * string concatenation turns null into the text null.
     */
    private var umShareListener: UMShareListener = object : UMShareListener {
        override fun onResult(shareMedia: SHARE_MEDIA?) {
            ToastUtil.showToast(mContext, "分享成功")
        }

        override fun onError(shareMedia: SHARE_MEDIA?, throwable: Throwable?) {
            ToastUtil.showToast(mContext, "分享失败:" + throwable?.message)
        }

        override fun onCancel(shareMedia: SHARE_MEDIA?) {}

        override fun onStart(shareMedia: SHARE_MEDIA?) {}
    }

    /**
     * 分享文本
     *
     * @param content 内容
     */
    fun shareText(content: String?) {
        //调用友盟分享系统
        ShareAction(
            mContext as Activity
        ).setDisplayList(
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE
        )
            .withText(content).setCallback(umShareListener).open()
    }

    /**
     * 分享链接
     *
     * @param description 内容
     * @param title       标题
     * @param url         链接
     * @param thumb       LOGO图片资源
     */
    fun shareLink(description: String?, title: String, url: String, thumb: Int) {
        // Here the thumbnail comes from an Int resource id. The String overload below passes its
        // string to UMImage instead; otherwise both build the same UMWeb card.
        val web = UMWeb(url)
        web.description = description
        web.title = title
        web.thumb = UMImage(mContext, thumb)
        ShareAction(
            mContext as Activity
        ).setDisplayList(
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE
        )
            .withMedia(web).setCallback(umShareListener).open()
    }

    /**
     * 分享链接
     *
     * @param description 内容
     * @param title       标题
     * @param url         链接
     * @param thumb       LOGO图片
     */
    fun shareLink(description: String?, title: String, url: String, thumb: String) {
        val web = UMWeb(url)
        web.description = description
        web.title = title
        web.thumb = UMImage(mContext, thumb)
        ShareAction(
            mContext as Activity
        ).setDisplayList(
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE
        )
            .withMedia(web).setCallback(umShareListener).open()
    }

    /**
     * 分享图片
     *
     * @param bitmap 图片bitmap
     */
    fun shareBitmap(bitmap: Bitmap) {
        // The bitmap itself is the shared media rather than a link card.
        val image = UMImage(mContext, bitmap)
        ShareAction(
            mContext as Activity
        ).setDisplayList(
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE
        )
            .withMedia(image).setCallback(umShareListener).open()
    }

    /**
     * 分享图片
     *
     * @param drawable 图片资源
     */
    fun shareDrawable(drawable: Int) {
        // The Int is handed to UMImage as a drawable resource id.
        val image = UMImage(mContext, drawable)
        ShareAction(
            mContext as Activity
        ).setDisplayList(
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE
        )
            .withMedia(image).setCallback(umShareListener).open()
    }

}
