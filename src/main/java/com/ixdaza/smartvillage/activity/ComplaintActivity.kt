/*
 * Shows the user's complaint list with pull-to-refresh and paged load-more, and opens the add and
 * detail screens. setComplaintItem binds the adapter to the shared list and registers the refresh
 * and load-more listener. Every load (onResume, the refresh button, pull, load-more) goes through
 * getSystemFeedBackList, which requests the page held in current. The response handler runs on the
 * main thread and either replaces the list for page 1 or appends for later pages, switching
 * between the list and the empty/error panel. Callers set current before each call: refresh resets
 * it to 1, load-more increments it first, and a failed later page rolls it back.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.ComplaintBean
import com.ixdaza.smartvillage.bean.ComplaintResultBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.ixdaza.smartvillage.widget.SpaceItemDecoration
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * descption：投诉反馈
 */
class ComplaintActivity : BaseActivity(), View.OnClickListener {


    override fun initLayout(): Int {
        return R.layout.activity_common
    }

    /**
     * Created in setComplaintItem; null until then, so setDataList calls before that are skipped
     * by the safe call.
     */
    private var recyclerAdapter: CommonRecyclerAdapter<ComplaintBean>? = null
    private val mSpaceItemDecoration = SpaceItemDecoration(1, 1)
    /**
     * The one backing list handed to the adapter; responses clear or extend this same instance and
     * then hand it over again.
     */
    private val list = arrayListOf<ComplaintBean>()
    private val appClient = YeZhuAppClient()
    /**
     * 1-based page number of the next request, shared by the listeners, onResume and the response
     * handler.
     */
    private var current = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleRlVisiable(true)
        setTitleText("投诉反馈")
        setRightText("添加")

        findViewById<TextView>(R.id.iev_refresh_tv)?.setOnClickListener(this)
        setRightTextClick(object : TitleRightTvOnClickListener {
            override fun onClick() {
                ActivityHelper.toComplaintAddActivity(this@ComplaintActivity)
            }
        })
        setComplaintItem()
    }

    /**
     * Resetting to page 1 here reloads the list whenever the screen returns to the front, such as
     * after an added complaint finishes its screen.
     */
    override fun onResume() {
        super.onResume()
        current = 1
        getSystemFeedBackList()
    }

    /**
     * The retry button resends with current unchanged, so after a failed first load it asks for
     * page 1 again.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iev_refresh_tv -> {
                getSystemFeedBackList()
            }
        }
    }

    //获取投诉反馈列表
    private fun getSystemFeedBackList() {
        val options = RequestOptions.getSystemFeedBackListRequestOptions(
                HaAccountManager.manager.villageId,
                HaAccountManager.manager.userId,
                current, HaAccountManager.manager.roomId
        )
        // Network work runs on the io scheduler and results come back on the main thread, since
        // the handlers touch views. Load-more stays enabled only while the server's pages count is
        // above current.
        appClient
                .getSystemFeedBackList(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<ComplaintResultBean> { bean ->
                    if (bean?.body?.data == null || bean?.body?.data?.pages != current) {
                        // Traced: pages 3 and current 1 enables load-more; pages 3 and current 3
                        // takes the outer else and disables it; null data makes pages 0, so 0 >= 1
                        // fails and it is disabled.
                        if ((bean?.body?.data?.pages ?: 0) >= current)
                            findViewById<XRecyclerView>(R.id.common_xrv)?.setLoadingMoreEnabled(true)
                        else
                            findViewById<XRecyclerView>(R.id.common_xrv)?.setLoadingMoreEnabled(false)
                    } else {
                        findViewById<XRecyclerView>(R.id.common_xrv)?.setLoadingMoreEnabled(false)
                    }
                    // An empty first page shows the empty panel with the retry button hidden; an
                    // empty later page only ends the load-more spinner and keeps existing rows.
                    if (bean == null || bean?.body?.data?.records.isNullOrEmpty() || bean?.body?.data?.records?.size ?: 0 <= 0) {
                        if (current == 1) {
                            findViewById<XRecyclerView>(R.id.common_xrv)?.refreshComplete()
                            findViewById<TextView>(R.id.iev_tv)?.text = "当前没有投诉!"
                            findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_data)
                            findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.GONE
                            findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.GONE
                        } else {
                            findViewById<XRecyclerView>(R.id.common_xrv)?.loadMoreComplete()
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.GONE
                        findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.VISIBLE
                        // Page 1 replaces the rows, so a refresh does not duplicate them; later
                        // pages append below.
                        if (current == 1) {
                            findViewById<XRecyclerView>(R.id.common_xrv)?.refreshComplete()
                            list.clear()
                        } else {
                            findViewById<XRecyclerView>(R.id.common_xrv)?.loadMoreComplete()
                        }
                        // Reached only when records is non-empty, which is what the non-null
                        // assertion depends on.
                        list.addAll(bean?.body?.data?.records!!)
                        recyclerAdapter?.setDataList(list)
                    }
                }, Action1 { e: Throwable ->
                    if (current == 1) {
                        findViewById<XRecyclerView>(R.id.common_xrv)?.refreshComplete()
                        findViewById<TextView>(R.id.iev_tv)?.text = e?.message ?: "数据异常，请稍后重试"
                        findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_data)
                        findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                        // Unlike the empty state, a failed first load shows the retry button,
                        // which calls onClick with current still 1.
                        findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.VISIBLE
                        findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.GONE
                    } else {
                        findViewById<XRecyclerView>(R.id.common_xrv)?.loadMoreComplete()
                        showToast(e?.message ?: "加载失败")
                        // Undoes the increment made in onLoadMore, so the next load-more asks for
                        // the same page again.
                        current--
                    }

                })
    }

    fun setComplaintItem() {
        XRecyclerViewUtil.setXRecyclerViewAttribute(findViewById<XRecyclerView>(R.id.common_xrv), 1, false, true, 44);
        recyclerAdapter = object : CommonRecyclerAdapter<ComplaintBean>(this) {
            override fun getLayoutRes(viewType: Int): Int {
                return R.layout.item_complaint
            }

            override fun convert(viewHolder: CommonRecyclerViewHolder, t: ComplaintBean?, position: Int) {
                viewHolder.setText(R.id.item_complaint_content_tv, t?.content ?: "")
                viewHolder.setText(R.id.item_complaint_time_tv, t?.createTime ?: "")
                viewHolder.setText(R.id.item_complaint_status_tv, t?.feedStatusDesc ?: "")

                viewHolder.setOnClickListener(R.id.item_complaint_rl, View.OnClickListener {
                    val bundle = Bundle()
                    // The tapped item goes to the detail screen under the key "data";
                    // putSerializable means ComplaintBean has to be Serializable.
                    bundle.putSerializable("data", t)
                    ActivityHelper.toComplaintDetailActivity(this@ComplaintActivity, bundle)
                })
            }
        }
        recyclerAdapter?.setDataList(list)
        findViewById<XRecyclerView>(R.id.common_xrv)?.setAdapter(recyclerAdapter)
        findViewById<XRecyclerView>(R.id.common_xrv)?.addItemDecoration(mSpaceItemDecoration)
        // Pull-to-refresh restarts at page 1, and load-more moves on to the next page before
        // requesting it.
        findViewById<XRecyclerView>(R.id.common_xrv)?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                current = 1
                getSystemFeedBackList()
            }

            override fun onLoadMore() {
                current++
                getSystemFeedBackList()
            }

        })
    }
}
