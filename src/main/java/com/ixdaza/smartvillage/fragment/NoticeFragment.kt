/*
 * Shows a village's notices in a list with pull-to-refresh and load-more, backed by a local Realm
 * cache. Every fetch goes through getNoticeList. Its callback stores the returned page and then
 * calls refresh, which rebuilds mRoomNotices from the cache rather than from the raw response.
 * loadModelorRefresh picks how a response is handled: 0 before any gesture, 1 after
 * pull-to-refresh, 2 after load-more. The gesture handlers set it and nothing resets it, so later
 * onResume fetches reuse the last gesture's mode.
 */
package com.ixdaza.smartvillage.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.renmevel.showMsg
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.saveAll

import me.leefeng.lfrecyclerview.LFRecyclerView

/**
 * @Feature: 消息通知 Fragment 界面
 */

class NoticeFragment : Fragment() , LFRecyclerView.LFRecyclerViewListener, LFRecyclerView.LFRecyclerViewScrollChange{
    override fun onRecyclerViewScrollChange(v: View?, dx: Int, dy: Int) {
    }

    /**
     * Holds the rows given to the adapter. It is changed in place with clear and addAll, never
     * reassigned, so it stays the same instance passed to setDataList.
     */
    private val mRoomNotices = arrayListOf<RoomNotice>()
    private var noticeListView: LFRecyclerView? = null
    private var lastTime: Long = 0
    private var loadModelorRefresh: Int = 0
    private var noticeAdapter: NoticeAdapter? = null
    private var tv_notice_remind: TextView? = null


    private var noticeManager: HaNoticeManager? = null
    /**
     * pageNum starts at 1, onRefresh resets it to 1, and onLoadMore increments it. After two
     * load-more gestures it is 3. It and pageSize go into every HaNoticeOption request.
     */
    private var pageNum: Int = 1
    private var  pageSize: Int = 1

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here so it exists before onCreateView calls getNoticeList. activity!! throws if
        // the fragment is not attached.
        noticeManager = HaNoticeManager(activity!!)
    }


    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_notice_layout, container,
                false)

        val toolbar = view.findViewById(R.id.toolbar) as Toolbar?
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)

        tv_notice_remind = view.findViewById(R.id.tv_notice_remind) as TextView
        noticeListView =
                view.findViewById(R.id.fragment_notice_listView) as LFRecyclerView
        noticeListView!!.setLoadMore(true)
        noticeListView!!.setRefresh(true)
        /** 设置显示没有数据时的显示 */
        noticeListView!!.setNoDateShow();
        noticeListView!!.setAutoLoadMore(true)
        noticeListView!!.setLFRecyclerViewListener(this);
        noticeListView!!.setScrollChangeListener(this);
        // 设置item动画
        noticeListView!!.setItemAnimator(DefaultItemAnimator())

        noticeAdapter = NoticeAdapter()
        // The adapter gets the fragment's own list, so the notifyDataSetChanged calls after that
        // list is mutated refresh the rows.
        noticeAdapter!!.setDataList(mRoomNotices)
        noticeAdapter?.setOnItemClickListener(object : NoticeAdapter.OnItemClickListener{
            override fun onItemClick(view: View, item: Any?, position: Int) {
                // Only RoomNotice items open the details screen, so a null or other item does
                // nothing.
                if (item != null && item is RoomNotice){
                    ActivityHelper.toNoticeDetailsActivity(activity!!, item);
                }
            }
        })
        noticeListView!!.setAdapter(noticeAdapter)

        // onResume also fetches, so the first display sends two requests, one from onCreateView
        // and then one from onResume.
        getNoticeList()

        return view
    }


    override fun onResume() {
        super.onResume()

        getNoticeList()
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh() {
        loadModelorRefresh = 1
        pageNum = 1
        // After 2000 ms the fetch is started and stopRefresh runs right away, without waiting for
        // the callback.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                getNoticeList()
                noticeListView!!.stopRefresh(true)

            }
        }, 2000)
    }

    /**
     * 加载更多
     */
    override fun onLoadMore() {
        loadModelorRefresh = 2
        // The page number advances before the request and stays advanced even if the request
        // fails.
        pageNum ++
        Handler().postDelayed(object : Runnable {
            override fun run() {
                getNoticeList()

                noticeListView!!.stopLoadMore()

            }
        }, 2000)
    }

    private fun getNoticeList(){

        val villageId = HaAccountManager.getManager().villageId

        noticeManager?.asyncGetNoticeInfos(HaNoticeOption(villageId, 2, 1, pageSize, pageNum), object : INetworkCallback<VillageNoticeListResult>{
            override fun success(result: VillageNoticeListResult) {
                when(loadModelorRefresh){
                    1 ->{
                        // A null data field leaves both views' visibility as it was. An empty list
                        // hides the list and shows the reminder text.
                        if(result.data != null){
                            if(result.data!!.isEmpty()){
                                this@NoticeFragment.noticeListView?.visibility = View.GONE
                                this@NoticeFragment.tv_notice_remind?.visibility = View.VISIBLE
                            }else{
                                this@NoticeFragment.noticeListView?.visibility = View.VISIBLE
                                this@NoticeFragment.tv_notice_remind?.visibility = View.GONE
                            }
                        }
                        // Removes every cached type-2 notice before refresh saves the new page.
                        // Afterwards the list holds only the records from this response that also
                        // have status 2.
                        RoomNotice().delete { equalTo("noticeType", 2) }
                        refresh(result)
                    }
                    2 ->{
                        if (result.data != null){
                            // Adding an empty page changes nothing, so the list stays as it was.
                            if (result.data!!.isEmpty()){
                                mRoomNotices.addAll(result.data!!)
                                noticeAdapter!!.notifyDataSetChanged()

                            }else {
                                // No delete happens here, so the new page is saved next to earlier
                                // pages and the list is rebuilt from all cached type-2, status-2
                                // records.
                                refresh(result)
                            }
                        }
                    }
                    else ->{
                        if(result.data != null){
                            if(result.data!!.isEmpty()){
                                this@NoticeFragment.noticeListView?.visibility = View.GONE
                                this@NoticeFragment.tv_notice_remind?.visibility = View.VISIBLE
                            }else{
                                this@NoticeFragment.noticeListView?.visibility = View.VISIBLE
                                this@NoticeFragment.tv_notice_remind?.visibility = View.GONE
                            }
                        }
                        RoomNotice().delete { equalTo("noticeType", 2) }
                        refresh(result)
                    }
                }
            }

            override fun error(errorCode: Int, msg: String) {
                // Failures only show the message. The list, visibility and pageNum stay as they
                // are.
                showMsg(msg)
            }
        })
    }

    /**
     * 保存结果并从数据库重新加载通知列表
     */
    private fun refresh(result: VillageNoticeListResult){
        // saveAll is skipped when data is null or empty, so the query below returns what the cache
        // already holds.
        if (result.data  != null && result.data!!.isNotEmpty()){
            result.data!!.saveAll()
        }

        // Filters on both status 2 and noticeType 2, so saved records with any other status do not
        // appear.
        var roomNotices = RoomNotice().query {
            equalTo("status", 2)
            equalTo("noticeType", 2)
        }
        // Clearing before addAll replaces the contents rather than appending, so repeated fetches
        // do not duplicate rows.
        mRoomNotices.clear()
        mRoomNotices.addAll(roomNotices)

        noticeAdapter!!.notifyDataSetChanged()
    }

}
