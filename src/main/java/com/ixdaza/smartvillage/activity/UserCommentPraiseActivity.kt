/*
 * Shows a paged list of praise or comment notifications for the signed-in user, with the kind
 * chosen by a pageType read from the intent bundle together with the page title and request URL.
 * onCreate reads those extras, builds the adapter and refresh/load-more listeners in
 * setCommentPraiseItem, then calls getDataList. getDataList fetches page `current` on an IO thread
 * and, back on the main thread, fills `list`, the "共N条" count in the title bar, or the empty/error
 * view. Refresh, load-more and every response handler share `current` and `list`. Tapping a row
 * marks it read through unreadToAlreadyRead and opens its target, and onDestroy calls isSingleRead
 * to mark the whole category read.
 */
package com.ixdaza.smartvillage.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.CommentBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.bean.UserCommentPraiseBean
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.GlideUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.NumberFormatUtils
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.ixdaza.smartvillage.widget.SpaceItemDecoration
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 用户被赞评论页
 */
class UserCommentPraiseActivity : BaseActivity(), View.OnClickListener {
    private var pageTitle: String? = null
    var pageType: String? = null
    private var requestUrl: String? = null
    /**
     * Count from the last response that had records; it is shown as "共N条" and is left unchanged by
     * empty or failed responses.
     */
    private var total: Int = 0
    private val mSpaceItemDecoration = SpaceItemDecoration(1, 1)
    private var recyclerAdapter: CommonRecyclerAdapter<UserCommentPraiseBean>? = null
    /**
     * 1-based page to request. onRefresh sets it to 1, onLoadMore increments it, and a failed
     * load-more decrements it again.
     */
    private var current: Int = 1
    /**
     * The adapter's backing list. It is cleared only when page 1 returns records, so later pages
     * append to it, and row read updates index into it by position.
     */
    private var list = arrayListOf<UserCommentPraiseBean>()
    /**
     * Sent as both id arguments of the list request and as the id of the mark-all-read request,
     * and compared with each row's userId to tag the user's own entries.
     */
    var currentUserId: Long = 0L
    private val appClient = YeZhuAppClient()

    override fun initLayout(): Int {
        return R.layout.activity_common
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleRlVisiable(true)
        //设置右边文字
        setRightText("共"+ NumberFormatUtils.formatNum(total,false)+"条",null)
        currentUserId= HaAccountManager.manager.userId
        // A missing bundle or missing keys leave pageType, pageTitle and requestUrl null. A null
        // URL is then sent as an empty string, and a null pageType matches none of the pageType
        // branches below.
        try {
            val bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
            if (null != bundle) {
                try {
                    pageType = bundle.getString("pageType")
                    pageTitle = bundle.getString("pageTitle")
                    requestUrl = bundle.getString("requestUrl")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        setTitleText(pageTitle ?: "",null)
        // The retry button reloads with `current` unchanged, which after a page-1 failure is still
        // 1.
        findViewById<TextView>(R.id.iev_refresh_tv)?.let {
            it.setOnClickListener(this@UserCommentPraiseActivity)
        }
        // The adapter and loading listener must be attached before the first request so the
        // response has a list to fill.
        setCommentPraiseItem()
        getDataList()
    }

    /**
     * Only the retry button of the empty view is routed here.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iev_refresh_tv -> {
                getDataList()
            }
        }
    }
    /**
     * Requests page `current` with a page size of 10, then handles one of three outcomes (records,
     * no records, error). Each outcome ends the refresh animation when `current` is 1 and the
     * load-more animation otherwise.
     */
    @SuppressLint("SetTextI18n")
    private fun getDataList() {
        val requestOptions = RequestOptions.followListRequestOptions(current, 10,currentUserId,currentUserId)
        appClient.favoritesList(requestOptions, requestUrl ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Load-more stays on only when the server reports more pages than `current`. For
                // example, pages 3 with current 1 enables it, while pages 3 with current 3
                // disables it. A missing body counts as 0 pages and also disables it.
                if (it == null || it.body == null || it.body?.data == null || it.body?.data?.pages != current) {
                    if ((it?.body?.data?.pages ?: 0) >= current) {
                        findViewById<XRecyclerView>(R.id.common_xrv)?.setLoadingMoreEnabled(true)
                    } else {
                        findViewById<XRecyclerView>(R.id.common_xrv)?.setLoadingMoreEnabled(false)
                    }
                } else {
                    findViewById<XRecyclerView>(R.id.common_xrv)?.setLoadingMoreEnabled(false)
                }
                // When records arrive, the list is shown and the total is refreshed. Page 1
                // replaces the list contents, and any later page is appended.
                if (!it?.body?.data?.records.isNullOrEmpty()) {
                    val size = it?.body?.data?.records?.size ?: 0
                    if (size > 0) {
                        findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.GONE
                        findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.VISIBLE
                        total = it?.body?.data?.total ?: 0
                        //设置右边文字
                        setRightText("共"+ NumberFormatUtils.formatNum(total,false)+"条",null)
                        if (current == 1) {
                            //下拉刷新完成
                            findViewById<XRecyclerView>(R.id.common_xrv)?.refreshComplete()
                            //清除整个ArrayList
                            list.clear()
                        } else {
                            //加载更多完成
                            findViewById<XRecyclerView>(R.id.common_xrv)?.loadMoreComplete()
                        }
                        // The whole accumulated list is passed back to the adapter, not just the
                        // new page.
                        list.addAll(it?.body?.data?.records!!)
                        recyclerAdapter?.apply {
                            this.setDataList(list)
                        }
                    } else {
                        if (current == 1) {
                            //下拉刷新完成
                            findViewById<XRecyclerView>(R.id.common_xrv)?.refreshComplete()
                            when (pageType) {
                                Contants.ENUM_PAGE_TYPE_USER_PRAISE -> {
                                    findViewById<TextView>(R.id.iev_tv)?.text = "还没有人赞你!"
                                }
                                Contants.ENUM_PAGE_TYPE_USER_COMMENT -> {
                                    findViewById<TextView>(R.id.iev_tv)?.text = "还没有人评论你!"
                                }
                            }
                            findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_data)
                            //显示数据为空
                            findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                            //隐藏重新刷新按钮
                            findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.GONE
                            //隐藏列表
                            findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.GONE
                        } else {
                            //加载更多完成
                            findViewById<XRecyclerView>(R.id.common_xrv)?.loadMoreComplete()
                        }
                    }
                } else {
                    // An empty page 1 shows the empty view with a pageType-specific text and no
                    // retry button. An empty later page only stops the load-more spinner and
                    // leaves `current` advanced.
                    if (current == 1) {
                        //下拉刷新完成
                        findViewById<XRecyclerView>(R.id.common_xrv)?.refreshComplete()
                        when (pageType) {
                            Contants.ENUM_PAGE_TYPE_USER_PRAISE -> {
                                findViewById<TextView>(R.id.iev_tv)?.text = "还没有人赞你!"
                            }
                            Contants.ENUM_PAGE_TYPE_USER_COMMENT -> {
                                findViewById<TextView>(R.id.iev_tv)?.text = "还没有人评论你!"
                            }
                        }
                        findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_data)
                        //显示数据为空
                        findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                        //隐藏重新刷新按钮
                        findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.GONE
                        //隐藏列表
                        findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.GONE
                    } else {
                        //加载更多完成
                        findViewById<XRecyclerView>(R.id.common_xrv)?.loadMoreComplete()
                    }
                }
            }, {
               // A page-1 failure shows the error message with the retry button visible and hides
               // the list.
               if (current == 1) {
                    //下拉刷新完成
                    findViewById<XRecyclerView>(R.id.common_xrv)?.refreshComplete()
                    findViewById<TextView>(R.id.iev_tv)?.text = it?.message ?: "数据异常，请稍后重试";
                    findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_data)
                    //显示数据为空
                    findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                    //显示重新刷新按钮
                    findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.VISIBLE
                    //隐藏列表
                    findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.GONE
                } else {
                    //加载更多完成
                    findViewById<XRecyclerView>(R.id.common_xrv)?.loadMoreComplete()
                   showToast(it?.message ?: "加载失败")
                   // Stepping back keeps `current` on the last loaded page, so the next load-more
                   // asks for the failed page again. For example, a failure on page 2 resets
                   // `current` to 1, and the next onLoadMore requests page 2.
                   current--
                }
            })
    }
     /**
      * Builds the row adapter, binds it to the initially empty `list` and wires pull-to-refresh
      * and load-more to getDataList.
      */
     fun setCommentPraiseItem() {
        XRecyclerViewUtil.setXRecyclerViewAttribute(findViewById<XRecyclerView>(R.id.common_xrv), 1, false, true, 44)
        recyclerAdapter = object : CommonRecyclerAdapter<UserCommentPraiseBean>(this@UserCommentPraiseActivity) {
            override fun getLayoutRes(viewType: Int): Int {
               return R.layout.item_user_comment_praise
            }

            // Fills one row and attaches its click handlers. `position` is captured in those
            // handlers for the later read update.
            override fun convert(viewHolder: CommonRecyclerViewHolder, t: UserCommentPraiseBean?, position: Int) {
                val avatarIv = viewHolder.getView<ImageView>(R.id.iucp_avatar_iv)
                val imageIv = viewHolder.getView<ImageView>(R.id.iucp_image)
                // The avatar is loaded only for a non-empty URL; otherwise the view keeps whatever
                // image it already had.
                if (!TextUtils.isEmpty(t?.headPicUrl)) {
                    GlideUtil.loadCircleImage(this@UserCommentPraiseActivity,avatarIv,t?.headPicUrl ?: "")
                }
                // The unread marker shows only for rows whose hadRead is 0.
                viewHolder.setVisible(R.id.iucp_symbol_tv, t != null && t.hadRead == 0)
                val userId = t?.userId
                if (userId != null && userId == currentUserId) {
                    viewHolder.setText(R.id.iucp_name_tv, "${t?.nickName}(我)")
                } else {
                    viewHolder.setText(R.id.iucp_name_tv, t?.nickName.toString())
                }
                // favoriteType 1 or 2 adds a prefix to the content on either page type. Any other
                // value, including null, shows the raw content.
                when (t?.favoriteType) {
                    //话题
                    1 -> viewHolder.setText(R.id.iucp_content_tv, "赞了您话题:${t?.content}")
                    //评论
                    2 -> viewHolder.setText(R.id.iucp_content_tv, "赞了您评论:${t?.content}")
                    else -> viewHolder.setText(R.id.iucp_content_tv, t?.content.toString())
                }
                // imgUrls holds semicolon-separated URLs, and only the first one is loaded. An
                // exception from the split or the load is printed and leaves the image view's
                // visibility unchanged.
                if (!TextUtils.isEmpty(t?.imgUrls)) {
                    try {
                        val imgArrays = t?.imgUrls?.split(";");
                        GlideUtil.loadOriginalImage(this@UserCommentPraiseActivity,imageIv,imgArrays!![0])
                        imageIv?.visibility = View.VISIBLE
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    imageIv?.visibility = View.GONE
                }
                // The comment page shows postTime and the praise page shows addTime. For any other
                // pageType, the time text is not set here.
                when (pageType) {
                    //整个项目回复我的评论页
                    Contants.ENUM_PAGE_TYPE_USER_COMMENT -> {
                        viewHolder.setText(R.id.iucp_time_tv, t?.postTime ?: "")
                    }
                    Contants.ENUM_PAGE_TYPE_USER_PRAISE -> {
                        viewHolder.setText(R.id.iucp_time_tv, t?.addTime ?: "")
                    }
                }


                // Opens the author's profile, sending 0 when userId is null. For the user's own
                // rows it also sets isShowCustomTitle to false.
                avatarIv?.setOnClickListener {
                    val bundle = Bundle().apply {
                        this.putLong("userId", t?.userId ?: 0)
                        this.putString("nickName", t?.nickName)
                        this.putString("headPicUrl", t?.headPicUrl)
                        if (t?.userId != null && t?.userId == currentUserId) {
                            this.putBoolean("isShowCustomTitle", false)
                        }
                    }
                    ActivityHelper.toUserDetailActivity(this@UserCommentPraiseActivity, bundle)
                }
                viewHolder.setOnClickListener(R.id.iucp_center_ll,object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        when(pageType){
                            //整个项目回复我的评论页
                            Contants.ENUM_PAGE_TYPE_USER_COMMENT -> {
                                // On the comment page, commentType 1 marks the row read with
                                // messageType 1 and opens comment detail for the topic in topId.
                                // Type 2 uses messageType 2 and opens the reply page for the
                                // comment in topId. Any other type does nothing.
                                when(t?.commentType){
                                   //话题
                                    1 -> {
                                        if (t?.hadRead == 0) {
                                            unreadToAlreadyRead( 1, t?.targetId, position)
                                        }
                                        val bundle = Bundle().apply {
                                            val bean = TopicBean().apply {
                                                this.topicId = t?.topId
                                            }
                                            this.putBoolean("isNotifyIme", false)
                                            this.putSerializable("data", bean)
                                        }
                                        ActivityHelper.toCommentDetailActivity(this@UserCommentPraiseActivity, bundle)
                                    }
                                    //评论
                                    2 ->{
                                        if (t?.hadRead == 0) {
                                            unreadToAlreadyRead(2, t?.targetId, position)
                                        }
                                        val bundle = Bundle().apply {
                                            val bean = CommentBean().apply {
                                                this.commentId = t?.topId
                                            }
                                            this.putBoolean("isNotifyIme", false)
                                            this.putSerializable("data", bean)
                                        }
                                        ActivityHelper.toCommentReplyActivity(this@UserCommentPraiseActivity, bundle)
                                    }
                                }
                            }
                            //用户被赞页
                            Contants.ENUM_PAGE_TYPE_USER_PRAISE -> {
                                // On the praise page, an unread row is marked read with
                                // messageType 0 before navigation, whatever its favoriteType. Type
                                // 1 then opens topic detail and type 2 opens comment detail, both
                                // with targetId as the topic id.
                                if (t != null && t?.hadRead == 0) {
                                    unreadToAlreadyRead(0, t?.targetId, position)
                                }
                                when(t?.favoriteType){
                                   //话题
                                    1 -> {
                                        val bundle = Bundle().apply {
                                            val bean = TopicBean().apply {
                                                this.topicId = t?.targetId
                                            }
                                            this.putSerializable("data", bean)
                                        }
                                        ActivityHelper.toTopicDetailActivity(this@UserCommentPraiseActivity, bundle)
                                    }
                                    //评论
                                    2 ->{
                                        val bundle = Bundle().apply {
                                            val bean = TopicBean().apply {
                                                this.topicId = t?.targetId
                                            }
                                            this.putBoolean("isNotifyIme", false)
                                            this.putSerializable("data", bean)
                                        }
                                        ActivityHelper.toCommentDetailActivity(this@UserCommentPraiseActivity, bundle)
                                    }
                                }

                            }

                        }

                    }

                })
            }

        }
        // The initial empty list is handed over so that later setDataList calls work on the same
        // list.
        recyclerAdapter?.setDataList(list)
        findViewById<XRecyclerView>(R.id.common_xrv)?.adapter = recyclerAdapter
        findViewById<XRecyclerView>(R.id.common_xrv)?.addItemDecoration(mSpaceItemDecoration)
        // Refresh and load-more only adjust `current` and then reuse getDataList, which decides
        // from `current` whether to replace or append.
        findViewById<XRecyclerView>(R.id.common_xrv)?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                current = 1
                getDataList()
            }

            override fun onLoadMore() {
                current++
                getDataList()
            }

        })
    }
    /**
     * Marking everything read is done as the page closes, after the user has seen the list.
     */
    override fun onDestroy() {
        super.onDestroy()
        //设置所有点赞和评论消息全部是已读
        isSingleRead()
    }
    /**
     * 设置所有点赞和评论消息全部是已读
     */
    @SuppressLint("CheckResult")
    private fun isSingleRead() {
        // The comment page sends 0 and every other pageType sends 1, including a null one. The
        // per-row read request instead uses 0 for praise.
        val requestOptions = RequestOptions.isSingleReadRequestOptions(if (pageType==Contants.ENUM_PAGE_TYPE_USER_COMMENT) {
            0;
        }else{
            1;
        }, currentUserId)
        // Both callbacks are empty, so the result and any failure are ignored.
        appClient.isSingleRead(requestOptions)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            }, {

            })
    }
    /**
     * 未读消息变成已读
     */
    @SuppressLint("CheckResult")
     fun unreadToAlreadyRead(messageType: Int, targetId: String?, position: Int) {
        // messageType is 0 for a praise, 1 for a topic comment and 2 for a comment reply, matching
        // the callers in the row click handler.
        val commentParams = RequestOptions.unreadToAlreadyReadRequestOptions(messageType, targetId)
        appClient.unreadToAlreadyRead(commentParams)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {

                    // Only a data value equal to the string "true" counts as success, and only
                    // then is the row's hadRead set to 1. No adapter update is made here, so the
                    // marker changes the next time that row is bound.
                    if (it?.body?.data == "true") {
                        list[position].hadRead = 1
                    }

                }, {

                }
            )
    }
}
