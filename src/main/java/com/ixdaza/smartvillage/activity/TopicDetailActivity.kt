/*
 * Shows one community topic with its author header, image grid, up to three recent comments with
 * their replies, and a paged list of related topics, and lets the user comment, reply, like,
 * follow, report, copy and delete. onCreate reads the topic from the launching bundle, builds the
 * header in initData and attaches it to td_xrv in setTopicDetailItem; onResume then refreshes the
 * topic and comments from the server. Every network call runs on the io scheduler and delivers on
 * the main thread, where it changes the shared fields topicBean, commentList, commentTotal,
 * topicList or current and calls setHeadViewInfo, which rebuilds the whole header from those
 * fields. commentPosition decides whether the send button posts a new comment or a reply.
 */
package com.ixdaza.smartvillage.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.CommentBean
import com.ixdaza.smartvillage.bean.CommentCommintResultBean
import com.ixdaza.smartvillage.bean.CommentReplyBean
import com.ixdaza.smartvillage.bean.CommentResultBean
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.bean.ReportBean
import com.ixdaza.smartvillage.bean.ReportResultBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.bean.TopicResultBean
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.dialog.CustomSelectDialog
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.ClipboardUtil
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.FastClickUtil
import com.ixdaza.smartvillage.util.GlideUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.ImeUtil
import com.ixdaza.smartvillage.util.ListViewUtil
import com.ixdaza.smartvillage.util.NumberFormatUtils
import com.ixdaza.smartvillage.util.ScreenUtil
import com.ixdaza.smartvillage.util.ShapeUtil
import com.ixdaza.smartvillage.util.TextViewSpanUtil
import com.ixdaza.smartvillage.util.VibratorUtil
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.ixdaza.smartvillage.widget.ShareView
import com.hitomi.tilibrary.style.IIndexIndicator
import com.hitomi.tilibrary.style.IProgressIndicator
import com.hitomi.tilibrary.style.index.NumberIndexIndicator
import com.hitomi.tilibrary.style.progress.ProgressBarIndicator
import com.hitomi.tilibrary.transfer.TransferConfig
import com.hitomi.tilibrary.transfer.Transferee
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.vicpin.krealmextensions.queryFirst
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import kotlinx.android.synthetic.main.activity_topic_detail.*

import java.util.ArrayList
import java.util.Random

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TopicDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Comment total from the last comment list response, raised by one after each local post; it
     * only decides whether the header shows the topic-level "view all" link, while the count label
     * reads topicBean instead.
     */
    private var commentTotal: Int = 0
    /**
     * Header layout inflated once in initHeadView and attached to td_xrv; setHeadViewInfo looks up
     * its children again on every refresh, so it must exist before that method runs or every
     * lookup yields null.
     */
    private var headView: View? = null
    /**
     * Whether the topic text is currently expanded past two lines; flipped by each tap on the
     * content text.
     */
    private var isExpandDescripe = false
    /**
     * Logged-in user and selected room, read from the local store in initData; either may be null,
     * and most uses fall back to 0 or an empty value.
     */
    var mUserInfo: UserInfoBean? = null
    private var selectRoom: RoomBean? = null
    private var topicAdapter: CommonRecyclerAdapter<TopicBean>? = null
    /**
     * Topic on screen; starts as the copy from the launching bundle and is replaced whenever
     * getTopicDetail returns a server copy.
     */
    var topicBean: TopicBean? = null
    var transferee: Transferee? = null
    /**
     * Index into commentList of the comment being answered, or -1 when the send button should post
     * a top-level comment; set back to -1 after each successful post, reply or delete.
     */
    var commentPosition = -1
    /**
     * Report reasons fetched once and cached; reports holds their descriptions at the same
     * indices, so a position picked in the complaint dialog indexes straight back into this list.
     */
    private var reportsList: ArrayList<ReportBean> = ArrayList()
    private var reports = ArrayList<String>()
    private val appClient = YeZhuAppClient()
    /**
     * Comments drawn in the header; commintComment keeps it at three entries at most, and
     * getCommentList clears and refills it.
     */
    var commentList: ArrayList<CommentBean> = ArrayList()
    /**
     * One-based page of the related topic list; reset to 1 on refresh, raised on load more and
     * rolled back when a later page fails.
     */
    private var current = 1
    /**
     * Backing list of the related topics adapter; whether it is empty also decides if the header's
     * related section is shown.
     */
    private var topicList: ArrayList<TopicBean> = ArrayList()

    /**
     * Layout resource that the synthetic view accessors used in this class, such as td_xrv and
     * icrp_input_et, resolve against.
     */
    override fun initLayout(): Int {
        return R.layout.activity_topic_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("动态详情", false)
        transferee = Transferee.getDefault(this)
        try {
            // The topic arrives serialized under "data" inside the bundle stored at
            // Contants.BUNDLE_KEY; a missing bundle or a wrong type leaves topicBean null, and
            // later requests then send null or fallback ids.
            val intent = intent.getBundleExtra(Contants.BUNDLE_KEY)
            if (intent != null) {
                topicBean = intent.getSerializable("data") as TopicBean
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Order matters: initData inflates headView and fills it from the bundle topic,
        // setTopicDetailItem then attaches that same view as the list header, and getTopicList
        // loads page 1 of related topics.
        initData()
        setTopicDetailItem()
        getTopicList()
    }

    /**
     * Runs on first start and again whenever the user comes back, for example from the comment or
     * reply screens, so counts, flags and the three drawn comments are fetched again rather than
     * kept from local edits.
     */
    override fun onResume() {
        super.onResume()
        getTopicDetail()
        getCommentList()
    }

    /**
     * Replaces topicBean with the server's copy when the response carries one, overwriting local
     * flags and totals; a null response, body or data leaves the current topic as it is.
     */
    private fun getTopicDetail() {
        val options = RequestOptions.getTopicDetailsOptionRequestOptions(topicBean?.topicId, mUserInfo?.userId)
        appClient.getTopicDetails(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ topicDetailResultBean ->
            if (topicDetailResultBean != null) {
                val body = topicDetailResultBean.body
                if (body != null) {
                    val topicDetailBean = body.data
                    if (topicDetailBean != null) {
                        topicBean = topicDetailBean
                        setHeadViewInfo()
                    }
                }
            }
        }, TopicDetailErrorAction)
    }

    /**
     * Routes taps on the send button and on the comment, like and share buttons of the bottom bar
     * by view id.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.icrp_publish_tv) {
            // A second send within 3000 ms of the previous one is rejected before the login or
            // content checks.
            if (FastClickUtil.isFastClick(3000)) {
                showToast("你点击太快了")
                return
            } else if (!HaAccountManager.getManager().isLogined()) {
                ActivityHelper.goLoginActivity(this)
                return
            } else {
                var content = ""
                val text = icrp_input_et
                if (text != null) {
                    content = text.text.toString()
                }
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "请输入评论的内容", Toast.LENGTH_SHORT).show()
                    return
                } else if (commentPosition == -1) {
                    commintComment()
                } else {
                    commitCommentReply()
                }
            }
        } else if (id == R.id.td_fl_comment_rl) {
            // Opens the full comment screen for this topic, passing isNotifyIme as false.
            val bundle = Bundle()
            bundle.putSerializable("data", topicBean)
            bundle.putBoolean("isNotifyIme", false)
            ActivityHelper.toCommentDetailActivity(this, bundle)
        } else if (id == R.id.td_fl_like_rl) {
            if (!HaAccountManager.getManager().isLogined()) {
                ActivityHelper.goLoginActivity(this)
                return
            }
            // The login check above is the only one on this path; topicLike does not check login
            // itself.
            topicLike(topicBean)
        } else {
            if (id == R.id.td_fl_share_rl) {
                // Sharing needs a loaded topic; with topicBean null the tap does nothing.
                topicBean?.let { ShareView(this, it).initView() }
            }
        }
    }

    /**
     * 评论
     */
    fun commintComment() {
        // Posts the input text as a comment on topicBean under the selected room, then updates the
        // header from the returned comment without fetching the list again.
        val text = icrp_input_et
        val options = RequestOptions.commintCommentOptionRequestOptions(text?.text.toString(),
            topicBean?.topicId ?: "", mUserInfo?.userId ?: 0, selectRoom?.roomId, topicBean?.userId)
        appClient.commintComment(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ commentCommintResultBean: CommentCommintResultBean? ->
            val data = commentCommintResultBean?.body?.data
            if (data != null) {
                if (commentList != null && !commentList.isEmpty()) {
                    // Keeps the drawn list at three: with three entries the last is dropped before
                    // the new one goes to the front, so [A, B, C] becomes [new, A, B]; with fewer
                    // entries the list just grows.
                    if (commentList.size == 3) {
                        commentList.removeAt(2)
                    }
                }
                commentList.add(0, commentCommintResultBean?.body?.data!!)
                // Both counters move together: commentTotal drives the view-all threshold and
                // topicBean.commentTotal is the stored topic count.
                commentTotal = commentTotal + 1
                topicBean?.commentTotal = (topicBean?.commentTotal ?: 0) + 1
                setHeadViewInfo()
                showToast("评论成功")
                // Puts the input row back to its idle state: top-level mode, default hint, empty
                // text, bottom bar shown again and keyboard hidden.
                commentPosition = -1
                icrp_input_et?.hint = "说点什么吧..."
                icrp_input_et?.setText("")
                icrp_rl?.visibility = View.GONE
                td_bottom_ll?.visibility = View.VISIBLE
                ImeUtil.hideIme(this)
            } else {
                showToast("操作失败")
            }
        }, { throwable ->
            val message = if (throwable?.message == null) "操作失败" else throwable.message
            // Falls back to the generic failure text when the error carries no message.
            showToast(message.toString())
        })
    }

    /**
     * 回复评论
     */
    private fun commitCommentReply() {
        // Sends the input text as a reply to commentList[commentPosition], addressed to that
        // comment's author; commentPosition must still point at a valid entry both now and when
        // the response arrives.
        val options = RequestOptions.commintCommentReplayOptionRequestOptions(icrp_input_et?.text.toString(),
            commentList[commentPosition].commentId ?: "", mUserInfo?.userId
            ?: 0, selectRoom?.roomId ?: 0, commentList[commentPosition].userId)
        appClient.commintCommentReply(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ commentReplyCommintResultBean ->
            if (commentReplyCommintResultBean != null && commentReplyCommintResultBean.body?.data != null) {
                val replyTotal = commentList[commentPosition].replyTotal
                val answerList = commentList[commentPosition].answerList
                // Locally at most two replies are kept: the new reply is appended when exactly one
                // exists, left out when two or more exist, and becomes a new single-entry list
                // when there were none.
                if (answerList != null && answerList.isNotEmpty() && answerList.size > 0) {
                    if (answerList.size == 1) {
                        answerList.add(commentReplyCommintResultBean.body?.data!!)
                    }
                } else {
                    val commentReplyBeen: ArrayList<CommentReplyBean> = ArrayList()
                    commentReplyBeen.clear()
                    commentReplyBeen.add(commentReplyCommintResultBean.body?.data!!)
                    commentList[commentPosition].answerList = commentReplyBeen
                }
                // Rebuilding the header redraws the reply block of the changed comment from its
                // answerList.
                setHeadViewInfo()
                showToast("评论成功")
                commentPosition = -1
                icrp_input_et?.hint = "说点什么吧..."
                icrp_input_et?.setText("")
                icrp_rl?.visibility = View.GONE
                td_bottom_ll?.visibility = View.VISIBLE
                ImeUtil.hideIme(this)
            } else {
                showToast("操作失败")
            }
        }, { throwable ->
            val message = if (throwable?.message == null) "操作失败" else throwable.message
            showToast(message.toString())
        })
    }

    /**
     * Loads the stored user and room, sets the bottom like icon from the bundle topic, builds and
     * fills the header and wires the bottom bar; runs once from onCreate.
     */
    fun initData() {
        // queryFirst returns the first stored record matching the given query, or null when none
        // exists.
        mUserInfo = UserInfoBean().queryFirst(InitDataUserInfoQuery)
        selectRoom = RoomBean().queryFirst(InitDataRoomQuery)
        if (topicBean?.favoriteFlag ?: false) {
            td_fl_like_iv?.setImageResource(R.mipmap.icon_praise_give)
        } else {
            td_fl_like_iv?.setImageResource(R.mipmap.icon_praise_cancel)
        }
        initHeadView()
        setHeadViewInfo()
        // The input row starts hidden and its field unfocusable, so the keyboard does not open on
        // entry; showSoftInput reverses these settings.
        icrp_rl?.visibility = View.GONE
        td_bottom_ll?.visibility = View.VISIBLE
        icrp_input_et?.isFocusable = false
        icrp_input_et?.isFocusableInTouchMode = false
        icrp_publish_tv?.setOnClickListener(this)
        td_bottom_ll?.setOnClickListener(this)
        td_fl_like_rl?.setOnClickListener(this)
        // Each of the three bottom buttons gets the same light grey background.
        td_fl_like_rl?.let { ShapeUtil.setViewBackGround(it, null, "#F6F6F6", 0) }
        td_fl_comment_rl?.setOnClickListener(this)
        td_fl_comment_rl?.let { ShapeUtil.setViewBackGround(it, null, "#F6F6F6", 0) }
        td_fl_share_rl?.setOnClickListener(this)
        td_fl_share_rl?.let { ShapeUtil.setViewBackGround(it, null, "#F6F6F6", 0) }
    }

    /**
     * Inflated without a parent, so it gets layout params only once td_xrv adds it as a header.
     */
    private fun initHeadView() {
        this.headView = LayoutInflater.from(this).inflate(R.layout.include_head_topic_detail, null)
    }

    /**
     * 设置详情
     */
    private fun setHeadViewInfo() {
        // Any exception while filling the header stops the rest of this method and only prints the
        // stack trace.
        try {
            // Views are looked up again on every call; a null headView makes all of them null, and
            // every step below then does nothing.
            val bti_avatar_iv = headView?.findViewById<ImageView>(R.id.bti_avatar_iv)
            val bti_official_symbols_iv = headView?.findViewById<ImageView>(R.id.bti_official_symbols_iv)
            val bti_name_tv = headView?.findViewById<TextView>(R.id.bti_name_tv)
            val bti_tag_tv = headView?.findViewById<TextView>(R.id.bti_tag_tv)
            val bti_like_tv = headView?.findViewById<TextView>(R.id.bti_like_tv)
            val bti_time_tv = headView?.findViewById<TextView>(R.id.bti_time_tv)
            val bti_content_tv = headView?.findViewById<TextView>(R.id.bti_content_tv)
            val bti_gv = headView?.findViewById<GridView>(R.id.bti_gv)
            val bti_type_tv = headView?.findViewById<TextView>(R.id.bti_type_tv)
            val bti_report_ll = headView?.findViewById<LinearLayout>(R.id.bti_report_ll)
            val bti_comment_praise_share_rl = headView?.findViewById<RelativeLayout>(R.id.bti_comment_praise_share_rl)

            val itd_avatar_iv = headView?.findViewById<ImageView>(R.id.itd_avatar_iv)
            val itd_comment_count_tv = headView?.findViewById<TextView>(R.id.itd_comment_count_tv)
            val itd_praise_count_tv = headView?.findViewById<TextView>(R.id.itd_praise_count_tv)
            val itd_comment_reply_rl_input = headView?.findViewById<RelativeLayout>(R.id.itd_comment_reply_rl_input)
            val itd_comment_reply_ll = headView?.findViewById<LinearLayout>(R.id.itd_comment_reply_ll)
            val itd_interest_ll = headView?.findViewById<LinearLayout>(R.id.itd_interest_ll)
            // Listeners here are replaced on every refresh. The avatar opens the author's profile
            // only when topicType is not 1, the case labelled official below, and hides the custom
            // title when the author is the logged-in user.
            bti_avatar_iv?.setOnClickListener {
                if (topicBean?.topicType != 1) {
                    if (!HaAccountManager.getManager().isLogined()) {
                        ActivityHelper.goLoginActivity(this)
                    } else {
                        val bundle = Bundle()
                        bundle.putLong("userId", topicBean?.userId ?: 0)
                        bundle.putString("nickName", topicBean?.nickName)
                        bundle.putString("headPicUrl", topicBean?.headPicUrl)
                        if (topicBean?.userId == HaAccountManager.getManager().userId) {
                            bundle.putBoolean("isShowCustomTitle", false)
                        }
                        ActivityHelper.toUserDetailActivity(this, bundle)
                    }
                }
            }

            val headPicUrl = topicBean?.headPicUrl
            if (headPicUrl != null) {
                if (bti_avatar_iv != null) {
                    GlideUtil.loadCircleImage(this, bti_avatar_iv, headPicUrl)
                }
            }
            // For the user's own topic the location tag and follow button are hidden; two null ids
            // also compare equal here.
            val areEqual = mUserInfo?.userId == topicBean?.userId
            if (areEqual) {
                bti_name_tv?.text = "${topicBean?.nickName}(我)"
                bti_tag_tv?.visibility = INVISIBLE
                bti_like_tv?.visibility = INVISIBLE
            } else {
                bti_name_tv?.text = topicBean?.nickName
                bti_tag_tv?.visibility = VISIBLE
                if (topicBean?.topicType == 1) {
                    bti_like_tv?.visibility = INVISIBLE
                } else {
                    bti_like_tv?.visibility = VISIBLE
                }
                // The tag takes the closest match in order: same area gives the same-community
                // label, else same city, else the author's province text; a topic from another
                // area of the same city shows the same-city label. Official topics then overwrite
                // it with the official label.
                if (selectRoom?.areaCode == topicBean?.areaCode) {
                    bti_tag_tv?.text = "同小区"
                } else if (selectRoom?.cityCode == topicBean?.cityCode) {
                    bti_tag_tv?.text = "同城"
                } else {
                    bti_tag_tv?.text = topicBean?.provinceDes
                }
                if (topicBean?.topicType == 1) {
                    bti_tag_tv?.text = "官方"
                    bti_official_symbols_iv?.visibility = VISIBLE
                    bti_name_tv?.setTextColor(Color.parseColor("#5B83F7"))
                } else {
                    bti_official_symbols_iv?.visibility = GONE
                    bti_name_tv?.setTextColor(Color.parseColor("#1B1B1B"))
                }
                // The follow button takes the followed or unfollowed style from followFlag;
                // follow() applies the same two styles after a toggle.
                if (topicBean?.followFlag == true) {
                    bti_like_tv?.text = "已关注"
                    bti_like_tv?.setTextColor(Color.parseColor("#5B83F7"))
                    bti_like_tv?.setBackgroundResource(R.drawable.bg_shape_5b83f7_hollow_10)
                } else {
                    bti_like_tv?.text = "关注"
                    bti_like_tv?.setTextColor(Color.parseColor("#FFFFFF"))
                    bti_like_tv?.setBackgroundResource(R.drawable.bg_shape_5b83f7_solid_10)
                }
            }
            // Registered even when the button is hidden for the user's own topic.
            bti_like_tv?.setOnClickListener {
                createFollowALertDialog(bti_like_tv)
            }
            bti_time_tv?.text = topicBean?.postTime
            if (bti_content_tv != null) {
                // Draws the content collapsed to two lines with a blue expand marker; the click
                // listener below flips isExpandDescripe and draws it again in the new state.
                TextViewSpanUtil.toggleEllipsize(this, bti_content_tv, 2, topicBean?.content
                    ?: "", "全部", "#5B83F7", false)
            }
            bti_content_tv?.setOnClickListener {
                if (isExpandDescripe) {
                    bti_content_tv?.setMaxLines(2)
                } else {
                    bti_content_tv?.setMaxLines(Integer.MAX_VALUE)
                }
                isExpandDescripe = !isExpandDescripe
                TextViewSpanUtil.toggleEllipsize(this, bti_content_tv, 2, topicBean?.content
                    ?: "", "全部", "#5B83F7", isExpandDescripe)
            }
            // Copies the full topic text; returning false leaves the long press unconsumed.
            bti_content_tv?.setOnLongClickListener {
                VibratorUtil.vibrate(this, 100.toLong())
                ClipboardUtil.copy(this, topicBean?.content ?: "")
                showToast("复制成功")
                false
            }
            if (bti_gv != null) {
                setGvData(bti_gv)
            }
            bti_type_tv?.text = topicBean?.tagName
            bti_report_ll?.visibility = VISIBLE
            bti_report_ll?.setOnClickListener {
                // The user's own topic gets the delete menu (type 3), any other topic the report
                // menu (type 2); "1" is passed through as the report type.
                val i = if (mUserInfo?.userId == topicBean?.userId) {
                    3
                } else {
                    2
                }
                showSelectDialog(i, "1", topicBean?.topicId ?: "",
                        topicBean?.userId ?: 0)
            }
            // The count labels use the server-formatted string fields, not commentTotal.
            bti_comment_praise_share_rl?.visibility = GONE
            itd_comment_count_tv?.text = "${topicBean?.commentTotalStr}评论"
            itd_praise_count_tv?.text = "${topicBean?.favoriteTotalStr}赞"
            // The input row avatar uses the user's photo, else weixinIcon, else the default image.
            val photo = mUserInfo?.photo ?: ""
            val weixinIcon = mUserInfo?.weixinIcon ?: ""
            if (!TextUtils.isEmpty(photo)) {
                if (itd_avatar_iv != null) {
                    GlideUtil.loadCircleImage(this, itd_avatar_iv, photo)
                }
            } else if (!TextUtils.isEmpty(weixinIcon)) {
                if (itd_avatar_iv != null) {
                    GlideUtil.loadCircleImage(this, itd_avatar_iv, weixinIcon)
                }
            } else {
                itd_avatar_iv?.setImageResource(R.mipmap.icon_photo_default)
            }
            // Tapping the input stub always targets a new top-level comment.
            itd_comment_reply_rl_input?.setOnClickListener {
                commentPosition = -1
                showSoftInput("说点什么吧...")
            }
            if (itd_comment_reply_ll != null) {
                setCommentReplyData(itd_comment_reply_ll)
            }
            // The related section is visible only once at least one related topic has loaded.
            if (topicList != null && !topicList.isEmpty() && topicList.size > 0) {
                itd_interest_ll?.visibility = View.VISIBLE
            } else {
                itd_interest_ll?.visibility = GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 关注
     */
    fun createFollowALertDialog(bti_like_tv: TextView) {
        // An already-followed user needs confirmation before being unfollowed; following goes
        // straight through.
        if (topicBean?.followFlag ?: false) {
            val dialog = PromptingDialog(this, object : PromptingDialog.PromptingOnClickListener {
                override fun confirm() {
                    follow(bti_like_tv)
                }

                override fun cancel() {}
            })
            dialog.setContentText("确定不再关注该用户？")
            dialog.setShowCancel(true)
            dialog.setShowConfirm(true)
            dialog.setConfirmText("确定")
            dialog.setCancelText("取消")
            dialog.show()
            return
        }
        follow(bti_like_tv)
    }

    /**
     * 关注或取消关注
     */
    private fun follow(bti_like_tv: TextView?) {
        // The request asks for the inverse of the current followFlag; success is the literal
        // string "true" in body.data, and only then is the flag flipped and the button restyled.
        if (!HaAccountManager.getManager().isLogined()) {
            ActivityHelper.goLoginActivity(this)
            return
        }
        val options = RequestOptions.followRequestOptions(topicBean?.followFlag != true, topicBean?.userId
                ?: 0, mUserInfo?.userId ?: 0)
        appClient.follow(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ commonBean: CommonBean? ->
            if (commonBean?.body?.data == "true") {
                // The thank-you toast shows only when this toggle is a follow, not an unfollow.
                if (topicBean?.followFlag != true) {
                    showToast("感谢关注")
                }
                topicBean?.followFlag = !topicBean!!.followFlag
                if (topicBean?.followFlag ?: false) {
                    bti_like_tv?.text = "已关注"
                    bti_like_tv?.setTextColor(Color.parseColor("#5B83F7"))
                    bti_like_tv?.setBackgroundResource(R.drawable.bg_shape_5b83f7_hollow_10)
                } else {
                    bti_like_tv?.text = "关注"
                    bti_like_tv?.setTextColor(Color.parseColor("#FFFFFF"))
                    bti_like_tv?.setBackgroundResource(R.drawable.bg_shape_5b83f7_solid_10)
                }
            } else {
                showToast("操作失败")
            }
        }, { throwable ->
            val message = if (throwable?.message == null) "操作失败" else throwable.message
            showToast(message.toString())
        })
    }

    /**
     * Swaps the bottom bar for the input row, makes the field focusable again after initData
     * disabled it, focuses it and asks the input method to show the keyboard; the hint text is
     * supplied by the caller.
     */
    fun showSoftInput(hint: String) {
        icrp_rl?.visibility = View.VISIBLE
        td_bottom_ll?.visibility = GONE
        icrp_input_et?.isFocusable = true
        icrp_input_et?.isFocusableInTouchMode = true
        icrp_input_et?.requestFocus()
        icrp_input_et?.hint = hint
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(icrp_input_et, 0)

    }

    /**
     * 评论列表
     */
    private fun getCommentList() {
        // Requests this topic's comments with the fixed arguments 1, 3 and 0 and replaces
        // commentList entirely; an empty or null result leaves the list cleared and commentTotal
        // at its previous value, while errors go to CommentListErrorAction.
        val options = RequestOptions.getCommentListOptionRequestOptions(1, 3, 0, topicBean?.topicId
                ?: "0", mUserInfo?.userId ?: 0)
        appClient.getCommentList(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ commentResultBean: CommentResultBean? ->
            commentList.clear()
            val records = commentResultBean?.body?.data?.records
            if (records != null && !records.isEmpty()) {
                val size = commentResultBean?.body?.data?.records?.size ?: 0
                if (size > 0) {
                    commentList.addAll(records)
                    commentTotal = commentResultBean?.body?.data?.total ?: 0
                }
            }
            setHeadViewInfo()
        }, CommentListErrorAction)
    }

    /**
     * Rebuilds the comment block from scratch on every header refresh; removeAllViews first keeps
     * repeated calls from stacking duplicate rows.
     */
    private fun setCommentReplyData(itd_comment_reply_ll: LinearLayout) {
        itd_comment_reply_ll.removeAllViews()
        if (commentList != null && !commentList.isEmpty() && commentList.size > 0) {
            val size = commentList.size
            for (i in 0 until size) {
                val commentBean = commentList[i]
                // A fresh row per comment; the listeners below capture this pass's commentBean and
                // index i.
                val view = LayoutInflater.from(this).inflate(R.layout.item_comment_detail, null)
                val icd_avatar_iv = view.findViewById<ImageView>(R.id.icd_avatar_iv)
                val icd_name_tv = view.findViewById<TextView>(R.id.icd_name_tv)
                val icd_comment_iv = view.findViewById<ImageView>(R.id.icd_comment_iv)
                val icd_praise_iv = view.findViewById<ImageView>(R.id.icd_praise_iv)
                val icd_time_tv = view.findViewById<TextView>(R.id.icd_time_tv)
                val icd_content_tv = view.findViewById<TextView>(R.id.icd_content_tv)
                val icd_comment_reply_ll = view.findViewById<LinearLayout>(R.id.icd_reply_ll)
                // The avatar opens the commenter's profile once logged in, hiding the custom title
                // when the commenter is the current user.
                icd_avatar_iv?.setOnClickListener {
                    if (!HaAccountManager.getManager().isLogined()) {
                        ActivityHelper.goLoginActivity(this@TopicDetailActivity)
                    } else {
                        val bundle = Bundle()
                        bundle.putLong("userId", commentBean.userId)
                        bundle.putString("nickName", commentBean.nickName)
                        bundle.putString("headPicUrl", commentBean.headPicUrl)
                        if (commentList[i].userId == HaAccountManager.getManager().userId) {
                            bundle.putBoolean("isShowCustomTitle", false)
                        }
                        ActivityHelper.toUserDetailActivity(this@TopicDetailActivity, bundle)
                    }
                }
                if (!commentBean.headPicUrl.isNullOrEmpty()) {
                    val headPicUrl: String = commentBean.headPicUrl ?: ""
                    if (icd_avatar_iv != null) {
                        GlideUtil.loadCircleImage(this@TopicDetailActivity, icd_avatar_iv, headPicUrl)
                    }
                } else {
                    icd_avatar_iv?.setImageResource(R.mipmap.icon_photo_default)
                }
                // The like icon mirrors favoriteFlag; like() flips the flag and redraws the
                // header.
                if (commentBean.favoriteFlag) {
                    icd_praise_iv?.setImageResource(R.mipmap.icon_praise_give)
                } else {
                    icd_praise_iv?.setImageResource(R.mipmap.icon_praise_cancel)
                }
                if (mUserInfo != null && mUserInfo!!.userId == commentBean.userId) {
                    icd_name_tv?.text = "${commentBean.nickName}(我)"
                } else {
                    icd_name_tv?.text = commentBean.nickName.toString()
                }
                icd_time_tv?.text = commentBean.commentTime
                icd_content_tv?.text = commentBean.content

                icd_comment_iv?.setOnClickListener {
                    // The reply, content tap, long press and reply area handlers are separate
                    // classes that each receive this row's views, its index i and the outer
                    // container.
                    CommentReplyClickListener(commentBean, this@TopicDetailActivity, icd_avatar_iv, icd_praise_iv, icd_name_tv, icd_time_tv, icd_content_tv, icd_comment_iv, i, commentBean, icd_comment_reply_ll, itd_comment_reply_ll, view).onClick(it)
                }
                icd_praise_iv?.setOnClickListener {
                    like(commentBean, i)
                }
                icd_content_tv.setOnClickListener {
                    CommentReplySelectClickListener(commentBean, this@TopicDetailActivity, icd_avatar_iv, icd_praise_iv, icd_name_tv, icd_time_tv, icd_content_tv, icd_comment_iv, i, commentBean, icd_comment_reply_ll, itd_comment_reply_ll, view).onClick(it)
                }
                icd_content_tv?.setOnLongClickListener {
                    CommentReplyLongClickListener(commentBean, this@TopicDetailActivity, icd_avatar_iv, icd_praise_iv, icd_name_tv, icd_time_tv, icd_content_tv, icd_comment_iv, i, commentBean, icd_comment_reply_ll, itd_comment_reply_ll, view).onLongClick(it)
                }
                icd_comment_reply_ll.setOnClickListener {
                    CommentReplyOpenClickListener(commentBean, this@TopicDetailActivity, icd_avatar_iv, icd_praise_iv, icd_name_tv, icd_time_tv, icd_content_tv, icd_comment_iv, i, commentBean, icd_comment_reply_ll, itd_comment_reply_ll, view).onClick(it)
                }
                // The reply area starts hidden and empty and is shown only when answerList has
                // entries.
                icd_comment_reply_ll.visibility = View.GONE
                icd_comment_reply_ll.removeAllViews()
                val answerList = commentBean.answerList
                if (answerList != null) {
                    if (answerList == null || answerList.isEmpty() || answerList == null || answerList.size <= 0) {
                        icd_comment_reply_ll.visibility = View.GONE
                    } else {
                        icd_comment_reply_ll.visibility = View.VISIBLE
                        val size1 = answerList!!.size
                        for (i1 in 0 until size1) {
                            val commentReplyBean = commentBean.answerList!![i1]
                            val view1 = LayoutInflater.from(this@TopicDetailActivity).inflate(R.layout.item_comment_detail_tv, null)
                            val icdt_tv = view1.findViewById<TextView>(R.id.icdt_tv)
                            // The "(我)" suffix marks the current user on either side, as in the
                            // header name.
                            var answerName = commentReplyBean.answerName.toString()
                            var answerToName = commentReplyBean.answerToName.toString()
                            if (mUserInfo != null && mUserInfo!!.userId == commentReplyBean.answerId) {
                                answerName = "${commentReplyBean.answerName}(我)"
                            }
                            if (mUserInfo != null && mUserInfo!!.userId == commentReplyBean.answerToId) {
                                answerToName = "${commentReplyBean.answerToName}(我)"
                            }
                            // Builds "name回复target：content" and colours both names blue: with
                            // answerName "Ann" the first span covers 0 to 3, and the second starts
                            // at the last occurrence of answerToName and spans its length.
                            val str = "${answerName}回复${answerToName}：${commentReplyBean.answerContent}"
                            val index = str.lastIndexOf(answerToName)
                            val style = SpannableString(str)
                            style.setSpan(ForegroundColorSpan(Color.parseColor("#5B83F7")), 0, answerName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            style.setSpan(ForegroundColorSpan(Color.parseColor("#5B83F7")), index, index + answerToName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            icdt_tv.text = style
                            icd_comment_reply_ll.addView(view1)
                        }
                        // More than two replies on the server adds the reply-level view-all link
                        // (i 0, size 30) under the drawn ones.
                        if (commentBean.replyTotal > 2) {
                            addLookAllCommentReplyView(0, icd_comment_reply_ll, commentBean.replyTotal, commentBean, 30)
                        }
                    }
                }
                itd_comment_reply_ll.addView(view)
            }
            // The topic-level link appears when the server total exceeds three; a total of 5 shows
            // the link with the count 5.
            if (commentTotal > 3) {
                addLookAllCommentReplyView(1, itd_comment_reply_ll, commentTotal, null, 40)
            }
        }
    }

    /**
     * i == 1 builds the full-width topic-level link that opens the comment screen with the topic;
     * any other value builds a per-comment link that opens the reply screen with commentBean.
     */
    private fun addLookAllCommentReplyView(i: Int, linearLayout: LinearLayout, size: Int, commentBean: CommentBean?, sp: Int) {
        val view = LayoutInflater.from(this@TopicDetailActivity).inflate(R.layout.item_comment_detail_tv, null)
        val icdt_tv = view.findViewById<TextView>(R.id.icdt_tv)
        if (i == 1) {
            icdt_tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            icdt_tv.gravity = Gravity.CENTER
            icdt_tv.setPadding(0, DisplayUtils.dp2px(this@TopicDetailActivity, 10f), 0, DisplayUtils.dp2px(this@TopicDetailActivity, 10f))
        }
        // The count is formatted by NumberFormatUtils before it goes into the text.
        val str = "查看全部${NumberFormatUtils.formatNum(size, false)}条回复>>"
        val style = SpannableString(str)
        // AbsoluteSizeSpan with a single int argument treats the size as pixels, applied over the
        // whole text.
        style.setSpan(AbsoluteSizeSpan(sp), 0, style.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        icdt_tv.text = style
        icdt_tv.setOnClickListener {
            if (i == 1) {
                val bundle = Bundle()
                bundle.putSerializable("data", topicBean)
                bundle.putBoolean("isNotifyIme", false)
                ActivityHelper.toCommentDetailActivity(this@TopicDetailActivity, bundle)
            } else {
                val bundle1 = Bundle()
                bundle1.putSerializable("data", commentBean)
                bundle1.putBoolean("isNotifyIme", false)
                ActivityHelper.toCommentReplyActivity(this@TopicDetailActivity, bundle1)
            }
        }
        linearLayout.addView(view)
    }

    /**
     * Does nothing when imgUrls is null or empty, leaving the grid as it was; otherwise binds the
     * image viewer config to the grid's R.id.iv cells and fills the adapter.
     */
    private fun setGvData(bti_gv: GridView) {
        if (!TextUtils.isEmpty(topicBean?.imgUrls)) {
            val transConfig = TransferConfig.build()
                    .setSourceImageList(topicBean?.imgUrlList)
                    .setProgressIndicator(ProgressBarIndicator() as IProgressIndicator)
                    .setIndexIndicator(NumberIndexIndicator() as IIndexIndicator)
                    .setJustLoadHitImage(true)
                    .bindListView(bti_gv, R.id.iv)
            // Screen width minus 30dp.
            val imgWidth = ScreenUtil.getInstance(this).screenWidth - DisplayUtils.dp2px(this, 30f)
            val gvImageAdapter = GvImageAdapter(this@TopicDetailActivity, imgWidth, transConfig, this@TopicDetailActivity, R.layout.item_image)
            bti_gv.adapter = gvImageAdapter
            gvImageAdapter.setDataList(topicBean?.imgUrlList)
            gvImageAdapter.notifyDataSetChanged()
            val imgUrlList = topicBean?.imgUrlList
            if (imgUrlList == null || imgUrlList.isEmpty() || imgUrlList.size <= 0) {
                bti_gv?.visibility = GONE
                return
            }
            bti_gv?.visibility = VISIBLE
            // Columns by image count: 1 gives one column, 2 or 4 give two columns, any other count
            // gives three, so 5 images fill two rows of three.
            when (imgUrlList.size) {
                1 -> bti_gv?.numColumns = 1
                2, 4 -> bti_gv?.numColumns = 2
                else -> bti_gv?.numColumns = 3
            }
            val imgSpace: Int
            val size = imgUrlList.size
            // Ranges are tested in order, so 3 takes the first branch: up to 3 images get 8dp, 4
            // to 6 get 11dp, 7 or more get 19dp.
            imgSpace = if (size in 0..3) {
                DisplayUtils.dp2px(this@TopicDetailActivity, 8f)
            } else if (size in 3..6) {
                DisplayUtils.dp2px(this@TopicDetailActivity, 11f)
            } else {
                DisplayUtils.dp2px(this@TopicDetailActivity, 19f)
            }
            ListViewUtil.setGridViewHeightBasedOnChildren2(bti_gv, 3, imgSpace)
        }
    }

    /**
     * Half of the screen width minus 25dp, with integer division; a 1080 px screen where 25dp
     * converts to 75 px gives (1080 - 75) / 2 = 502.
     */
    fun setTopicDetailItem() {
        val imgWidth = (ScreenUtil.getInstance(this).screenWidth - DisplayUtils.dp2px(this, 25f)) / 2
        XRecyclerViewUtil.setXRecyclerViewAttribute(td_xrv, 2, false, true, 44)
        topicAdapter = TopicDetailItemAdapter(this, imgWidth, this@TopicDetailActivity)
        topicAdapter?.setDataList(topicList)
        td_xrv?.adapter = topicAdapter
        // headView has to be inflated by initData before this point to be added as the header.
        td_xrv?.addHeaderView(headView)
        td_xrv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    // Image loads are paused while the list moves and resumed once it settles.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(this@TopicDetailActivity).resumeRequests()
                    } else {
                        Glide.with(this@TopicDetailActivity).pauseRequests()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        td_xrv?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // Load more asks for the next page; refresh restarts at page 1 and also fetches
                // the comments again.
                current = current + 1
                getTopicList()
            }

            override fun onRefresh() {
                current = 1
                getTopicList()
                getCommentList()
            }
        })

    }

    /**
     * 选择窗口
     */
    fun showSelectDialog(type: Int, reportType: String, targetId: String, userId: Long) {
        // Builds the actions for the menu type: 0 reply, report, cancel; 1 delete, copy, cancel; 2
        // report, cancel; 3 delete, cancel; any other type gives an empty list. Within this class
        // only 2 and 3 are passed.
        val arrayList = ArrayList<String>()
        arrayList.clear()
        when (type) {
            0 -> {
                arrayList.add("回复")
                arrayList.add("举报")
                arrayList.add("取消")
            }
            1 -> {
                arrayList.add("删除")
                arrayList.add("复制")
                arrayList.add("取消")
            }
            2 -> {
                arrayList.add("举报")
                arrayList.add("取消")
            }
            3 -> {
                arrayList.add("删除")
                arrayList.add("取消")
            }
        }
        val ft = supportFragmentManager.beginTransaction()
        val cdd = CustomSelectDialog.newInstance(arrayList, 0)
        ft.add(cdd, "customSelectDialog")
        // commitAllowingStateLoss lets the dialog show even after the activity state has been
        // saved; the callback is set right after.
        ft.show(cdd).commitAllowingStateLoss()
        cdd.setCustomSelectDialogCallBack(TopicDetailSelectCallback(this@TopicDetailActivity, type, reportType, targetId, userId))

    }

    /**
     * Fetches report reasons only while the cache is empty, then opens the complaint dialog; with
     * a cached list it opens directly. An empty response shows the data-error toast and leaves the
     * cache empty, so the next attempt fetches again.
     */
    fun getReportList(reportType: String, targetId: String, userId: Long) {
        if (reportsList == null || reportsList.isEmpty() || reportsList.size <= 0) {
            appClient.reportList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ reportResultBean: ReportResultBean? ->
                if (reportResultBean != null && reportResultBean.body?.data != null && !reportResultBean.body?.data!!.isEmpty() && reportResultBean.body?.data!!.size > 0) {
                    reportsList.addAll(reportResultBean.body?.data!!)
                    val size = reportsList.size
                    for (i in 0 until size) {
                        // A missing description becomes an empty entry, so indices stay aligned
                        // with reportsList.
                        reports.add(reportsList[i].reportDes ?: "")
                    }
                    showComplaintSelectDialog(reportType, targetId, userId)
                    return@subscribe
                }
                showToast("数据异常")
            }, { throwable ->
                val message = if (throwable == null || throwable.message == null) "数据异常" else throwable.message
                showToast(message.toString())
            })
        } else showComplaintSelectDialog(reportType, targetId, userId)
    }

    /**
     * 举报
     */
    private fun report(reportContentType: String, reportType: String, targetId: String, userId: Long) {
        // The reporter id comes from the account manager and the room from a fresh query rather
        // than mUserInfo or selectRoom; missing room ids are sent as 0.
        if (!HaAccountManager.getManager().isLogined()) {
            ActivityHelper.goLoginActivity(this)
            return
        }
        val roomBean = RoomBean().queryFirst(ReportSelectRoomQuery)
        val options = RequestOptions.reportRequestOptions(reportContentType, reportType,
                targetId, HaAccountManager.getManager().userId, roomBean?.villageId ?: 0, roomBean
                ?.roomId ?: 0, userId)
        appClient.report(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ commonBean: CommonBean? ->
            if (commonBean?.body?.data == "true") {
                showToast("感谢您的反馈，我们将会尽快处理!")
            } else {
                showToast("操作失败")
            }
        }, { throwable ->
            val message = if (throwable?.message == null) "操作失败" else throwable.message
            showToast(message.toString())
        })
    }

    /**
     * 删除
     */
    fun createALertDialog(type: Int, targetId: String, position: Int) {
        // Deleting always goes through this yes/no prompt; cancel does nothing.
        val dialog = PromptingDialog(this, object : PromptingDialog.PromptingOnClickListener {
            override fun confirm() {
                delete(type, targetId, position)

            }

            override fun cancel() {

            }
        })
        dialog.setContentText("确定要删除吗？")
        dialog.setShowCancel(true)
        dialog.setShowConfirm(true)
        dialog.setConfirmText("是")
        dialog.setCancelText("否")
        dialog.show()
    }

    /**
     * 删除
     */
    private fun delete(type: Int, targetId: String, position: Int) {
        // On success type 0 closes the screen, type 1 drops commentList[position], lowers
        // topicBean.commentTotal and redraws; other types only show the success toast.
        if (!HaAccountManager.getManager().isLogined()) {
            ActivityHelper.goLoginActivity(this)
            return
        }
        val options = RequestOptions.deleteRequestOptions(type, targetId, mUserInfo?.userId ?: 0)
        appClient.delete(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ commonBean: CommonBean? ->
            if (commonBean?.body?.data == "true") {
                commentPosition = -1
                showToast("删除成功")
                when (type) {
                    0 -> finish()
                    1 -> {
                        commentList.removeAt(position)
                        topicBean?.commentTotal = topicBean!!.commentTotal - 1
                        setHeadViewInfo()
                    }
                }
            } else {
                showToast("操作失败")
            }
        }, { throwable ->
            val message = if (throwable?.message == null) "操作失败" else throwable.message
            showToast(message.toString())
        })
    }

    /**
     * 点赞
     */
    private fun like(t: CommentBean?, position: Int) {
        // Vibrates only when the comment is being liked, not unliked; the request carries the
        // inverse of favoriteFlag together with the comment id and the literal "2".
        if (!HaAccountManager.getManager().isLogined()) {
            ActivityHelper.goLoginActivity(this)
            return
        }
        if (t != null && !t.favoriteFlag) {
            VibratorUtil.vibrate(this, 100.toLong())
        }
        val options = RequestOptions.topicLikeRequestOptions(t?.favoriteFlag != true, t?.commentId
                ?: "", "2", mUserInfo?.userId
                ?: 0, t?.userId)
        appClient.topicLike(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ commonBean: CommonBean? ->
            if (commonBean?.body?.data == "true") {
                if (t == null || !t.favoriteFlag) {
                    // Random().nextInt(3) returns 0, 1 or 2, picking one of the three thank-you
                    // texts.
                    val strings = arrayOf("谢谢你的赞", "给你比个心", "感谢支持")
                    showToast(strings[Random().nextInt(3)])
                }
                // The flag written to commentList[position] is the inverse of t's flag, and the
                // header redraw then updates the icon.
                val bean = commentList[position]
                bean.favoriteFlag = t?.favoriteFlag != true
                setHeadViewInfo()
            } else {
                showToast("操作失败")
            }
        }, { throwable ->
            val message = if (throwable?.message == null) "操作失败" else throwable.message
            showToast(message.toString())
        })
    }

    /**
     * 点赞
     */
    private fun topicLike(t: TopicBean?) {
        // The request carries the inverse of the topic's favoriteFlag together with topicId and
        // the literal "1".
        if (t != null && !t?.favoriteFlag!!) {
            VibratorUtil.vibrate(this, 100.toLong())
        }
        val options = RequestOptions.topicLikeRequestOptions(t?.favoriteFlag != true, t?.topicId
                ?: "", "1", HaAccountManager.getManager().userId, t?.userId)
        appClient.topicLike(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ commonBean: CommonBean? ->
            if (commonBean?.body?.data == "true") {
                if (t == null || !t.favoriteFlag) {
                    val strings = arrayOf("谢谢你的赞", "给你比个心", "感谢支持")
                    showToast(strings[Random().nextInt(3)])
                }
                // The total moves by one against the old state: a liked topic with 10 likes drops
                // to 9, an unliked one rises to 11.
                val favoriteTotal = t?.favoriteTotal ?: 0
                topicBean?.favoriteTotal = if (t?.favoriteFlag == true) favoriteTotal - 1 else favoriteTotal + 1
                topicBean?.favoriteFlag = t?.favoriteFlag != true
                setHeadViewInfo()
                if (t?.favoriteFlag == true) {
                    td_fl_like_iv?.setImageResource(R.mipmap.icon_praise_give)
                } else {
                    td_fl_like_iv?.setImageResource(R.mipmap.icon_praise_cancel)
                }
            } else {
                showToast("操作失败")
            }
        }, { throwable ->
            val message = if (throwable?.message == null) "操作失败" else throwable.message
            showToast(message.toString())
        })
    }

    /**
     * Lists the cached descriptions; the chosen position looks up the matching reason code in
     * reportsList.
     */
    private fun showComplaintSelectDialog(reportType: String, targetId: String, userId: Long) {
        val ft = supportFragmentManager.beginTransaction()
        val cdd = CustomSelectDialog.newInstance(reports, 1)
        ft.add(cdd, "customSelectDialog")
        ft.show(cdd).commitAllowingStateLoss()
        cdd.setCustomSelectDialogCallBack(object : CustomSelectDialog.CustomSelectDialogCallBack {
            override fun onItemClick(position: Int) {
                report(reportsList[position].reportCode
                        ?: "", reportType, targetId, userId)
            }

        })
    }

    /**
     * Requests the page at current of topics related to topicBean, with 10 and the topic id (or
     * "0") as the other arguments.
     */
    private fun getTopicList() {
        val options = RequestOptions.interestedTopicOptionRequestOptions(current, 10, topicBean?.topicId
                ?: "0")
        appClient.interestedTopic(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ topicResultBean: TopicResultBean? ->
            // 已到最后一页时关闭加载更多
            td_xrv?.setLoadingMoreEnabled(if (!(topicResultBean == null || topicResultBean.body == null || topicResultBean.body!!.data == null || topicResultBean.body!!.data?.pages != current)) {
                // For example, pages 5 with current 5 turns load more off, pages 5 with current 2
                // keeps it on, and a missing body gives 0 >= current, which is false.
                false
            } else {
                (topicResultBean?.body?.data?.pages ?: 0) >= current
            })
            val records = topicResultBean?.body?.data?.records
            // An empty page only ends the refresh or load-more indicator; the list keeps its
            // entries.
            if (records == null || records.isEmpty() || records.size <= 0) {
                if (current == 1) {
                    td_xrv?.refreshComplete()
                } else {
                    td_xrv?.loadMoreComplete()
                }
            } else {
                // Page 1 replaces the list, later pages append to it.
                if (current == 1) {
                    td_xrv?.refreshComplete()
                    topicList.clear()
                } else {
                    td_xrv?.loadMoreComplete()
                }
                topicList.addAll(records)
                topicAdapter?.setDataList(topicList)
            }
            // The header is redrawn after page 1 so the related section appears or hides.
            if (current == 1) {
                setHeadViewInfo()
            }
        }, { throwable ->
            if (current == 1) {
                td_xrv?.refreshComplete()
                setHeadViewInfo()
            } else {
                td_xrv?.loadMoreComplete()
                val message = if (throwable?.message == null) "加载失败" else throwable.message
                showToast(message.toString())
                // A failed later page rolls current back, so the next load more asks for the same
                // page again: a failed page 3 sets current back to 2. A failed page 1 shows no
                // toast.
                current = current - 1
            }
        })
    }
}
