/*
 * Shows a paged list of notices for the current account's village, fetched through HaNoticeManager
 * and stored in a local Realm store before being displayed. onCreate sets up the LFRecyclerView,
 * binds NoticeAdapter to the shared mRoomNotices list and requests the first page. onRefresh and
 * onLoadMore set loadModelorRefresh and pageNum, then call getNoticeList after a delay, and its
 * success callback branches on that mode. Each branch that changes the list re-reads it from the
 * store, keeping notices with status 2 and noticeType 2, so the screen shows what the store holds
 * rather than only the latest page.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.NoticeAdapter
import com.ixdaza.smartvillage.media.HaNoticeManager
import com.ixdaza.smartvillage.media.HaNoticeOption
import com.ixdaza.smartvillage.media.VillageNoticeListResult
import com.ixdaza.smartvillage.model.RoomNotice
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.HaAccountManager
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.saveAll

import me.leefeng.lfrecyclerview.LFRecyclerView

class NtoiceActivity : BaseActivity(), LFRecyclerView.LFRecyclerViewListener,
    LFRecyclerView.LFRecyclerViewScrollChange {
    private var toolBar: Toolbar? = null
    private var noticeManager: HaNoticeManager? = null
    private var tv_notice_remind: TextView? = null
    private var noticeListView: LFRecyclerView? = null
    /**
     * Starts at 1. onRefresh resets it to 1 and onLoadMore increments it before each request, so
     * after two load-mores the request asks for page 3.
     */
    private var pageNum = 1
    private val pageSize = 10
    /**
     * Tells the next response how to apply itself: 1 for refresh, 2 for load more. The initial
     * value 0 falls to the last branch, which acts like a refresh.
     */
    private var loadModelorRefresh = 0
    private var noticeAdapter: NoticeAdapter? = null
    /**
     * Handed to the adapter in onCreate and afterwards only changed in place with clear and
     * addAll, each followed by notifyDataSetChanged.
     */
    private val mRoomNotices = ArrayList<RoomNotice>()
    private var lastTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("通知",null)
        noticeManager = HaNoticeManager(this)
        initView()
        noticeListView!!.setLoadMore(true)
        noticeListView!!.setRefresh(true)
        noticeListView!!.setNoDateShow()
        noticeListView!!.setAutoLoadMore(true)
        noticeListView!!.setLFRecyclerViewListener(this)
        noticeListView!!.setScrollChangeListener(this)
        noticeListView!!.setItemAnimator(DefaultItemAnimator())
        noticeAdapter = NoticeAdapter()
        noticeAdapter!!.setDataList(mRoomNotices)
        noticeAdapter?.setOnItemClickListener(object : NoticeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, obj: Any?, position: Int) {
                // obj is typed Any?, so only RoomNotice items open the detail screen and any other
                // item is ignored.
                if (obj != null && obj is RoomNotice) {
                    ActivityHelper.toNoticeDetailsActivity(this@NtoiceActivity, obj)
                }
            }
        })
        noticeListView!!.setAdapter(noticeAdapter)
        getNoticeList()
    }

    fun initView() {
        toolBar = findViewById(R.id.toolbar)
        // onCreate calls this before its noticeListView!! calls, because these lookups are what
        // make those fields non-null.
        tv_notice_remind = findViewById<View>(R.id.tv_notice_remind) as TextView
        noticeListView = findViewById<View>(R.id.fragment_notice_listView) as LFRecyclerView
    }

    fun getNoticeList() {
        val villageId = HaAccountManager.manager.villageId
        // Every request carries pageSize 10 and the current pageNum. The other two option values
        // are passed as they stand.
        noticeManager?.asyncGetNoticeInfos(HaNoticeOption(villageId, 2, 1, pageSize, pageNum),
            object : INetworkCallback<VillageNoticeListResult> {
                override fun success(result: VillageNoticeListResult) {
                    // The empty-hint toggle only runs when data is non-null. A null result leaves
                    // both views as they were.
                    if (loadModelorRefresh == 1) {
                        if (result.data != null) {
                            if (result.data!!.size == 0) {
                                noticeListView?.visibility = View.GONE
                                tv_notice_remind?.visibility = View.VISIBLE
                            } else {
                                noticeListView?.visibility = View.VISIBLE
                                tv_notice_remind?.visibility = View.GONE
                            }
                        }
                        // Deleting every stored noticeType 2 notice before saving means the store
                        // holds only the fresh first page. The query then drops any saved item
                        // whose status is not 2.
                        RoomNotice().delete { equalTo("noticeType", 2) }
                        result.data?.saveAll()

                        val newList = RoomNotice().query {
                            equalTo("status", 2)
                            equalTo("noticeType", 2)
                        }
                        mRoomNotices.clear()
                        mRoomNotices.addAll(newList)
                        noticeAdapter!!.notifyDataSetChanged()
                    } else if (loadModelorRefresh == 2) {
                        if (result.data != null) {
                            // An empty page adds nothing to the list but still notifies the
                            // adapter, and pageNum stays incremented. A non-null, non-empty page
                            // is saved without deleting, so the store and the shown list grow page
                            // by page.
                            if (result.data!!.size == 0) {
                                mRoomNotices.addAll(result.data!!)
                                noticeAdapter!!.notifyDataSetChanged()
                            } else {
                                result.data?.saveAll()
                                val newList = RoomNotice().query {
                                    equalTo("status", 2)
                                    equalTo("noticeType", 2)
                                }
                                mRoomNotices.clear()
                                mRoomNotices.addAll(newList)
                                noticeAdapter!!.notifyDataSetChanged()
                            }
                        }
                    } else {
                        // Reached by the first load from onCreate and by any mode other than 1 or
                        // 2. It repeats the refresh behaviour.
                        if (result.data != null) {
                            if (result.data!!.size == 0) {
                                noticeListView?.visibility = View.GONE
                                tv_notice_remind?.visibility = View.VISIBLE
                            } else {
                                noticeListView?.visibility = View.VISIBLE
                                tv_notice_remind?.visibility = View.GONE
                            }
                        }
                        RoomNotice().delete { equalTo("noticeType", 2) }
                        result.data?.saveAll()
                        val newList = RoomNotice().query {
                            equalTo("status", 2)
                            equalTo("noticeType", 2)
                        }
                        mRoomNotices.clear()
                        mRoomNotices.addAll(newList)
                        noticeAdapter!!.notifyDataSetChanged()
                    }
                }

                override fun error(errorCode: Int, msg: String) {
                    // A failed request only shows the message. The list, the store and pageNum are
                    // left unchanged.
                    showToast(msg)
                }

            })
    }

    override fun onRefresh() {
        loadModelorRefresh = 1
        pageNum = 1
        // The fetch is issued 2000 ms later. stopRefresh runs as soon as getNoticeList returns and
        // does not wait for the callback.
        Handler().postDelayed({
            getNoticeList()
            noticeListView!!.stopRefresh(true)
        }, 2000)
    }

    /**
     * pageNum is advanced here, before the delayed request that uses it. stopLoadMore is likewise
     * called without waiting for the response.
     */
    override fun onLoadMore() {
        loadModelorRefresh = 2
        pageNum++
        Handler().postDelayed({
            getNoticeList()
            noticeListView!!.stopLoadMore()
        }, 2000)
    }

    /**
     * Supplies the content layout that holds the toolbar, the empty hint and the list found in
     * initView.
     */
    override fun initLayout(): Int {
        return R.layout.fragment_notice_layout
    }

    override fun onRecyclerViewScrollChange(view: View?, dx: Int, dy: Int) {
    }
}
