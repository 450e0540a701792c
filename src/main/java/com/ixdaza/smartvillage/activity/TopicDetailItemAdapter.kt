/*
 * Binds each TopicBean into a cell of the topic detail list. Each cell gets padding that
 * alternates by position, a square image from the first image URL, the content text, an avatar and
 * a nickname. The cell, avatar and content listeners are built anew on each bind from this adapter
 * and the current bean. The adapter exposes its activity through topicDetailActivity.
 */
package com.ixdaza.smartvillage.activity

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.GlideUtil
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder

/**
 * Each item's image is a square whose side is width. The value is read at bind time, so a
 * later change applies to items bound after it.
 */
class TopicDetailItemAdapter(private val activity: TopicDetailActivity, private val width: Int, context: Context): CommonRecyclerAdapter<TopicBean>(context){
    val topicDetailActivity get() = activity

    override fun convert(viewHolder: CommonRecyclerViewHolder, t: TopicBean?, position: Int) {

        val itdiInterestLl = viewHolder.getView<LinearLayout>(R.id.itdi_interest_ll)
        val itdiIv = viewHolder.getView<ImageView>(R.id.itdi_iv)
        val itdiAvatarIv = viewHolder.getView<ImageView>(R.id.itdi_avatar_iv)

        // Even positions get 10dp on the left and 2.5dp on the right, and odd positions the
        // reverse; every cell gets 10dp at the bottom and none at the top.
        if (position%2 == 0) {
            itdiInterestLl.setPadding(DisplayUtils.dp2px(activity, 10f), 0, DisplayUtils.dp2px(activity, 2.5f), DisplayUtils.dp2px(activity, 10f))
        } else {
            itdiInterestLl.setPadding(DisplayUtils.dp2px(activity, 2.5f), 0, DisplayUtils.dp2px(activity, 10f), DisplayUtils.dp2px(activity, 10f))
        }

        val layoutParams = itdiIv.layoutParams
        layoutParams.width = width
        layoutParams.height = width
        itdiIv.layoutParams = layoutParams

        if (!TextUtils.isEmpty(t?.imgUrls)) {
            val imgUrlList = ArrayList<String>()
            imgUrlList.clear()
            // imgUrls holds one URL or several joined by ';', so "a.jpg;b.jpg" splits to [a.jpg,
            // b.jpg], and only the first entry is shown.
            if (t?.imgUrls?.contains(";") == true) {
                val imgTempArray = t?.imgUrls?.split(";")
                if (imgTempArray != null) {
                    if(imgTempArray.isNotEmpty() && imgTempArray.size>0){
                        imgUrlList.addAll(imgTempArray)
                    }
                }
            } else {
                imgUrlList.add(t?.imgUrls?:"")
            }

            if (imgUrlList.isNotEmpty() && imgUrlList.size > 0) {
                // GIF URLs load as they are; other URLs get an OSS image-processing query that
                // fill-resizes, sharpens and converts to webp, e.g. width 300 appends h_300,w_300.
                if (imgUrlList[0].endsWith(".gif")) {
                    GlideUtil.loadOriginalImageRoundedCorners(activity, itdiIv, imgUrlList[0].toString())
                } else {
                    GlideUtil.loadOriginalImageRoundedCorners(activity, itdiIv, imgUrlList[0]+"?x-oss-process=image/resize,m_fill,limit_0,h_"+width+",w_"+width+"/sharpen,100/format,webp")
                }
            } else {
                itdiIv?.setImageResource(R.mipmap.icon_default_error_bg)
            }

            // The open-topic listener is set only when image URLs exist; the else branch clears
            // it, so a recycled holder does not keep the previous item's listener.
            val interestClickListener = TopicItemOpenClickListener(this, t)
            itdiInterestLl?.setOnClickListener(interestClickListener)

        } else {
            itdiIv?.setImageResource(R.mipmap.icon_default_error_bg)
            itdiInterestLl?.setOnClickListener(null)
        }

        val tempContent = t?.content?:""
        viewHolder.setText(R.id.itdi_content_tv, tempContent)
        var avatarUrl = ""
        // The avatar loads as a circle only when headPicUrl is non-empty.
        if (!TextUtils.isEmpty(t?.headPicUrl)) {
            avatarUrl = t?.headPicUrl?:""
            GlideUtil.loadCircleImage(activity, itdiAvatarIv, avatarUrl)
        }

        // A bean whose userId equals the signed-in user's gets "(我)" after the nickname; a null
        // nickname prints as "null" in either branch.
        if (t?.userId == activity.mUserInfo?.userId) {
            viewHolder.setText(R.id.itdi_name_tv, "${t?.nickName}(我)")
        } else {
            viewHolder.setText(R.id.itdi_name_tv, t?.nickName.toString())
        }

        // The avatar-tap and content long-press listeners each carry this adapter and the current
        // bean.
        viewHolder.setOnClickListener(R.id.itdi_avatar_iv, TopicItemUserClickListener(this, t))

        viewHolder.setOnLongClickListener(R.id.itdi_content_tv, TopicItemLongClickListener(this, t))
    }

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.item_topic_detail_interest
    }
}
