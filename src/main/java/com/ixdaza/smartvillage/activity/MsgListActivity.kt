/*
 * Shows the signed-in user's message list with pull-to-refresh and load-more, and opens a detail
 * screen for a tapped item based on its type and secondType. onResume reloads page 1 and the like,
 * comment and fan counts. onRefresh and onLoadMore set pageNum and loadModelorRefresh, then call
 * getMsgList after a two-second delay; its callback either replaces msgListData or appends to it.
 * msgListData is the single list shared by the adapter and every callback, so each change to it is
 * followed by notifyDataSetChanged. Tapping an unread item and pressing the title's right-hand 忽略
 * text both send requests whose callbacks mark items as read in place.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.DefaultItemAnimator
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.MsgListAdapter
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.bean.MessageResultBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.TopicNumberBean
import com.ixdaza.smartvillage.bean.TopicNumberBodyBean
import com.ixdaza.smartvillage.bean.TopicNumberResultBean
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.ShapeUtil

import me.leefeng.lfrecyclerview.LFRecyclerView
import me.leefeng.lfrecyclerview.OnItemClickListener

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * The activity is its own list listener (refresh, load more) and its own item click listener. Both
 * are registered on msglistView in initView, which must run before the adapter is attached.
 */
class MsgListActivity : BaseActivity(), LFRecyclerView.LFRecyclerViewListener, OnItemClickListener {

    /**
     * Page number sent to getMessageList. onResume and onRefresh reset it to 1, and each
     * onLoadMore raises it by one, so resuming and then loading more twice requests pages 1, 2 and
     * 3.
     */
    private var pageNum: Int = 1
    private var msglistView: LFRecyclerView? = null
    /**
     * One client instance serves all four requests made by this screen.
     */
    val appClient: YeZhuAppClient = YeZhuAppClient()

    /**
     * Backing list handed to the adapter. getMsgList, setMsgStatus and ignoreMessage change it in
     * place, and the adapter is told to redraw after every change.
     */
    private var msgListData: ArrayList<MessageResultBean.MessageBean> = arrayListOf()

    /**
     * Starts at 0, which getMsgList treats the same as a refresh; onResume sets it to 1 before its
     * request.
     */
    private var loadModelorRefresh: Int = 0// 请求数据方式标记  1=下拉刷新  2=上拉加载更多
    private var mAdapter: MsgListAdapter? = null

    private var mPosition: Int = 0
    /**
     * Id of the most recently tapped item, read by setMsgStatus; empty until the first tap.
     */
    private var messageId: String = ""

    override fun initLayout(): Int {
        return R.layout.activity_msglist
    }

    /**
     * Order matters: initView must assign msglistView before setAdapter is called on it. The
     * adapter receives msgListData while it is still empty; the first data arrives from the
     * request made in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("消息",null)
        setRightText("忽略",null)

        initView()
        mAdapter = MsgListAdapter()
        mAdapter!!.setMsgDataList(msgListData)
        msglistView!!.setAdapter(mAdapter)

        // The right title text triggers ignoreMessage, which marks every loaded message as read.
        setRightTextClick(object: TitleRightTvOnClickListener {
            override fun onClick() {
                this@MsgListActivity.ignoreMessage()
            }
        })
    }

    /**
     * Runs on first show and on every return to this screen, so the list is refetched from page 1
     * and replaces what was shown, and the header counts are refreshed.
     */
    override fun onResume() {
        super.onResume()
        pageNum = 1
        loadModelorRefresh = 1
        getMsgList()
        getOwmMessage()
    }

    /**
     * Sets the list up for pull-to-refresh and automatic load-more. It then wires four header rows
     * (blacklist, likes, comments, fans), each of which opens a screen and gets the same
     * background fill. Every lookup is null-checked, so a layout without one of the rows simply
     * skips it.
     */
    fun initView() {
        msglistView = findViewById(R.id.msglistView) as LFRecyclerView
        msglistView!!.setLoadMore(true)
        msglistView!!.setRefresh(true)
        msglistView!!.setNoDateShow()
        msglistView!!.setAutoLoadMore(true)
        msglistView!!.setOnItemClickListener(this)
        msglistView!!.setLFRecyclerViewListener(this)
        msglistView!!.setItemAnimator(DefaultItemAnimator())

        //我的黑名单
        val imhvBlackListLl = findViewById(R.id.imhv_black_list_ll) as LinearLayout?
        if (imhvBlackListLl != null){
            imhvBlackListLl.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    ActivityHelper.toBlackListActivity(this@MsgListActivity)
                }
            })
        }
        // The same view is looked up a second time only to style it.
        val imhvBlackListLlShape = findViewById(R.id.imhv_black_list_ll) as LinearLayout?
        if (imhvBlackListLlShape != null) {
            ShapeUtil.setViewBackGround(imhvBlackListLlShape, null , "#F6F6F6", 0)
        }
        //收到的赞
        val imhvFavoriteLl = findViewById(R.id.imhv_favorite_ll) as LinearLayout?
        if (imhvFavoriteLl != null){
            imhvFavoriteLl.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    // Likes and comments both go through toUserCommentPraiseActivity and differ
                    // only in pageType, pageTitle and requestUrl.
                    val bundle: Bundle = Bundle()
                    bundle.putString("pageType", Contants.ENUM_PAGE_TYPE_USER_PRAISE)
                    bundle.putString("pageTitle", "收到的赞")
                    bundle.putString("requestUrl", "ownerApi/v3/user/favorites/list.do")
                    ActivityHelper.toUserCommentPraiseActivity(this@MsgListActivity, bundle)
                }
            })
        }
        val imhvFavoriteLlShape = findViewById(R.id.imhv_favorite_ll) as LinearLayout?
        if (imhvFavoriteLlShape != null) {
            ShapeUtil.setViewBackGround(imhvFavoriteLlShape, null , "#F6F6F6", 0)
        }
        //评论
        val imhvCommentLl = findViewById(R.id.imhv_comment_ll) as LinearLayout?
        if (imhvCommentLl != null){
            imhvCommentLl.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    val bundle: Bundle = Bundle()
                    bundle.putString("pageType", Contants.ENUM_PAGE_TYPE_USER_COMMENT)
                    bundle.putString("pageTitle", "评论")
                    bundle.putString("requestUrl", "ownerApi/v3/user/comment/list.do")
                    ActivityHelper.toUserCommentPraiseActivity(this@MsgListActivity, bundle)
                }
            })
        }
        val imhvCommentLlShape = findViewById(R.id.imhv_comment_ll) as LinearLayout?
        if (imhvCommentLlShape != null) {
            ShapeUtil.setViewBackGround(imhvCommentLlShape, null , "#F6F6F6", 0)
        }
        //我的粉丝
        val imhvFansLl = findViewById(R.id.imhv_fans_ll) as LinearLayout?
        if (imhvFansLl != null){
            imhvFansLl.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    val bundle: Bundle = Bundle()
                    // Unlike the likes and comments rows, fans open the personal screen and pass
                    // the current user's id.
                    bundle.putLong("userId", HaAccountManager.getManager().userId)
                    bundle.putString("pageType", Contants.ENUM_PAGE_TYPE_NEW_FANS)
                    bundle.putString("requestUrl", "ownerApi/v3/user/fans/list.do")
                    bundle.putString("pageTitle", "我的粉丝")
                    ActivityHelper.toPersonalActivity(this@MsgListActivity, bundle)
                }
            })
        }
        val imhvFansLlShape = findViewById(R.id.imhv_fans_ll) as LinearLayout?
        if (imhvFansLlShape != null) {
            ShapeUtil.setViewBackGround(imhvFansLlShape, null , "#F6F6F6", 0)
        }
    }

    /**
     * Resets paging to page 1 in replace mode. After a two-second delay it starts the request and
     * ends the refresh spinner right after starting it, not when the response arrives.
     */
    override fun onRefresh() {
        pageNum = 1
        loadModelorRefresh = 1
        Handler().postDelayed(object: Runnable {
            override fun run() {
                this@MsgListActivity.getMsgList()
                msglistView!!.stopRefresh(true)
            }
        },2000)
    }

    /**
     * Advances pageNum before the delayed request, so the request fetches the next page and the
     * callback appends it.
     */
    override fun onLoadMore() {
        loadModelorRefresh = 2
        pageNum++
        Handler().postDelayed(object: Runnable {
            override fun run() {
                this@MsgListActivity.getMsgList()
                msglistView!!.stopLoadMore()
            }
        },2000)
    }

    /**
     * If the tapped item is unread (messageStatus 0), a read request is sent. A screen is then
     * chosen by type and, for some types, by secondType; types with empty branches get only the
     * read update.
     */
    override fun onClick(position: Int) {
        mPosition = position
        // mPosition and messageId are stored in fields; setMsgStatus reads messageId there. Its
        // callback marks the item carrying that messageId when the response arrives.
        messageId = msgListData!![position].messageId!!
        val messageStatus: Int? = msgListData!![position].messageStatus
        if (messageStatus != null && messageStatus == 0) {
            setMsgStatus()
        }
        // The read request has already been sent by this point, so an item with propertyDeal 7 is
        // still marked read but opens nothing.
        val propertyDeal: Int? = msgListData!![position].propertyDeal
        if (propertyDeal == 7){
            return
        }
        val messageType: String? = msgListData!![position].type
        if (messageType == Contants.MESSAGE_TYPE_COMMUNITY_BULLETIN){
            // Bulletins pass their ids and type in the bundle rather than the whole serialized
            // item.
            val bundle: Bundle = Bundle()
            bundle.putString("messageId", msgListData!![position].messageId)
            bundle.putString("communityId", msgListData!![position].communityId)
            bundle.putString("noticeType", msgListData!![position].type)
            ActivityHelper.toNoticeDetailsActivity(this@MsgListActivity, bundle)
        }else if (messageType == Contants.MESSAGE_TYPE_PAYMENT_NOTICE) {
            ActivityHelper.toPaymentActivity(this@MsgListActivity)
        } else if (messageType == Contants.MESSAGE_TYPE_SYSTEM_NOTICE) {
        } else if (messageType == Contants.MESSAGE_TYPE_AUDIT_NOTICE || messageType == Contants.MESSAGE_TYPE_AUTHORIZATION_NOTICE) {
            // Audit and authorization messages share one screen, which receives the whole
            // serialized item; any other secondType only shows a toast.
            val secondType: String? = msgListData!![position].secondType
            if (secondType == Contants.MESSAGE_SECOND_TYPE_USER_AUDIT_NOTICE || secondType == Contants.MESSAGE_SECOND_TYPE_OWNER_AUDIT_NOTICE
                    || secondType == Contants.MESSAGE_SECOND_TYPE_USER_AUTHORIZATION_NOTICE || secondType == Contants.MESSAGE_SECOND_TYPE_OWNER_AUTHORIZATION_NOTICE) {
                val bundle = Bundle()
                bundle.putSerializable("data", msgListData!![position])
                ActivityHelper.toClaimNoticeActivity(this@MsgListActivity, bundle)
            } else {
                showToast("通知类型异常")
            }
        } else if (messageType == Contants.MESSAGE_TYPE_UNBINDING_NOTICE) {
        } else if (messageType == Contants.MESSAGE_TYPE_APPEAL_NOTICE) {
            // User appeal notices open nothing; every other appeal secondType opens the appeal
            // screen with the serialized item.
            val secondType: String? = msgListData!![position].secondType
            if (secondType == Contants.MESSAGE_SECOND_TYPE_USER_APPEAL_NOTICE) {
            } else {
                val bundle: Bundle = Bundle()
                bundle.putSerializable("data", msgListData!![position])
                ActivityHelper.toAppealNoticeActivity(this@MsgListActivity, bundle)
            }
        } else if (messageType == Contants.MESSAGE_TYPE_TURN_NOTICE) {
            val secondType: String? = msgListData!![position].secondType
            // For the applicant, propertyDeal decides the screen. 0 opens the operate screen with
            // extra, createTime and communityId; 3, 4 or 5 open the notice screen; any other value
            // opens nothing.
            if (secondType == Contants.MESSAGE_SECOND_TYPE_APPLICANT_TURN_NOTICE) {
                val propertyDeal: Int? = msgListData!![position].propertyDeal
                if (propertyDeal == 0) {
                    val chatRoomId: String? = msgListData!![position].extra
                    val createTime: String? = msgListData!![position].createTime
                    val communityId: String? = msgListData!![position].communityId
                    val bundle: Bundle = Bundle()
                    bundle.putString("extra", chatRoomId)
                    bundle.putString("createTime", createTime)
                    bundle.putString("communityId", communityId)
                    ActivityHelper.toClaimTurnOperateActivity(this@MsgListActivity, bundle)
                } else if (propertyDeal == 3 || propertyDeal == 4 || propertyDeal == 5) {
                    val bundle: Bundle = Bundle()
                    bundle.putSerializable("data", msgListData!![position])
                    ActivityHelper.toClaimTurnNoticeActivity(this@MsgListActivity, bundle)
                }
            } else if (secondType == Contants.MESSAGE_SECOND_TYPE_OWNER_TURN_NOTICE) {
                val bundle: Bundle = Bundle()
                bundle.putSerializable("data", msgListData!![position])
                ActivityHelper.toClaimTurnNoticeActivity(this@MsgListActivity, bundle)
            } else if (secondType == Contants.MESSAGE_SECOND_TYPE_USER_TURN_NOTICE) {
            }
        } else if (messageType == Contants.MESSAGE_TYPE_OWNER_REPORT) {
            // Report messages always open the report screen with the serialized item, with no
            // secondType check.
            val bundle = Bundle()
            bundle.putSerializable("data", msgListData!![position])
            ActivityHelper.toReportNoticeActivity(this@MsgListActivity, bundle)
        }
    }

    override fun onLongClick(po: Int) {
    }

    //获取消息列表
    fun getMsgList() {
        // The request runs on the IO scheduler and its callbacks on the main thread, where
        // changing msgListData and notifying the adapter can happen safely alongside the views.
        appClient.getMessageList(pageNum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                object: Action1<MessageResultBean> {
                    override fun call(t: MessageResultBean?) {
                        // A null response, or missing or empty records, changes nothing. A
                        // load-more past the last page therefore leaves the list as it is, and a
                        // refresh that returns nothing keeps the old items.
                        if (t != null && t!!.body != null && t!!.body!!.records != null && !t!!.body!!.records!!.isEmpty()) {
                            // Mode 2 appends; mode 1 and any other value replace the list with the
                            // page. For example, with 20 items shown, a load-more returning 20
                            // gives 40, and a refresh then returning 20 gives 20 again.
                            when(loadModelorRefresh) {
                                1 -> {// 下拉刷新
                                    msgListData.clear()
                                    msgListData.addAll(t!!.body!!.records!!)
                                    mAdapter!!.setMsgDataList(msgListData)
                                    mAdapter!!.notifyDataSetChanged()
                                }
                                2 -> {
                                    msgListData.addAll(t!!.body!!.records!!)
                                    mAdapter!!.setMsgDataList(msgListData)
                                    mAdapter!!.notifyDataSetChanged()
                                }
                                else -> {
                                    msgListData.clear()
                                    msgListData.addAll(t!!.body!!.records!!)
                                    mAdapter!!.setMsgDataList(msgListData)
                                    mAdapter!!.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }, object : Action1<Throwable> {
                    // The error callback does nothing, so a failed request leaves the list and
                    // adapter unchanged.
                    override fun call(t: Throwable?) {
                    }
                })
    }

    //修改消息阅读状态
    fun setMsgStatus() {
        // Copies the field so this request's callback marks the item tapped for it, even if
        // another tap changes messageId before the response arrives.
        val id = messageId
        appClient.updateMessageReadStatus(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object: Action1<CommonBean>{
            override fun call(t: CommonBean?) {

                // Runs for any response that is not an error, whatever its body contains. It
                // matches by id rather than by position, so the right item is marked even if a
                // refresh replaced the list in the meantime.
                msgListData.filter { it.messageId == id }.forEach { it.messageStatus = 1 }
                mAdapter!!.notifyDataSetChanged()
            }
        }, object: Action1<Throwable>{
            override fun call(t: Throwable?) {

            }
        })
    }

    //获取点赞、评论、粉丝数量
    private fun getOwmMessage() {

        // Options are built from the current user id; ignoreMessage uses the same builder.
        val requestOptions = RequestOptions.recommendListRequestOptions(HaAccountManager.getManager().userId)
        val observable = appClient.getOwmMessage(requestOptions)
        // If the response, its body or its data is null, the method returns without touching the
        // labels, which keep whatever text they already have.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<TopicNumberResultBean> {
            override fun call(t: TopicNumberResultBean?) {
                if (t != null) {
                    val topicNumberBodyBean: TopicNumberBodyBean? = t.body
                    if (topicNumberBodyBean != null) {
                        val topicNumberBean: TopicNumberBean? = topicNumberBodyBean.data
                        if (topicNumberBean != null) {

                            val textViewFavorite = findViewById(R.id.imhv_favorite_tv) as TextView?
                            if (textViewFavorite != null) {//收到的赞
                                // The server's count string is placed in parentheses after the
                                // label text, e.g. 收到的赞(12).
                                textViewFavorite.text = "收到的赞(${topicNumberBean.favoriteCountStr})"
                            }
                            val textViewComment = findViewById(R.id.imhv_comment_tv) as TextView?
                            if (textViewComment != null) {//评论
                                textViewComment.text = "评论(${topicNumberBean.commentCountStr})"
                            }
                            val textViewFans = findViewById(R.id.imhv_fans_tv) as TextView?
                            if (textViewFans != null) {//我的粉丝
                                textViewFans.text = "我的粉丝(${topicNumberBean.fansCountStr})"
                            }
                        }
                    }
                }
            }
        }, object : Action1<Throwable> {
            override fun call(t: Throwable?) {

            }
        })
    }

    //忽略接口
    private fun ignoreMessage() {
        // Sends one request for the current user rather than per message. Its success path updates
        // the local list without refetching it.
        val requestOptions = RequestOptions.recommendListRequestOptions(HaAccountManager.getManager().userId)
        val observable = appClient.ignoreMessage(requestOptions)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : Action1<CommonBean?> {
                    override fun call(t: CommonBean?) {
                        // Success requires body data to equal the string "true". A null response
                        // or body, or any other value, shows the failure toast and changes
                        // nothing.
                        val data: String? = t?.body?.data
                        if (data == "true") {
                            showToast("操作成功")
                            // On success, the likes and comments labels are set to zero; the fans
                            // label is left unchanged.
                            val textViewFavorite = findViewById(R.id.imhv_favorite_tv) as TextView?
                            if (textViewFavorite != null) {//收到的赞
                                textViewFavorite.text = "收到的赞(0)"
                            }
                            val textViewComment = findViewById(R.id.imhv_comment_tv) as TextView?
                            if (textViewComment != null) {//评论
                                textViewComment.text = "评论(0)"
                            }
                            // Every item loaded so far, across all fetched pages, is marked read
                            // locally.
                            for (i in 0 until msgListData.size) {
                                msgListData[i].messageStatus = 1
                            }
                            mAdapter!!.setMsgDataList(msgListData)
                            mAdapter!!.notifyDataSetChanged()
                        } else {
                            showToast("操作失败")
                        }
                    }
                }, object : Action1<Throwable?> {
            override fun call(t: Throwable?) {
                // Shows the error's own message, or the generic failure text when the error has
                // none.
                showToast(t?.message ?: "操作失败")
            }
        })
    }
}//end of class
