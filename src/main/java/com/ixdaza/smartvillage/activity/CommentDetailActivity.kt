/*
 * Shows the comments of one topic, which arrives in the launch bundle, and lets the user post
 * comments, reply to a comment, and like, report, delete or copy comments. Pages of comments come
 * from getCommentList into commentList. The adapter built in setCommentDetailItem renders that
 * list: each row shows its answerList replies and, when replyTotal exceeds two, a "view all" line.
 * The commentPosition field links row taps, the select dialog and the publish button: -1 posts a
 * top-level comment, and any other value posts a reply to that row. Each server call runs on the
 * RxJava io scheduler and handles its result on the Android main thread, where it edits
 * commentList, total and the views, then reassigns the adapter's dataList to redraw.
 */
package com.ixdaza.smartvillage.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.CommentBean
import com.ixdaza.smartvillage.bean.CommentCommintResultBean
import com.ixdaza.smartvillage.bean.CommentReplyBean
import com.ixdaza.smartvillage.bean.CommentReplyCommintResultBean
import com.ixdaza.smartvillage.bean.CommentResultBean
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.bean.ReportBean
import com.ixdaza.smartvillage.bean.ReportResultBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.dialog.CustomSelectDialog
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.ClipboardUtil
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.FastClickUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.ImeUtil
import com.ixdaza.smartvillage.util.NumberFormatUtils
import com.ixdaza.smartvillage.util.VibratorUtil
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.ixdaza.smartvillage.util.GlideUtil
import com.ixdaza.smartvillage.widget.SpaceItemDecoration
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.vicpin.krealmextensions.queryFirst
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder

import java.util.Random

import kotlinx.android.synthetic.main.activity_comment_detail.*

import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Implements View.OnClickListener so that initData can register this activity on the empty-state
 * refresh button, the two sort tabs and the input bar; onClick then routes by view id.
 */
class CommentDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Count shown in the 全部评论 header. It is taken from the server total on each non-empty page,
     * then raised by one per posted comment and lowered by one per deleted comment, with no
     * refetch.
     */
    private var total: Int = 0
    /**
     * Sort order sent with every list request: 0 for the time tab (the starting value) and 1 for
     * the heat tab.
     */
    private var sortType: Int = 0
    /**
     * First stored RoomBean with isChecked true and roomStatus 3, read in initData. Its roomId
     * goes into comment requests as is, and into reply requests with a 0 fallback; it stays null
     * when no such room is stored.
     */
    private var selectRoom: RoomBean? = null
    /**
     * Topic taken from the bundle's "data" entry. When it is null, the list and comment requests
     * fall back to topicId "0".
     */
    private var topicBean: TopicBean? = null
    /**
     * When true, onCreate focuses the input and raises the keyboard as soon as the page opens.
     */
    private var isNotifyIme: Boolean = false
    /**
     * Compared with each comment's and reply's user ids to add the "(我)" suffix and to choose
     * which option set the select dialog offers.
     */
    var currentUserId: Long = 0L
    private var recyclerAdapter: CommonRecyclerAdapter<CommentBean>? = null
    private var commentList: ArrayList<CommentBean> = kotlin.collections.ArrayList()
    private val mSpaceItemDecoration: SpaceItemDecoration = SpaceItemDecoration(1, 1)
    /**
     * Index into commentList of the comment being replied to, or -1 for a top-level comment. It is
     * set by a row's comment icon or content tap, and reset after a successful post and after most
     * dialog choices.
     */
    var commentPosition: Int = -1
    /**
     * 1-based page number of the next list request. Refresh, sort and retry set it to 1; load-more
     * raises it by one.
     */
    private var current: Int = 1
    /**
     * Page size passed with every list request.
     */
    private var firstSize: Int = 10
    private val appClient = YeZhuAppClient()
    /**
     * Report reasons fetched once and reused. This list holds the beans whose reportCode is sent,
     * and reports holds their descriptions in the same order, so a dialog position indexes both.
     */
    private var reportsList: ArrayList<ReportBean> = kotlin.collections.ArrayList()
    private var reports: ArrayList<String> = kotlin.collections.ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("评论", null)
        currentUserId = HaAccountManager.getManager().userId
        // Both try blocks swallow failures. A missing bundle or a failed cast leaves topicBean
        // null, and the page then loads with the "0" topic id.
        try {
            val bundleExtra = intent.getBundleExtra(Contants.BUNDLE_KEY)
            if (bundleExtra != null) {
                try {
                    // Read before the cast below, so the flag is kept even when the "data" cast
                    // throws.
                    isNotifyIme = bundleExtra.getBoolean("isNotifyIme", false)
                    topicBean = bundleExtra.getSerializable("data") as TopicBean
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        setRightText("查看原帖", null)
        setRightTextClick(object : TitleRightTvOnClickListener {
            override fun onClick() {
                // Passes a fresh TopicBean that carries only the topicId, not the whole received
                // topic, to the topic detail screen.
                val bundle: Bundle = Bundle()
                var bean: TopicBean = TopicBean()
                bean.topicId = topicBean?.topicId
                bundle.putSerializable("data", bean)
                ActivityHelper.toTopicDetailActivity(this@CommentDetailActivity, bundle)
            }
        })
        // This order matters. initData loads the room and registers listeners, and
        // setCommentDetailItem creates the adapter, before getCommentList starts, so the first
        // page's callback has an adapter to fill.
        initData()
        setCommentDetailItem()
        getCommentList()
        if (isNotifyIme) {
            showSoftInput("说点什么吧...")
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_comment_detail
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Refresh button of the error state. It restarts at page 1 so that a success replaces
            // the list instead of appending to it.
            R.id.iev_refresh_tv -> {
                current = 1
                getCommentList()
            }
            R.id.ihts_type_heat_tv -> {
                // Switching tabs recolours the active tab darker and reloads from page 1 in the
                // new order.
                sortType = 1
                ihts_type_heat_tv?.setTextColor(Color.parseColor("#444444"))
                ihts_type_time_tv?.setTextColor(Color.parseColor("#999999"))
                current = 1
                getCommentList()
            }
            R.id.ihts_type_time_tv -> {
                sortType = 0
                ihts_type_heat_tv?.setTextColor(Color.parseColor("#999999"))
                ihts_type_time_tv?.setTextColor(Color.parseColor("#444444"))
                current = 1
                getCommentList()
            }
            R.id.icrp_expression_iv -> {
            }
            R.id.icrp_publish_tv -> {
                // Throttles publishing, using the 3000 argument as the window, before any login or
                // content check runs.
                if (FastClickUtil.isFastClick(3000)) {
                    showToast("你点击太快了")
                    return
                }
                // Posting needs a logged-in account; without one the user is sent to login and
                // nothing is sent.
                if (!HaAccountManager.getManager().isLogined) {
                    ActivityHelper.goLoginActivity(this)
                    return
                }
                val text = icrp_input_et?.text?.toString() ?: ""
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(this, "请输入评论的内容", Toast.LENGTH_SHORT)
                            .show()
                    return
                }
                // -1 posts a new top-level comment; any other value replies to
                // commentList[commentPosition].
                if (commentPosition == -1) {
                    commintComment()
                } else {
                    commitCommentReply()
                }
            }
        }
    }

    fun commintComment() {
        val content = icrp_input_et?.text.toString()
        // Falls back to "0" when no topic was received. The topic author's userId is sent along,
        // and may be null.
        val topicId = topicBean?.topicId ?: "0"
        val roomId = selectRoom?.roomId
        val userId = topicBean?.userId
        var options = RequestOptions.commintCommentOptionRequestOptions(content, topicId, currentUserId, roomId, userId);
        appClient.commintComment(options)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Action1<CommentCommintResultBean> {
                    override fun call(t: CommentCommintResultBean?) {
                        val data = t?.body?.data
                        if (data != null) {
                            // After an empty first page the list view is hidden behind the empty
                            // state. It has to be shown again, or the new comment would be added
                            // to an invisible list.
                            if (comment_detail_xrv != null && comment_detail_xrv.visibility == View.GONE) {
                                iev_ll?.visibility = View.GONE
                                comment_detail_sv?.visibility = View.GONE
                                comment_detail_xrv?.visibility = View.VISIBLE
                            }
                            // The new comment goes in at index 0, so it shows first and every
                            // older row's index moves up by one.
                            commentList.add(0, data)
                            recyclerAdapter?.dataList = commentList
                            // Keeps the header in step without refetching. For example, a total of
                            // 9 becomes 10 and the header is rebuilt with the new number.
                            total += 1
                            ihts_count_tv?.text = "全部评论(${NumberFormatUtils.formatNum(total, false)})"
                            showToast("评论成功")
                            // Resets the reply target, restores the default hint, clears the text
                            // and hides the keyboard, so the next publish starts as a top-level
                            // comment.
                            commentPosition = -1
                            icrp_input_et?.hint = "说点什么吧..."
                            icrp_input_et?.setText("")
                            ImeUtil.hideIme(this@CommentDetailActivity)
                        } else {
                            showToast("操作失败")
                        }
                    }
                }, object : Action1<Throwable> {
                    // Any failure shows the throwable's message, or a generic one when it has
                    // none; the typed text is kept.
                    override fun call(t: Throwable?) {
                        val message = t?.message ?: "操作失败"
                        showToast(message)
                    }
                })
    }

    private fun commitCommentReply() {
        val content = icrp_input_et?.text.toString()
        // commentPosition must be a valid index here; it was set by the row tap or the select
        // dialog that started the reply. commentId falls back to "" and roomId to 0.
        val commentId = commentList[commentPosition].commentId ?: ""
        val roomId = selectRoom?.roomId ?: 0L
        val toUserId = commentList[commentPosition].userId
        var options = RequestOptions.commintCommentReplayOptionRequestOptions(content, commentId, currentUserId, roomId, toUserId)
        appClient.commintCommentReply(options)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Action1<CommentReplyCommintResultBean> {
                    override fun call(t: CommentReplyCommintResultBean?) {
                        val body = t?.body
                        val data = body?.data
                        if (data != null) {
                            // replyTotal is read before the list changes, so the stored count is
                            // raised by exactly one below.
                            var replyTotal = commentList[commentPosition].replyTotal
                            var answerList = commentList[commentPosition].answerList
                            // With no shown replies yet, the new reply becomes the row's only
                            // shown reply.
                            if (answerList == null || answerList.isEmpty() || answerList.size <= 0) {
                                var list = ArrayList<CommentReplyBean>()
                                list.clear()
                                list.add(data)
                                commentList[commentPosition].answerList = list
                            } else {
                                //列表中最多展示两条回复
                                if (answerList.size == 1) {
                                    // With one shown reply, the new one becomes the second. With
                                    // two or more, nothing is added to the row and only replyTotal
                                    // rises: for example, 2 becomes 3, and because 3 exceeds 2 the
                                    // row then gets its "view all" line.
                                    answerList?.add(data)
                                }
                            }
                            commentList[commentPosition].replyTotal = replyTotal + 1
                            // Reassigning dataList is how every path here makes the adapter redraw
                            // the changed rows.
                            recyclerAdapter?.dataList = commentList
                            showToast("评论成功")
                            commentPosition = -1
                            icrp_input_et?.hint = "说点什么吧..."
                            icrp_input_et?.setText("")
                            ImeUtil.hideIme(this@CommentDetailActivity)
                        } else {
                            showToast("操作失败")
                        }
                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        val message = t?.message ?: "操作失败"
                        showToast(message)
                    }
                })
    }

    fun initData() {
        // Realm query through the krealmextensions queryFirst helper; it yields null when no
        // checked room with roomStatus 3 is stored.
        selectRoom = RoomBean().queryFirst {
            equalTo("isChecked", true)
            equalTo("roomStatus", 3)
        }
        // All five views share this activity's onClick. The views are accessed with ?. so that a
        // view missing from the layout is skipped rather than failing.
        iev_refresh_tv?.setOnClickListener(this)
        ihts_type_heat_tv?.setOnClickListener(this)
        ihts_type_time_tv?.setOnClickListener(this)
        icrp_expression_iv?.setOnClickListener(this)
        icrp_publish_tv?.setOnClickListener(this)


    }

    private fun getCommentList() {
        var topicId = topicBean?.topicId ?: "0"
        // Sends the page number, page size, sort order, topic and viewer id; the viewer id
        // presumably lets the server fill each comment's favoriteFlag.
        var options = RequestOptions.getCommentListOptionRequestOptions(current, firstSize, sortType, topicId, currentUserId)
        appClient.getCommentList(options)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Action1<CommentResultBean> {
                    override fun call(t: CommentResultBean?) {
                        var pages = t?.body?.data?.pages
                        // Load-more stays enabled only while pages exist past the current one. For
                        // example, with pages 3, current 2 enables it and current 3 disables it; a
                        // missing pages value disables it.
                        var loadMore = pages != null && pages > current
                        comment_detail_xrv?.setLoadingMoreEnabled(loadMore)
                        val data = t?.body?.data?.records
                        if (data == null || data.isEmpty()) {
                            // Only an empty first page switches to the empty state. An empty later
                            // page returns without changing the list.
                            if (current == 1) {
                                total = 0
                                ihts_count_tv?.text = "全部评论(${NumberFormatUtils.formatNum(total, false)})"
                                iev_tv?.text = "快来发第一条评论..."
                                iev_iv?.setImageResource(R.mipmap.icon_empty_topic_data)
                                iev_ll?.visibility = View.VISIBLE
                                // The refresh button is hidden because an empty topic is not an
                                // error; the error callback shows it instead.
                                iev_refresh_tv?.visibility = View.GONE
                                comment_detail_sv?.visibility = View.VISIBLE
                                comment_detail_xrv?.visibility = View.GONE
                            }
                            return
                        }
                        // Uses the server's total rather than the number of loaded rows; for
                        // example, a first page of 10 rows can report 37.
                        total = t?.body?.data?.total ?: 0
                        ihts_count_tv?.text = "全部评论(${NumberFormatUtils.formatNum(total, false)})"
                        iev_ll?.visibility = View.GONE
                        comment_detail_sv?.visibility = View.GONE
                        comment_detail_xrv?.visibility = View.VISIBLE
                        // Page 1 clears the list before adding, so a refresh or sort change
                        // replaces the rows. Later pages append to them.
                        if (current == 1) {
                            comment_detail_xrv?.refreshComplete()
                            commentList.clear()
                        } else {
                            comment_detail_xrv?.loadMoreComplete()
                        }
                        commentList.addAll(data)
                        recyclerAdapter?.dataList = commentList
                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        // A failed first page shows its message in the empty-state view, with the
                        // refresh button visible so the user can retry.
                        if (current == 1) {
                            total = 0
                            ihts_count_tv?.text = "全部评论(${NumberFormatUtils.formatNum(total, false)})"
                            var message = t?.message ?: "数据异常，请稍后重试"
                            iev_tv?.text = message
                            iev_iv?.setImageResource(R.mipmap.icon_empty_topic_data)
                            iev_ll?.visibility = View.VISIBLE
                            iev_refresh_tv?.visibility = View.VISIBLE
                            comment_detail_sv?.visibility = View.VISIBLE
                            comment_detail_xrv?.visibility = View.GONE
                        } else {
                            val message = t?.message ?: "加载失败"
                            showToast(message)
                            comment_detail_xrv?.loadMoreComplete()
                            // Undoes the increment made by onLoadMore, so the next load-more asks
                            // for the same page again. For example, a failed page 2 sets current
                            // back to 1, and the next scroll requests page 2 once more.
                            current--
                        }

                    }
                })

    }

    fun setCommentDetailItem() {
        XRecyclerViewUtil.setXRecyclerViewAttribute(comment_detail_xrv, 1, false, true, 44)
        // The adapter's convert binds one CommentBean per row. Row click listeners capture that
        // row's position and item as they were when it was bound.
        recyclerAdapter = object : CommonRecyclerAdapter<CommentBean>(this@CommentDetailActivity) {
            override fun getLayoutRes(viewType: Int): Int {
                return R.layout.item_comment_detail
            }

            override fun convert(holder: CommonRecyclerViewHolder, item: CommentBean?, position: Int) {
                // These casts assume the item layout contains a LinearLayout and an ImageView
                // under these ids.
                var addComment = holder?.getView(R.id.icd_add_comment) as LinearLayout
                var head = holder?.getView(R.id.icd_head) as ImageView
                // An empty or null avatar URL shows the default photo; otherwise a circular image
                // is loaded.
                var isEmpty = TextUtils.isEmpty(item?.headPicUrl)
                if (!isEmpty) {
                    GlideUtil.loadCircleImage(this@CommentDetailActivity, head, item?.headPicUrl ?: "")
                } else {
                    head.setImageResource(R.mipmap.icon_photo_default)
                }
                // The praise icon shows the liked image only when favoriteFlag is true; a null
                // item shows the unliked image.
                if (item != null && item.favoriteFlag) {
                    holder?.setBackgroundRes(R.id.icd_praise_num, R.mipmap.icon_praise_give)
                } else {
                    holder?.setBackgroundRes(R.id.icd_praise_num, R.mipmap.icon_praise_cancel)
                }
                // Local copy of the activity field, compared with the comment author so that the
                // viewer's own name gets "(我)".
                val currentUserId = currentUserId
                if (item != null && currentUserId == item.userId) {
                    holder?.setText(R.id.icd_name, item.nickName + "(我)")
                } else {
                    holder?.setText(R.id.icd_name, item?.nickName ?: "")
                }
                var commentTime = item?.commentTime ?: ""
                holder?.setText(R.id.icd_time, commentTime)
                var content = item?.content ?: ""
                holder?.setText(R.id.icd_content, content)
                holder?.setOnClickListener(R.id.icd_praise_num, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // like receives the bound position so its callback can flip favoriteFlag
                        // on the same entry of commentList.
                        like(item, position)
                    }
                })
                holder?.setOnClickListener(R.id.icd_comment_num, object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Sets the reply target before opening the keyboard, so the next publish
                        // goes to commitCommentReply for this row.
                        commentPosition = position
                        val currentUserId = currentUserId
                        if (item != null && currentUserId == item.userId) {
                            showSoftInput("回复：${item.nickName}(我)")
                        } else {
                            showSoftInput("回复：${item?.nickName}")
                        }
                    }
                })
                holder?.setOnClickListener(R.id.icd_content, object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        commentPosition = position
                        // flag 1 offers delete and copy for the viewer's own comment; flag 0
                        // offers reply and report for anyone else's.
                        var flag = 0
                        val currentUserId = currentUserId
                        if (item != null && currentUserId == item.userId) {
                            flag = 1
                        }
                        showSelectDialog(flag, item?.userId ?: 0L)
                    }
                })


                // Long press copies the content. Returning true consumes the press, so the
                // content's click listener does not also open the select dialog.
                holder?.setOnLongClickListener(R.id.icd_content, object : View.OnLongClickListener {
                    override fun onLongClick(view: View?): Boolean {
                        VibratorUtil.vibrate(this@CommentDetailActivity, 100)
                        var copyStr = item?.content ?: ""
                        ClipboardUtil.copy(this@CommentDetailActivity, copyStr)
                        showToast("复制成功")
                        return true
                    }
                })
                // Opens the full reply screen for this comment with isNotifyIme false, so that
                // screen opens without raising the keyboard.
                holder?.setOnClickListener(R.id.icd_add_comment, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        var bundle = Bundle()
                        bundle.putSerializable("data", item)
                        bundle.putBoolean("isNotifyIme", false)
                        ActivityHelper.toCommentReplyActivity(this@CommentDetailActivity, bundle)
                    }
                })
                // Rows are recycled, so the reply container is hidden and emptied first; otherwise
                // it would keep views from the comment previously bound to this holder.
                addComment.visibility = View.GONE
                addComment.removeAllViews()
                var answerList = item?.answerList
                if (item == null || answerList == null || answerList.isEmpty() || answerList.size <= 0) {
                } else {
                    addComment.visibility = View.VISIBLE
                    run {
                        var i = 0
                        val size = answerList.size
                        while (i < size) {
                            with(answerList[i]) {
                                // Each reply gets its own inflated text row, inflated with no
                                // parent and then added to the container.
                                val inflate = LayoutInflater.from(this@CommentDetailActivity).inflate(R.layout.item_comment_detail_tv, null)
                                val textView = inflate.findViewById<TextView>(R.id.icdt_tv)
                                var leftStr = answerName.toString()
                                var rightStr = answerToName.toString()
                                // A reply written by the viewer, or addressed to the viewer, gets
                                // the "(我)" suffix on that name.
                                if (currentUserId == answerId) {
                                    leftStr = answerName + "(我)"
                                }
                                if (currentUserId == answerToId) {
                                    rightStr = answerToName + "(我)"
                                }
                                // For example, with leftStr "A", rightStr "B" and content "hi",
                                // msg is "A回复B：hi". The first span colours 0 to 1, and
                                // lastIndexOf("B") is 3, so the second span colours 3 to 4.
                                val msg = "${leftStr}回复${rightStr}：${answerContent}"
                                val lastIndexOf: Int = msg.lastIndexOf(rightStr)
                                val span = SpannableString(msg)
                                span.setSpan(ForegroundColorSpan(Color.parseColor("#5B83F7")), 0, leftStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                span.setSpan(ForegroundColorSpan(Color.parseColor("#5B83F7")), lastIndexOf, lastIndexOf + rightStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                textView.text = span
                                addComment.addView(inflate)
                            }
                            i++
                        }
                    }
                    // Only when more than two replies exist, a closing line shows replyTotalStr.
                    // Taps on it reach the container's listener, which opens the reply screen.
                    if (item.replyTotal > 2) {
                        val inflate = LayoutInflater.from(this@CommentDetailActivity).inflate(R.layout.item_comment_detail_tv, null)
                        val textView = inflate.findViewById<TextView>(R.id.icdt_tv)
                        val span = SpannableString("查看全部${item.replyTotalStr}条回复>>")
                        // AbsoluteSizeSpan with a single int takes pixels, so this line is drawn
                        // at 30px whatever the screen density.
                        val absoluteSizeSpan = AbsoluteSizeSpan(30)
                        span.setSpan(absoluteSizeSpan, 0, span.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        textView.text = span
                        addComment.addView(inflate)
                    }
                }
            }
        }
        // The adapter holds the same commentList instance that the callbacks later edit and
        // reassign.
        recyclerAdapter?.dataList = commentList
        comment_detail_xrv?.adapter = recyclerAdapter
        comment_detail_xrv?.addItemDecoration(mSpaceItemDecoration)
        comment_detail_xrv?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // The page number is raised before the request; the error callback lowers it again
                // when a later page fails.
                current++
                getCommentList()
            }

            override fun onRefresh() {
                // Pull-to-refresh restarts at page 1, and the success path clears the list before
                // adding.
                current = 1
                getCommentList()
            }
        })
    }


    /**
     * The caller sets commentPosition first. This method then clears any typed text and shows
     * hintText as the placeholder, so the hint names the comment a reply will target.
     */
    fun showSoftInput(hintText: String) {
        icrp_input_et?.setFocusable(true)
        icrp_input_et?.setFocusableInTouchMode(true)
        icrp_input_et?.requestFocus()
        icrp_input_et?.setText("")
        icrp_input_et?.hint = hintText
        //获取焦点 并 显示软键盘
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 asks the input method to show with no extra options; the EditText has just taken
        // focus above.
        imm.showSoftInput(icrp_input_et, 0)
    }

    fun showSelectDialog(type: Int, userId: Long) {
        var items: ArrayList<String> = ArrayList()
        items.clear()
        // Item order matters, because the callback acts on the tapped position: 0 and 1 have
        // actions, and 2 ("取消") only closes the dialog.
        if (type == 0) {
            items.add("回复")
            items.add("举报")
            items.add("取消")
        } else {
            items.add("删除")
            items.add("复制")
            items.add("取消")
        }
        val transaction = supportFragmentManager.beginTransaction()
        val dialog = CustomSelectDialog.newInstance(items, 0)
        transaction.add(dialog, "customSelectDialog")
        transaction.show(dialog)
        // commitAllowingStateLoss lets the dialog be added even after the activity's state was
        // saved, accepting that it may be lost on restore.
        transaction.commitAllowingStateLoss()
        dialog.customSelectDialogCallBack = object : CustomSelectDialog.CustomSelectDialogCallBack {
            override fun onItemClick(position: Int) {
                if (type == 0) {
                    when (position) {
                        0 -> {
                            // Reply keeps commentPosition, so that publishing from the opened
                            // input replies to this comment.
                            showSoftInput("回复:${commentList[commentPosition].nickName}")
                        }
                        1 -> {
                            var reportContentId = commentList[commentPosition].commentId
                            // Reports use target type "2" for comments and pass the author's
                            // userId as the reported user.
                            getReportList("2", reportContentId ?: "", userId)
                        }
                    }
                } else {
                    when (position) {
                        0 -> {
                            var reportContentId = commentList[commentPosition].commentId
                            // The delete confirmation receives the index now, since
                            // commentPosition is reset to -1 just below.
                            createALertDialog(1, reportContentId ?: "", commentPosition)
                        }
                        1 -> {
                            ClipboardUtil.copy(this@CommentDetailActivity, commentList[commentPosition].content.toString())
                            showToast("复制成功")
                        }
                    }
                }
                // Every choice except "reply" from the other-user menu, including cancel, returns
                // to top-level commenting.
                if (type != 0 || position != 0) {
                    commentPosition = -1
                }
            }
        }
    }


    fun like(item: CommentBean?, position: Int) {
        // Liking needs a logged-in account; without one the user is sent to login.
        if (!HaAccountManager.getManager().isLogined) {
            ActivityHelper.goLoginActivity(this)
            return
        }
        // Vibrates only when adding a like, not when removing one.
        if (item != null && !item.favoriteFlag) {
            VibratorUtil.vibrate(this, 100)
        }
        //点赞 true，取消赞 false
        val like = (item == null || !item.favoriteFlag)
        val targetId = item?.commentId ?: ""
        val beLikedUserId = item?.userId

        // Target type "2" marks the target as a comment; the comment author's id is sent as the
        // liked user.
        var options = RequestOptions.topicLikeRequestOptions(like, targetId, "2", currentUserId, beLikedUserId)
        appClient.topicLike(options)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Action1<CommonBean> {
                    override fun call(t: CommonBean?) {
                        val data = t?.body?.data
                        // The server's data field is compared with the string "true"; any other
                        // value, including null, counts as failure.
                        if (data == "true") {
                            if (item == null || !item.favoriteFlag) {
                                val str = arrayOf("谢谢你的赞", "给你比个心", "感谢支持")
                                val random = Random()
                                showToast(str[random.nextInt(3)])
                            }
                            // Flips the stored flag from the bound item's old value, so the praise
                            // icon switches on the redraw that follows.
                            commentList[position].favoriteFlag = (item?.favoriteFlag != true)
                            recyclerAdapter?.dataList = commentList
                        } else {
                            showToast("操作失败")
                        }
                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        val message = t?.message ?: "操作失败"
                        showToast(message)
                    }
                })
    }

    private fun showComplaintSelectDialog(reportType: String, targetId: String, userId: Long) {
        val transaction = supportFragmentManager.beginTransaction()
        // Offers the cached report descriptions as the choices.
        val dialog = CustomSelectDialog.newInstance(reports, 1)
        transaction.add(dialog, "customSelectDialog")
        transaction.show(dialog)
        transaction.commitAllowingStateLoss()
        dialog.customSelectDialogCallBack = object : CustomSelectDialog.CustomSelectDialogCallBack {
            override fun onItemClick(position: Int) {
                // reports and reportsList were filled in the same order, so the tapped position
                // picks the matching reportCode.
                val reportContentType = reportsList[position].reportCode
                report(reportContentType ?: "", reportType, targetId, userId)
            }
        }
    }

    private fun getReportList(reportType: String, targetId: String, userId: Long) {
        // Reasons are fetched only once; later reports reuse the cached lists.
        if (reportsList.isNotEmpty()) {
            showComplaintSelectDialog(reportType, targetId, userId)
            return
        }
        appClient.reportList()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Action1<ReportResultBean> {
                    override fun call(t: ReportResultBean?) {
                        val data = t?.body?.data
                        // An empty or missing reason list stops here with a toast and leaves the
                        // cache empty, so the next attempt fetches again.
                        if (data == null || data.isEmpty()) {
                            showToast("数据异常")
                            return
                        }
                        // Fills both caches in the same order, mapping a null description to "" so
                        // that positions stay aligned.
                        reportsList.addAll(data)
                        run {
                            var i = 0
                            val size = reportsList.size
                            while (i < size) {
                                val reportDes = reportsList[i].reportDes
                                reports.add(reportDes ?: "")
                                i++
                            }
                        }
                        showComplaintSelectDialog(reportType, targetId, userId)
                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        val message = t?.message ?: "数据异常"
                        showToast(message)
                    }
                })
    }

    private fun report(reportContentType: String, reportType: String, targetId: String, userId: Long) {
        // Looks up the checked room again instead of using selectRoom; village and room ids fall
        // back to 0 when none is stored.
        val room = RoomBean().queryFirst {
            equalTo("isChecked", true)
            equalTo("roomStatus", 3)
        }
        // The reporter is the logged-in account, and the final userId is the author of the
        // reported content.
        var options = RequestOptions.reportRequestOptions(reportContentType, reportType, targetId, HaAccountManager.getManager().userId, room?.villageId ?: 0L, room?.roomId ?: 0L, userId)
        appClient.report(options)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Action1<CommonBean> {
                    override fun call(t: CommonBean?) {
                        val data = t?.body?.data
                        if (data == "true") {
                            showToast("感谢您的反馈，我们将会尽快处理!")
                        } else {
                            showToast("操作失败")
                        }

                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        val message = t?.message ?: "操作失败"
                        showToast(message)
                    }
                })
    }

    fun createALertDialog(type: Int, targetId: String, position: Int) {
        // Deletion only runs after the user confirms; cancel just closes the dialog.
        val dialog = PromptingDialog(this, object : PromptingDialog.PromptingOnClickListener {
            override fun confirm() {
                delete(type, targetId, position)
            }

            override fun cancel() {
            }
        })
        dialog.contentText = "确定要删除吗？"
        dialog.showCancel = true
        dialog.showConfirm = true
        dialog.confirmText = "是"
        dialog.cancelText = "否"
        dialog.show()
    }

    /**
     * type and position come from the select dialog; type 1 is the comment case handled below.
     */
    private fun delete(type: Int, targetId: String, position: Int) {
        if (!HaAccountManager.getManager().isLogined) {
            ActivityHelper.goLoginActivity(this)
            return
        }
        var options = RequestOptions.deleteRequestOptions(type, targetId, currentUserId)
        appClient.delete(options)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Action1<CommonBean> {
                    override fun call(t: CommonBean?) {
                        val data = t?.body?.data
                        if (data == "true") {
                            // Any successful delete resets the input to top-level commenting,
                            // since the reply target may be the deleted comment.
                            commentPosition = -1
                            icrp_input_et?.hint = "说点什么吧..."
                            icrp_input_et?.setText("")
                            showToast("删除成功")
                            // Only type 1 removes the row at the captured index and lowers the
                            // header count. For example, a total of 10 becomes 9.
                            if (type == 1) {
                                commentList?.removeAt(position)
                                recyclerAdapter?.dataList = commentList
                                total -= 1
                                ihts_count_tv?.text = "全部评论(${NumberFormatUtils.formatNum(total, false)})"
                            }
                        } else {
                            showToast("操作失败")
                        }
                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        val message = t?.message ?: "操作失败"
                        showToast(message)
                    }
                })
    }
}
