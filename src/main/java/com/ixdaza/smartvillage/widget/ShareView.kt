/*
 * Renders a TopicBean as an offscreen share card and passes the resulting bitmap to ShareUtil.
 * initView inflates a detached layout and fills in the avatar, name, tag and text. It then either
 * waits for Glide to deliver the first picture or hides the picture view. Each of its three
 * finishing paths calls layoutView before viewSaveToImage, because a view that is never attached
 * gets no size unless it is measured and laid out by hand. loadBitmapFromView then draws that
 * laid-out view onto a white bitmap.
 */
package com.ixdaza.smartvillage.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.GlideUtil
import com.ixdaza.smartvillage.util.ScreenUtil
import com.ixdaza.smartvillage.util.ShareUtil

/**
 * 分享-图片
 */
class ShareView(private val mContext: Context, private val topicBean: TopicBean) {

    /**
     * When the topic has image URLs, the share happens later in a Glide callback rather than
     * before this method returns.
     */
    fun initView() {
        @SuppressLint("InflateParams")
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.share_view, null)
        val shareViewIv = rootView.findViewById<ImageView>(R.id.share_view_iv)
        val shareViewAvatarIv = rootView.findViewById<ImageView>(R.id.share_view_avatar_iv)
        val nameTv = rootView.findViewById<TextView>(R.id.share_view_name_tv)
        val tagTv = rootView.findViewById<TextView>(R.id.share_view_tag_tv)
        val contentTv = rootView.findViewById<TextView>(R.id.share_view_content_tv)

        if (topicBean !== null) {
            //头像
            if (!TextUtils.isEmpty(topicBean.headPicUrl)) {
                val headPicUrl = topicBean.headPicUrl ?: ""
                GlideUtil.loadCircleImage(mContext, shareViewAvatarIv, headPicUrl)
            }

            //姓名、标签、内容
            nameTv?.text = topicBean.nickName
            tagTv?.text = topicBean.tagName
            contentTv?.text = topicBean.content

            //图片
            val screenWidth = ScreenUtil.getInstance(mContext).screenWidth
            // The screen width becomes the card's exact width and the OSS resize width. The height
            // is only used as a bound for the first layout pass.
            val screenHeight = ScreenUtil.getInstance(mContext).screenHeight

            if (!TextUtils.isEmpty(topicBean.imgUrls)) {
                val imgUrls = topicBean.imgUrls
                // Only the first entry of the semicolon-separated list is shown, so "a.jpg;b.jpg"
                // loads just a.jpg. The emptiness check above means split yields at least one
                // element.
                val list = imgUrls?.split(";")

                if (list != null && list.isNotEmpty() && list.isNotEmpty()) {
                    var finalUrl1 = list[0]
                    // Non-GIF URLs get OSS processing parameters: fill to height dp2px(400) by the
                    // screen width, sharpen, and convert to webp. For example, at density 3 on a
                    // 1080-pixel-wide screen this gives h_1200,w_1080. GIF URLs are requested
                    // unchanged.
                    if (!list[0].endsWith(".gif")) {
                        finalUrl1 = (list[0]
                                + "?x-oss-process=image/resize,m_fill,limit_0,h_"
                                + DisplayUtils.dp2px(mContext, 400f) + ",w_" + screenWidth
                                + "/sharpen,100/format,webp")
                    }
                    val finalUrl = finalUrl1
                    Glide.with(mContext)
                        .load(finalUrl)
                        .into(object : CustomTarget<Drawable>() {

                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?,
                            ) {
                                // The drawable must be set before layoutView so that measuring
                                // accounts for the picture's size; otherwise the captured card
                                // would be sized without it.
                                shareViewIv.setImageDrawable(resource)

                                // 注意顺序
                                layoutView(rootView, screenWidth, screenHeight)
                                val viewSv = rootView.findViewById<View>(R.id.share_view_sv)
                                viewSaveToImage(viewSv)
                            }

                            // Nothing needs releasing here, because the drawable has already been
                            // drawn into the bitmap.
                            override fun onLoadCleared(placeholder: Drawable?) {}

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                // Without the picture, share the rest with no empty gap.
                                shareViewIv.visibility = View.GONE

                                layoutView(rootView, screenWidth, screenHeight)
                                val viewSv = rootView.findViewById<View>(R.id.share_view_sv)
                                viewSaveToImage(viewSv)
                            }


                        })
                }
            } else {
                // With no image URL, the picture is hidden and the card is shared right away,
                // without waiting for any load.
                shareViewIv?.visibility = View.GONE

                layoutView(rootView, screenWidth, screenHeight)
                val viewSv = rootView.findViewById<View>(R.id.share_view_sv)
                viewSaveToImage(viewSv)
            }

        }

    }

    /**
     * Width is forced to exactly the given value, while height may grow to fit the content up to
     * 10000 pixels. The final layout then applies the measured size, so the card is as tall as its
     * text and picture need.
     */
    private fun layoutView(v: View, width: Int, height: Int) {
        v.layout(0, 0, width, height)
        val measuredWidth = View.MeasureSpec.makeMeasureSpec(
            width,
            View.MeasureSpec.EXACTLY
        )
        val measuredHeight = View.MeasureSpec.makeMeasureSpec(
            10000,
            View.MeasureSpec.AT_MOST
        )
        v.measure(measuredWidth, measuredHeight)
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
    }

    /**
     * 将view绘制成图片并分享
     *
     * @param view
     */
    fun viewSaveToImage(view: View) {
        val bitmap = loadBitmapFromView(view)
        ShareUtil(mContext).shareBitmap(bitmap)
        view.destroyDrawingCache()
    }

    private fun loadBitmapFromView(v: View): Bitmap {
        // Bitmap.createBitmap rejects a zero width or height, so the view must already have been
        // laid out by layoutView.
        val w = v.width
        val h = v.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.WHITE)
        /** 如果不设置canvas画布为白色，则生成透明 */

        v.layout(0, 0, w, h)
        v.draw(c)
        return bmp
    }


}
