/*
 * Shows one comment with its paged list of replies, and lets the user post, report, delete or copy
 * either the comment or a reply. onCreate reads the comment passed in the intent bundle, renders
 * it as the header with initData, re-fetches it by id, then builds the reply adapter and loads
 * page 1. The field commentPosition decides what every later action targets: -1 means the header
 * comment, and any other value is an index into list. Network calls go through appClient on the io
 * scheduler, and their results are handled on the main thread, where list, total and the page
 * counter current are changed.
 */
package com.ixdaza.smartvillage.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.CommentBean
import com.ixdaza.smartvillage.bean.CommentCommintResultBean
import com.ixdaza.smartvillage.bean.CommentReplyBean
import com.ixdaza.smartvillage.bean.CommentReplyCommintResultBean
import com.ixdaza.smartvillage.bean.CommentReplyResultBean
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
import com.ixdaza.smartvillage.util.GlideUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.ImeUtil
import com.ixdaza.smartvillage.util.NumberFormatUtils
import com.ixdaza.smartvillage.util.VibratorUtil
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.ixdaza.smartvillage.widget.SpaceItemDecoration
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.vicpin.krealmextensions.queryFirst
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder
import kotlinx.android.synthetic.main.activity_comment_reply.*

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Acts as its own click listener for the publish button, the refresh button and the header
 * comment's reply icon and text. Reply rows register their own lambdas in setCommentReplyItem
 * instead.
 */
class CommentReplyActivity :BaseActivity(),View.OnClickListener{
    /**
     * The header and each reply row share view ids, but only the header's views are wired to this
     * listener, in initData. So the icd_comment_iv and icd_content_tv branches here always act on
     * the header comment.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.icrp_publish_tv -> {
                // 发表评论
                if (FastClickUtil.isFastClick(3000)) {
                    showToast("你点击太快了")
                    return
                }
                // Guests are sent to the login screen, and what they typed stays in the input box.
                if (!HaAccountManager.getManager().isLogined) {
                    ActivityHelper.goLoginActivity(this@CommentReplyActivity)
                    return
                }
                // A null view or null text becomes an empty string, which the emptiness check
                // below rejects.
                val content = icrp_input_et?.text?.toString() ?: ""
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this@CommentReplyActivity, "请输入评论的内容", Toast.LENGTH_SHORT).show()
                    return
                }
                commitCommentReply()
            }
            R.id.icd_comment_iv -> // 回复
            {
                // Resetting to -1 makes the next publish reply to the header comment rather than
                // to the last reply row that was selected.
                commentPosition = -1
                showSoftInput("说点什么吧...")
            }
            R.id.iev_refresh_tv -> {
                // 刷新数据
                current = 1
                getCommentReplyList()
            }
            R.id.icd_content_tv -> {
                // Dialog显示选项
                commentPosition = -1
                // Type 1, the delete and copy menu, is only offered when the signed-in user wrote
                // the header comment. Any other case, including a null comment, gets type 0, the
                // reply and report menu.
                val type = if (commentBean != null && currentUserId == commentBean!!.userId) 1 else 0
                showSelectDialog(type, commentBean?.userId ?: 0L)
            }
        }
    }

    /**
     * Comes from the intent bundle and may be replaced by the server copy in getCommentById. It
     * stays null if the bundle was missing or had no comment, and then every id sent is "" or 0.
     */
    private var commentBean: CommentBean? = null

    /**
     * Read once in onCreate and compared with user ids to add the "(我)" suffix and to choose which
     * menu to show.
     */
    var currentUserId: Long = 0

    /**
     * When true, onCreate opens the keyboard right after setup so the user can type a reply at
     * once.
     */
    private var isNotifyIme = false

    /**
     * Filled by a Realm query in initData. Its roomId is sent with a new reply, or 0 when no room
     * matched.
     */
    private var selectRoom: RoomBean? = null

    override fun initLayout(): Int {
        return R.layout.activity_comment_reply
    }

    /**
     * The order matters: the bundle must be read before initData and the requests use commentBean.
     * The adapter and paging listener are set up before the first page is requested.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("回复", null)
        currentUserId = HaAccountManager.getManager().userId
        // The inner catch covers the cast as well. If "data" is absent, casting null to
        // CommentBean throws, commentBean stays null and isNotifyIme keeps whatever was already
        // read.
        try {
            val bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
            if (bundle != null) {
                try {
                    isNotifyIme = bundle.getBoolean("isNotifyIme", false)
                    commentBean = bundle.getSerializable("data") as CommentBean
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // 查看原贴
        setRightText("查看原帖", null)
        // Opens the topic view with a new TopicBean that carries only the comment's topicId.
        setRightTextClick(object : BaseActivity.TitleRightTvOnClickListener {
            override fun onClick() {
                val bundle = Bundle()
                val topicBean = TopicBean()
                topicBean.topicId = commentBean?.topicId
                bundle.putSerializable("data", topicBean)
                ActivityHelper.toTopicDetailActivity(this@CommentReplyActivity, bundle)
            }
        })
        // Draws the header from the bundle copy at once, so the screen is filled before
        // getCommentById returns.
        initData()
        getCommentById()
        setCommentReplyItem()
        getCommentReplyList()
        if (isNotifyIme) {
            showSoftInput("说点什么吧...")
        }
    }


    /**
     * On success it replaces commentBean and calls initData again to redraw the header. An empty
     * body or an error is ignored, and the bundle copy stays on screen.
     */
    private fun getCommentById() {
        val options = RequestOptions.getCommentByIdOptionRequestOptions(commentBean?.commentId)
        appClient.getCommentById(options, commentBean?.commentId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<CommentCommintResultBean> {
                    it?.let {
                        it.body?.data?.let {
                            commentBean = it
                            initData()
                        }
                    }
                }, Action1<Throwable?> {})
    }

    /**
     * Callers have already checked for the fast tap, the login and empty text. When
     * commentPosition is -1 the reply goes to the header comment. Otherwise it goes to the
     * selected row, using that row's commentId and answerId.
     */
    private fun commitCommentReply() {
        val content = icrp_input_et?.text.toString()
        // If commentPosition were past the end of list, this index would throw. The callers set it
        // from the adapter position or reset it to -1.
        val targetId = if (commentPosition == -1) commentBean?.commentId ?: "" else list[commentPosition].commentId ?: ""
        val answerToId = if (commentPosition == -1) commentBean?.userId ?: 0L else list[commentPosition].answerId

        // Uses selectRoom as loaded by the last initData call. It is not queried again here.
        val villageId = selectRoom?.roomId ?: 0
        val options = RequestOptions.commintCommentReplayOptionRequestOptions(content, targetId, currentUserId, villageId, answerToId)
        appClient.commintCommentReply(options).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<CommentReplyCommintResultBean?> { commint ->
                    if (commint != null && commint.body?.data != null) {
                        showToast("评论成功")
                        // If the empty-state panel was showing, it is hidden and the list is
                        // shown, so the first reply becomes visible.
                        if (comment_reply_xrv != null && comment_reply_xrv.visibility == View.GONE) {
                            iev_ll?.visibility = View.GONE
                            comment_reply_sv?.visibility = View.GONE
                            comment_reply_xrv?.visibility = View.VISIBLE
                        }
                        // The new reply is put at index 0 so it appears at the top, and total goes
                        // up by one without reloading the page. For example, a title of 5 replies
                        // becomes 6.
                        list.add(0, commint.body?.data!!)
                        recyclerAdapter?.setDataList(list)
                        total++
                        setTitleText("${NumberFormatUtils.formatNum(total, false)}条回复", null)
                        // After a post, the reply target goes back to the header comment and the
                        // input is cleared with the keyboard hidden, so the next post starts
                        // fresh.
                        commentPosition = -1
                        icrp_input_et?.hint = "说点什么吧..."
                        icrp_input_et?.setText("")
                        ImeUtil.hideIme(this)
                    } else {
                        showToast("操作失败")
                    }
                }, Action1<Throwable?> { throwable ->
                    showToast(throwable?.message ?: "操作失败")
                })

    }

    /**
     * Runs twice: once from onCreate and again when getCommentById returns. Each run queries the
     * room again, sets the listeners again and rewrites the header from commentBean.
     */
    fun initData() {
        // Takes the first Realm RoomBean that has isChecked true and roomStatus 3. The result is
        // null when none match.
        selectRoom = RoomBean().queryFirst {
            equalTo("isChecked", true)
            equalTo("roomStatus", 3)
        }

        iev_refresh_tv?.setOnClickListener(this)
        icrp_expression_iv?.setOnClickListener(this)
        icrp_publish_tv?.setOnClickListener(this)

        if (icd_avatar_iv != null) {
            if (!TextUtils.isEmpty(commentBean?.headPicUrl)) {
                GlideUtil.loadCircleImage(this@CommentReplyActivity, icd_avatar_iv, commentBean?.headPicUrl ?: "")

            } else {
                icd_avatar_iv.setImageResource(R.mipmap.icon_photo_default)
            }
        }

        //  公共的评论点赞是否显示
        icd_praise_iv?.visibility = View.GONE
        // Right-aligns the header's reply icon now that the praise icon next to it is hidden.
        val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        icd_comment_iv?.layoutParams = params

        // Adds the "(我)" suffix only when the header comment belongs to the current user. A null
        // nickName shows as an empty name.
        if(commentBean!=null&&currentUserId == commentBean!!.userId) {
            icd_name_tv?.text = "${commentBean?.nickName ?: ""}(我)"
        }else{
            icd_name_tv?.text = "${commentBean?.nickName ?: ""}"
        }
        icd_time_tv?.text = commentBean?.commentTime ?: ""
        icd_content_tv?.text = commentBean?.content ?: ""

        // 设置点击事件
        icd_comment_iv?.setOnClickListener(this@CommentReplyActivity)
        icd_content_tv?.setOnClickListener(this@CommentReplyActivity)
        // 设置Content长按复制
        icd_content_tv?.setOnLongClickListener {
            VibratorUtil.vibrate(this@CommentReplyActivity, 100)
            ClipboardUtil.copy(this@CommentReplyActivity, commentBean?.content ?: "")
            showToast("复制成功")
            true
        }


        // The header's nested reply block is hidden, because the replies are listed in the
        // recycler below.
        icd_reply_ll?.visibility = View.GONE
    }

    /**
     * Holds the replies shown in the adapter and is updated in place. commentPosition indexes into
     * it, so removing or inserting rows shifts what a stored position points to.
     */
    private var list: ArrayList<CommentReplyBean> = arrayListOf()
    private var recyclerAdapter: CommonRecyclerAdapter<CommentReplyBean>? = null

    private var mSpaceItemDecoration = SpaceItemDecoration(1, 1)
    /**
     * The reply count shown in the title. It is set from the server's total on each non-empty page
     * and then adjusted locally by +1 on a post and -1 on a delete.
     */
    private var total = 0

    /**
     * Loads page current, with firstSize rows, for the header comment. Page 1 replaces list, and
     * later pages append to it.
     */
    private fun getCommentReplyList() {
        val commentId = commentBean?.commentId ?: ""
        val options = RequestOptions.getCommentReplyListOptionRequestOptions(current, firstSize, commentId)
        appClient.getCommentReplyList(options).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<CommentReplyResultBean?> {
                    // Load-more stays on only when the server reports more pages than current. For
                    // example, with pages 3 and current 1 it is enabled, and with current 3 it is
                    // disabled. A null body counts as 0 pages, and since current is at least 1 it
                    // disables load-more.
                    if (it?.body?.data == null || it.body?.data!!.pages != current) {
                        if ((it?.body?.data?.pages ?: 0) >= current) {
                            comment_reply_xrv?.setLoadingMoreEnabled(true)
                        } else {
                            comment_reply_xrv?.setLoadingMoreEnabled(false)
                        }
                    } else {
                        comment_reply_xrv?.setLoadingMoreEnabled(false)
                    }
                    // With no records, page 1 shows the empty panel without a retry button. A
                    // later empty page only ends the load-more spinner.
                    if (it?.body?.data?.records == null || it?.body?.data?.records!!.isEmpty() || it?.body?.data?.records!!.size <= 0) {
                        if (current == 1) {
                            comment_reply_xrv?.refreshComplete()
                            iev_tv?.text = "当前没有回复!"
                            iev_iv?.setImageResource(R.mipmap.icon_empty_topic_data)
                            iev_ll?.visibility = View.VISIBLE
                            iev_refresh_tv?.visibility = View.GONE
                            comment_reply_sv?.visibility = View.VISIBLE
                            comment_reply_xrv?.visibility = View.GONE
                        } else {
                            comment_reply_xrv?.loadMoreComplete()
                        }
                    } else {
                        // total is taken from the response whenever records arrived, replacing any
                        // local count.
                        total = it?.body?.data?.total!!
                        setTitleText("${NumberFormatUtils.formatNum(total, false)}条回复", null)
                        iev_ll?.visibility = View.GONE
                        comment_reply_sv?.visibility = View.GONE
                        comment_reply_xrv?.visibility = View.VISIBLE
                        // Page 1 clears list before the new records are added, so a
                        // pull-to-refresh does not repeat rows.
                        if (current == 1) {
                            comment_reply_xrv?.refreshComplete()
                            list.clear()
                        } else {
                            comment_reply_xrv?.loadMoreComplete()
                        }
                        list.addAll(it.body?.data?.records!!)
                        recyclerAdapter?.setDataList(list)
                    }

                }, Action1<Throwable?> {
                    // A failure on page 1 shows the error panel with the refresh button, which
                    // calls this method again with current 1.
                    if (current == 1) {
                        comment_reply_xrv?.refreshComplete()
                        iev_tv?.text = it?.message?:"数据异常，请稍后重试"
                        iev_iv?.setImageResource(R.mipmap.icon_empty_topic_data)
                        iev_ll?.visibility = View.VISIBLE
                        iev_refresh_tv?.visibility = View.VISIBLE
                        comment_reply_sv?.visibility = View.VISIBLE
                        comment_reply_xrv?.visibility = View.GONE
                    } else {
                        comment_reply_xrv?.loadMoreComplete()
                        showToast(it?.message?:"加载失败")
                        // Steps the page back so the next load-more asks for the same page again
                        // instead of skipping it.
                        current--
                    }
                })

    }

    private val appClient = YeZhuAppClient()

    /**
     * -1 targets the header comment. Any other value is the list index of the reply that was last
     * tapped.
     */
    private var commentPosition: Int = -1

    /**
     * The page to request next. It starts at 1, onLoadMore increases it and a failed load-more
     * decreases it.
     */
    private var current: Int = 1
    /**
     * Page size sent with each reply list request.
     */
    private var firstSize: Int = 10

    /**
     * Builds the reply row adapter over list and attaches the refresh and load-more listener. It
     * must run before any call to setDataList on recyclerAdapter can have effect.
     */
    fun setCommentReplyItem() {
        val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        XRecyclerViewUtil.setXRecyclerViewAttribute(comment_reply_xrv, 1, false, true, 44)
        // Each row uses item_comment_detail, the same layout ids as the header, but with its own
        // lambdas, so taps on a row never reach onClick.
        recyclerAdapter = object : CommonRecyclerAdapter<CommentReplyBean>(this) {
            override fun convert(viewHolder: CommonRecyclerViewHolder, t: CommentReplyBean?, position: Int) {
                val avatarIv = viewHolder.getView<ImageView>(R.id.icd_avatar_iv)
                val praiseIv = viewHolder.getView<ImageView>(R.id.icd_praise_iv)
                val commentIv = viewHolder.getView<ImageView>(R.id.icd_comment_iv)
                val contentTv = viewHolder.getView<TextView>(R.id.icd_content_tv)
                if (!TextUtils.isEmpty(t?.headPicUrl)) {
                    GlideUtil.loadCircleImage(this@CommentReplyActivity, avatarIv!!, t?.headPicUrl ?: "")
                } else {
                    avatarIv!!.setImageResource(R.mipmap.icon_photo_default)
                }
                praiseIv?.visibility = View.GONE
                // Every row gets the same params object, which right-aligns the reply icon in the
                // same way as the header.
                commentIv?.layoutParams = params

                // answerId is the author of the row. It gets the "(我)" suffix when it matches the
                // current user.
                if(currentUserId == t?.answerId) {
                    viewHolder.setText(R.id.icd_name_tv, "${t?.answerName}(我)")
                }else{
                    viewHolder.setText(R.id.icd_name_tv, t?.answerName ?: "")
                }
                viewHolder.setText(R.id.icd_time_tv, t?.postTime ?: "")
                // answerToName is the person being replied to. It also gets the "(我)" suffix when
                // answerToId is the current user.
                var answerName=t?.answerToName.toString()
                if(currentUserId == t?.answerToId){
                    answerName="${t?.answerToName}(我)"
                }
                // The row text is built as 回复, then the target name, then a colon, then the reply
                // content. For example, "回复" + "Ann" + "：" + "hi".
                val text = "回复" + answerName + "：" + t?.answerContent

                // In the example above, the search finds "Ann" at index 2, so characters 2 to 5
                // are colored blue.
                val index = text.lastIndexOf(answerName)

                var styledText = SpannableString(text)
                styledText.setSpan(ForegroundColorSpan(Color.parseColor("#5B83F7")), index, index + answerName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                contentTv?.text = styledText
                viewHolder.setVisible(R.id.icd_reply_ll,false)

                // Saving the row position means publish, report, delete and copy later act on this
                // row, through list[commentPosition].
                viewHolder.setOnClickListener(R.id.icd_comment_iv, {
                    commentPosition = position
                    if(currentUserId == t?.answerId) {
                        showSoftInput("回复：${t?.answerName}(我)")
                    }else{
                        showSoftInput("回复：${t?.answerName}")
                    }
                })

                // The menu type is chosen in the same way as for the header: type 1 for the
                // current user's own reply, type 0 otherwise. The row author's id goes along for a
                // report.
                viewHolder.setOnClickListener(R.id.icd_content_tv, {
                    commentPosition = position
                    showSelectDialog(if (currentUserId == t?.answerId) 1 else 0, t?.answerId ?: 0L)
                })

                // Copies only the reply content, without the "回复 name：" prefix added for display.
                viewHolder.setOnLongClickListener(R.id.icd_content_tv, {
                    VibratorUtil.vibrate(this@CommentReplyActivity, 100)
                    ClipboardUtil.copy(this@CommentReplyActivity, t?.answerContent ?: "")
                    showToast("复制成功")
                    true
                })
            }

            override fun getLayoutRes(i: Int): Int {
                return R.layout.item_comment_detail
            }
        }
        recyclerAdapter?.setDataList(list)
        comment_reply_xrv?.setAdapter(recyclerAdapter)
        comment_reply_xrv?.addItemDecoration(mSpaceItemDecoration)
        // A pull to refresh resets to page 1, and reaching the end asks for the next page. Both
        // reuse getCommentReplyList.
        comment_reply_xrv?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                current = 1
                getCommentReplyList()
            }

            override fun onLoadMore() {
                // If this page fails, the error handler in getCommentReplyList steps current back.
                current++
                getCommentReplyList()
            }
        })
    }


    /**
     * The input is cleared each time, so any unsent text is dropped when the user switches reply
     * target. The hint shows who will receive the reply.
     */
    fun showSoftInput(hint: String) {
        icrp_input_et?.isFocusable = true
        icrp_input_et?.isFocusableInTouchMode = true
        icrp_input_et?.requestFocus()
        icrp_input_et?.setText("")
        icrp_input_et?.hint = hint
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(icrp_input_et, 0)
    }


    /**
     * type 0 builds reply, report and cancel. Any other type builds delete, copy and cancel. The
     * callback reads commentPosition, which must already be set by the tap that opened this
     * dialog.
     */
    fun showSelectDialog(type: Int, userId: Long) {
        val items = ArrayList<String>()
        items.clear()
        if (type == 0) {
            items.add("回复")
            items.add("举报")
            items.add("取消")
        } else {
            items.add("删除")
            items.add("复制")
            items.add("取消")
        }
        // The dialog is added with commitAllowingStateLoss, so it is still shown if the activity
        // has already saved its state.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val filterDialog = CustomSelectDialog.newInstance(items, 0)
        fragmentTransaction.add(filterDialog, "customSelectDialog")
        fragmentTransaction.show(filterDialog)
        fragmentTransaction.commitAllowingStateLoss()
        filterDialog.setCustomSelectDialogCallBack(object : CustomSelectDialog.CustomSelectDialogCallBack {
            override fun onItemClick(position: Int) {
                // For type 0, position 0 replies and position 1 reports. Position 2, cancel, has
                // no branch and only closes the dialog.
                if (type == 0) {
                    when (position) {
                        0 -> {
                            if (commentPosition == -1) {
                                showSoftInput("说点什么吧...")
                            } else {
                                val commentReplyBean = list[commentPosition]
                                if (commentReplyBean.answerId == currentUserId) {
                                    showSoftInput("回复:${commentReplyBean.answerName}(我)")
                                } else {
                                    showSoftInput("回复:${commentReplyBean.answerName}")
                                }
                            }
                        }
                        1 -> {
                            // Report type "3" is used for a reply row, with its replyId as the
                            // target. The header comment is reported as a comment, type "2".
                            if (commentPosition == -1) {
                                getReportList("2", commentBean?.commentId ?: "", userId)
                            } else {
                                getReportList("3", list[commentPosition].replyId ?: "", userId)
                            }
                        }
                    }
                } else {
                    // For the owner menu, position 0 asks to confirm a delete and position 1
                    // copies. Cancel again falls through.
                    when (position) {
                        0 -> {
                            if (commentPosition == -1) {
                                // Type 1 deletes the header comment and type 2 deletes a reply.
                                // delete uses this value to decide whether to finish the activity
                                // or remove one row.
                                createALertDialog(1, commentBean?.commentId ?: "", commentPosition)
                            } else {
                                createALertDialog(2, list[commentPosition].replyId ?: "", commentPosition)
                            }
                        }
                        1 -> {
                            // 未选中回复时复制的是评论本身
                            val copyText = if (commentPosition == -1) commentBean?.content ?: "" else list[commentPosition].answerContent.toString()
                            ClipboardUtil.copy(this@CommentReplyActivity, copyText)
                            showToast("复制成功")
                        }
                    }
                }
            }
        })
    }

    /**
     * Report reasons fetched once and kept for the life of the activity. reports holds their
     * descriptions in the same order.
     */
    private var reportsList: ArrayList<ReportBean> = arrayListOf()

    /**
     * Labels for the complaint dialog, built in the same order as reportsList so that a dialog
     * position indexes both lists.
     */
    private var reports: ArrayList<String> = arrayListOf()

    /**
     * Shows the cached reasons. The chosen position is mapped back to its reportCode and sent with
     * the target given here.
     */
    private fun showComplaintSelectDialog(reportType: String, targetId: String, userId: Long) {

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val filterDialog = CustomSelectDialog.newInstance(reports, 1)
        fragmentTransaction.add(filterDialog, "customSelectDialog")
        fragmentTransaction.show(filterDialog)
        fragmentTransaction.commitAllowingStateLoss()
        filterDialog.setCustomSelectDialogCallBack(object : CustomSelectDialog.CustomSelectDialogCallBack {
            override fun onItemClick(position: Int) {
                // A null reportCode is sent as an empty string.
                report(reportsList[position].reportCode ?: "", reportType, targetId, userId)
            }
        })
    }

    /**
     * Fetches the reasons only on first use. Later reports reuse the cached lists and open the
     * dialog at once.
     */
    private fun getReportList(reportType: String, targetId: String, userId: Long) {
        // The check is on reportsList alone, so the two lists must be filled together, as in the
        // success branch below.
        if (reportsList.isNotEmpty()) {
            showComplaintSelectDialog(reportType, targetId, userId)
        } else {
            appClient.reportList().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action1<ReportResultBean?> {
                        if (it?.body?.data == null || it?.body?.data!!.size <= 0) {

                            showToast("数据异常")

                        } else {
                            // Both lists are only appended to, and only here, after a non-empty
                            // response. A failure leaves them empty, so the next report tries the
                            // fetch again.
                            reportsList.addAll(it?.body?.data!!)
                            for (bean in reportsList) {
                                reports.add(bean.reportDes ?: "")
                            }
                            showComplaintSelectDialog(reportType, targetId, userId)
                        }

                    }, Action1<Throwable?> {
                        showToast(it?.message?:"数据异常")
                    })
        }
    }

    /**
     * Needs a login. It queries the checked room again and sends its villageId and roomId, or 0
     * for each when no room matches.
     */
    private fun report(reportContentType: String, reportType: String, targetId: String, userId: Long) {
        if (!HaAccountManager.getManager().isLogined) {
            ActivityHelper.goLoginActivity(this@CommentReplyActivity)
            return
        }
        val roomBean = RoomBean().queryFirst {
            equalTo("isChecked", true)
            equalTo("roomStatus", 3)
        }
        val options = RequestOptions.reportRequestOptions(reportContentType, reportType, targetId, HaAccountManager.getManager().userId, roomBean?.villageId
                ?: 0, roomBean?.roomId ?: 0, userId)

        appClient.report(options).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<CommonBean?> {
                    // The request counts as a success only when data is exactly the string "true".
                    // Anything else, including null, shows the failure toast.
                    if (it?.body?.data == null || it.body?.data != "true") {
                        showToast("操作失败")
                    } else {
                        showToast("感谢您的反馈，我们将会尽快处理!")
                    }
                }, Action1<Throwable?> {
                    showToast(it?.message?:"操作失败")
                })
    }

    /**
     * The delete runs only after the user confirms. Cancel does nothing, and the type, id and
     * position are passed through unchanged.
     */
    fun createALertDialog(type: Int, targetId: String, position: Int) {
        val tipDialog = PromptingDialog(this@CommentReplyActivity, object : PromptingDialog.PromptingOnClickListener {
            override fun confirm() {
                delete(type, targetId, position)
            }

            override fun cancel() {

            }
        })
        tipDialog.setContentText("确定要删除吗？")
        tipDialog.setShowCancel(true)
        tipDialog.setShowConfirm(true)
        tipDialog.setConfirmText("是")
        tipDialog.setCancelText("否")
        tipDialog.show()
    }

    /**
     * Needs a login. As in report, success means data equals "true".
     */
    private fun delete(type: Int, targetId: String, position: Int) {
        if (!HaAccountManager.getManager().isLogined) {
            ActivityHelper.goLoginActivity(this@CommentReplyActivity)
            return
        }
        // Sends the current user's id with the target, and the meaning of type is left to
        // RequestOptions.
        val options = RequestOptions.deleteRequestOptions(type, targetId, currentUserId)
        appClient.delete(options).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<CommonBean?> {
                    if (it?.body?.data == null || it.body?.data != "true") {
                        showToast("操作失败")
                    } else {
                        // The reply target is reset because the stored position may now point at a
                        // different row or past the end of the list.
                        commentPosition = -1
                        icrp_input_et?.hint = "说点什么吧..."
                        icrp_input_et?.setText("")
                        showToast("删除成功")
                        // A deleted header comment closes the screen. A deleted reply removes its
                        // row and lowers total by one.
                        when (type) {
                            1 -> finish()
                            2 -> {
                                // position is the index saved when the menu was opened. Removing
                                // it shifts every later row down by one.
                                list.removeAt(position)
                                if (list.isNotEmpty()) {
                                    recyclerAdapter?.setDataList(list)
                                } else {
                                    iev_tv?.text = "当前没有回复!"
                                    iev_iv?.setImageResource(R.mipmap.icon_empty_topic_data)
                                    iev_ll?.visibility = View.VISIBLE
                                    iev_refresh_tv?.visibility = View.GONE
                                    comment_reply_sv?.visibility = View.VISIBLE
                                    comment_reply_xrv?.visibility = View.GONE
                                }
                                // The count goes down by one locally. For example, 1 reply becomes
                                // 0 and the empty panel above is shown.
                                total--
                                setTitleText("${NumberFormatUtils.formatNum(total, false)}条回复", null)
                            }
                        }
                    }
                }, Action1<Throwable?> {
                    // A network error shows its message, or the generic failure text when the
                    // message is null.
                    showToast(it?.message?:"操作失败")
                })
    }
}
