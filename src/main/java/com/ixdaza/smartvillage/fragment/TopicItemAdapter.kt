/*
 * Fills one community feed row for a topic. It picks an ad layout or a normal post layout from
 * topicType, where -1 marks an ad and 1 an official post. It then adjusts the name, tag, follow
 * button and status label by whether the current user wrote the post. convert reads currentUserId,
 * pagePosition and selectRoom from the owning CommunityItemFragment, and hands the image grid and
 * click wiring back to it through setGvData and setTopicListener. Rows are recycled, so each
 * branch sets views visible or hidden explicitly, and later steps overwrite earlier ones for the
 * tag and follow views.
 */
package com.ixdaza.smartvillage.fragment

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.GlideUtil
import com.ixdaza.smartvillage.util.ShapeUtil
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder

/**
 * Binds TopicBean rows into booth_topic_item; width is the full width an image grid may use.
 */
class TopicItemAdapter(val fragment: CommunityItemFragment, private val width: Int, mContext: Context) : CommonRecyclerAdapter<TopicBean>(mContext) {
    /**
     * The steps run in a fixed order. bti_tag_tv and bti_like_tv are written by more than one step
     * and the last write wins, so reordering changes what own, official or ad rows show.
     */
    override fun convert(viewHolder: CommonRecyclerViewHolder, t: TopicBean?, position: Int) {
        val civAva = viewHolder.getView<ImageView>(R.id.bti_avatar_iv)
        val tvCare = viewHolder.getView<TextView>(R.id.bti_like_tv)
        val ivAD = viewHolder.getView<ImageView>(R.id.bti_ad_iv)
        if (!TextUtils.isEmpty(t?.headPicUrl)) {//用户图片
            GlideUtil.loadCircleImage(fragment.activity, civAva, t?.headPicUrl ?: "")
        } else {
            civAva?.setImageResource(R.mipmap.icon_photo_default)
        }
        //自己发布的帖子状态 （0：已发布,1：待发布，2：发布失败，3：审核失败，4：图片涉嫌违规）
        if (t?.topicStatus == 0) {//已发布 不显示tag
            viewHolder.setVisible(R.id.bti_upload_msg_tv, false)
        } else {
            viewHolder.setVisible(R.id.bti_upload_msg_tv, true)
            when (t?.topicStatus) {
                1 -> viewHolder.setText(R.id.bti_upload_msg_tv, "发布中")
                2, 3 -> viewHolder.setText(R.id.bti_upload_msg_tv, "发布失败")
                4 -> viewHolder.setText(R.id.bti_upload_msg_tv, "图片涉嫌违规")
                else -> viewHolder.setVisible(R.id.bti_upload_msg_tv, false)
            }
        }
        if (t?.topicType == -1) {//广告
            ivAD?.visibility = View.VISIBLE
            // The click listener is only attached when imgUrls is non-empty, and it receives the
            // whole URL list together with the bean.
            if (!TextUtils.isEmpty(t.imgUrls)) {
                var imageUrls = ArrayList<String>()
                imageUrls.clear()
                // A semicolon list such as "a.jpg;b.jpg" gives two entries, and only a.jpg is
                // loaded into the ad image. A value without ';' becomes a one-element list.
                if (t.imgUrls?.contains(";") == true) {
                    imageUrls = t.imgUrls?.split(";") as ArrayList<String>
                } else {
                    imageUrls.add(t.imgUrls ?: "")
                }
                if (imageUrls.size > 0) {
                    GlideUtil.loadOriginalImage(fragment.activity, ivAD, imageUrls[0])
                }
                ivAD?.setOnClickListener {
                    //广告点击
                    fragment.onAdClick(imageUrls, t)
                }
            }
            // Ads hide the content text, image grid, tag/report row and comment/praise/share bar.
            // The else branch restores all four for recycled rows.
            viewHolder.setVisible(R.id.bti_content_tv, false)
            viewHolder.setVisible(R.id.bti_gv, false)
            viewHolder.setVisible(R.id.bti_type_report_ll, false)
            viewHolder.setVisible(R.id.bti_comment_praise_share_rl, false)
        } else {
            ivAD?.visibility = View.GONE
            viewHolder.setVisible(R.id.bti_content_tv, true)
            viewHolder.setVisible(R.id.bti_gv, true)
            viewHolder.setVisible(R.id.bti_type_report_ll, true)
            viewHolder.setVisible(R.id.bti_comment_praise_share_rl, true)
        }
        // Own posts get the (我) suffix, and their follow button and tag are hidden. The status
        // step further down may show the follow button again.
        if (t?.userId == fragment.currentUserId) {//自己发布的
            viewHolder.setText(R.id.bti_name_tv, "${t?.nickName}(我)")
            viewHolder.setVisible(R.id.bti_like_tv, false)
            viewHolder.setVisible(R.id.bti_tag_tv, false)
        } else {//别人的帖子
            viewHolder.setText(R.id.bti_name_tv, t?.nickName ?: "")
            if (t?.topicType == 1) {//官方的
                viewHolder.setVisible(R.id.bti_like_tv, false)
            } else {
                viewHolder.setVisible(R.id.bti_like_tv, true)
            }
            if (t?.topicType == -1) {//广告的
                viewHolder.setVisible(R.id.bti_tag_tv, false)
            } else {
                viewHolder.setVisible(R.id.bti_tag_tv, true)
            }
        }
        // On pages 0 to 2, a row with the same areaCode as selectRoom reads 同小区, otherwise the
        // same cityCode reads 同城, otherwise the province name is shown. A null selectRoom compares
        // as null, so it matches only rows whose code is also null. Page 3 hides the tag, page 4
        // shows it only for official posts, and other pages keep the visibility chosen above.
        when (fragment.pagePosition) {//社区模块（全部，精华，关注，附近 同小区，同城，同省，官方）
            0, 1, 2 -> {
                if (fragment.selectRoom?.areaCode == t?.areaCode) {
                    viewHolder.setText(R.id.bti_tag_tv, "同小区")
                } else if (fragment.selectRoom?.cityCode == t?.cityCode) {
                    viewHolder.setText(R.id.bti_tag_tv, "同城")
                } else {
                    viewHolder.setText(R.id.bti_tag_tv, t?.provinceDes ?: "")
                }
            }
            3 -> viewHolder.setVisible(R.id.bti_tag_tv, false)
            4 -> {
                if (t?.topicType == 1) {
                    viewHolder.setVisible(R.id.bti_tag_tv, true)
                } else {
                    viewHolder.setVisible(R.id.bti_tag_tv, false)
                }
            }
        }
        // This runs after the page step, so an official post's tag reads 官方 whichever page text
        // was set. The name colour is set in both branches so recycled rows drop the blue.
        if (t?.topicType == 1) {
            viewHolder.setText(R.id.bti_tag_tv, "官方")
            viewHolder.setTextColorRes(R.id.bti_name_tv, "#5B83F7")
            viewHolder.setVisible(R.id.bti_official_symbols_iv, true)
        } else {
            viewHolder.setTextColorRes(R.id.bti_name_tv, "#1B1B1B")
            viewHolder.setVisible(R.id.bti_official_symbols_iv, false)
        }
        // tvCare is the same bti_like_tv view. For ads it becomes a white 广告∨ label on a
        // translucent background with 3dp corners. Otherwise followFlag picks the outlined 已关注 or
        // the filled 关注 style.
        if (t?.topicType == -1) {//广告位
            tvCare?.text = "广告∨"
            tvCare?.setTextColor(Color.parseColor("#FFFFFF"))
            ShapeUtil.setViewBackGround(tvCare, "#30000000", 0, null, DisplayUtils.dp2px(fragment.activity, 3f))
        } else {
            when {
                t?.followFlag == true -> {
                    viewHolder.setText(R.id.bti_like_tv, "已关注")
                    viewHolder.setTextColorRes(R.id.bti_like_tv, "#5B83F7")
                    viewHolder.setBackgroundRes(R.id.bti_like_tv, R.drawable.bg_shape_5b83f7_hollow_10)
                }
                else -> {
                    viewHolder.setText(R.id.bti_like_tv, "关注")
                    viewHolder.setTextColorRes(R.id.bti_like_tv, "#FFFFFF")
                    viewHolder.setBackgroundRes(R.id.bti_like_tv, R.drawable.bg_shape_5b83f7_solid_10)
                }
            }
        }
        // This overrides the follow view for own posts. Statuses 2 and 3 turn it into 重试, status 4
        // into 修改, and every other status hides it.
        if (t?.userId == fragment.currentUserId) {//自己发布的
            //自己发布的帖子状态 （0：已发布,1：待发布，2：发布失败，3：审核失败，4：图片涉嫌违规）
            when (t?.topicStatus) {
                2, 3 -> {
                    viewHolder.setVisible(R.id.bti_like_tv, true)
                    viewHolder.setText(R.id.bti_like_tv, "重试")
                }
                4 -> {
                    viewHolder.setVisible(R.id.bti_like_tv, true)
                    viewHolder.setText(R.id.bti_like_tv, "修改")
                }
                else -> viewHolder.setVisible(R.id.bti_like_tv, false)
            }
        }

        viewHolder.setText(R.id.bti_time_tv, t?.postTime ?: "")
        viewHolder.setText(R.id.bti_content_tv, t?.content ?: "")
        // Ads skip setGvData because their grid is hidden. width lets the fragment size the image
        // grid.
        if (t?.topicType != -1) {
            fragment.setGvData(width, viewHolder, t, position)//设置图片集合
        }
        viewHolder.setText(R.id.bti_type_tv, t?.tagName ?: "")//帖子标签
        if (t?.favoriteFlag == true) {//点赞标记
            viewHolder.setImageResource(R.id.bti_praise_iv, R.mipmap.icon_praise_give)
        } else {
            viewHolder.setImageResource(R.id.bti_praise_iv, R.mipmap.icon_praise_cancel)
        }
        viewHolder.setText(R.id.bti_praise_tv, "${t?.favoriteTotalStr}")//点赞数量
        viewHolder.setText(R.id.bti_comment_tv, "${t?.commentTotalStr}")//评论数量
        fragment.setTopicListener(viewHolder, t, position)//点击事件
    }

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.booth_topic_item
    }
}
