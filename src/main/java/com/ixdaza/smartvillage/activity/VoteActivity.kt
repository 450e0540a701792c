/*
 * Shows a paged list of votes for the current village and user, with pull-to-refresh, load-more
 * and an empty or error view. onCreate builds the adapter and the list listeners through
 * setVoteItem. Every later load goes through getEstateVoteList, which reads the shared page
 * counter `current` and merges results into the shared `list`. Callers set `current` before each
 * fetch: onResume and pull-to-refresh reset it to 1, and load-more raises it by one. Because
 * onCreate runs before onResume, the adapter already exists when the first results arrive.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.VoteBean
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.ixdaza.smartvillage.widget.SpaceItemDecoration
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 作用：投票
 */
class VoteActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in setVoteItem; until then the `?.` calls in the response handler do nothing.
     */
    private var recyclerAdapter: CommonRecyclerAdapter<VoteBean>? = null
    private val mSpaceItemDecoration = SpaceItemDecoration(1, 1)
    /**
     * Collects records from every loaded page. It is cleared only when page 1 comes back with
     * data.
     */
    private var list = ArrayList<VoteBean>()

    private val appClient = YeZhuAppClient()

    //当前页
    private var current: Int = 1

    override fun initLayout(): Int {
        return R.layout.activity_common
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleRlVisiable(true)
        setTitleText("投票", null)


        findViewById<TextView>(R.id.iev_refresh_tv)
            ?.setOnClickListener(this)

        //设置投票列表
        setVoteItem()
    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen, such as coming back from the vote detail screen, reloads
        // from page 1 and replaces the list.
        current = 1
        getEstateVoteList()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            //刷新
            R.id.iev_refresh_tv -> {
                // Reuses `current` as it stands. The refresh button is made visible only by the
                // page-1 error branch, where `current` is 1.
                getEstateVoteList()
            }

        }
    }


    /**
     * 获取物业投票列表
     */
    private fun getEstateVoteList() {
        // The request carries the account manager's village id, user id and the page number in
        // `current`.
        val options = RequestOptions.getEstateVoteListRequestOptions(
            HaAccountManager.manager.villageId,
            HaAccountManager.manager.userId,
            current
        )
        // The request runs on the io scheduler and results come back on the main thread, because
        // both handlers change views.
        appClient.getEstateVoteList(options)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    //判断是否能继续加载更多
                    if (it?.body?.data?.pages == current || (it?.body?.data?.pages ?: 0) < current) {
                        // Load-more is turned off when the total page count is at or below
                        // `current`. For example, with pages = 3 and current = 3 it is disabled,
                        // and a missing page count counts as 0, so it is disabled too.
                        findViewById<XRecyclerView>(R.id.common_xrv)
                            ?.setLoadingMoreEnabled(false)
                    } else {
                        findViewById<XRecyclerView>(R.id.common_xrv)
                            ?.setLoadingMoreEnabled(true)
                    }



                    val listData = it?.body?.data?.records

                    if (!listData.isNullOrEmpty() && listData.size > 0) {
                        //有数据
                        findViewById<LinearLayout?>(R.id.iev_ll)
                            ?.visibility = View.GONE
                        findViewById<XRecyclerView>(R.id.common_xrv)
                            ?.visibility = View.VISIBLE


                        // Page 1 replaces the list contents and later pages append to them.
                        if (current == 1) {
                            //刷新
                            findViewById<XRecyclerView>(R.id.common_xrv)
                                ?.refreshComplete()
                            // The list is cleared only after fresh data has arrived, so old rows
                            // stay until they are replaced.
                            list.clear()
                        } else {
                            //加载更多
                            findViewById<XRecyclerView>(R.id.common_xrv)
                                ?.loadMoreComplete()
                        }



                        list.addAll(listData)
                        // The same `list` instance is handed to the adapter on every page.
                        recyclerAdapter?.setDataList(list)

                    } else {
                        //没数据
                        if (current == 1) {
                            //刷新
                            findViewById<XRecyclerView>(R.id.common_xrv)
                                ?.refreshComplete()

                            // An empty first page shows the empty view with the refresh button
                            // hidden. An empty later page only ends load-more and keeps the rows
                            // already shown.
                            findViewById<TextView?>(R.id.iev_tv)
                                ?.text = "当前没有投票!"
                            findViewById<ImageView?>(R.id.iev_iv)
                                ?.setImageResource(R.mipmap.icon_empty_topic_data)
                            findViewById<LinearLayout?>(R.id.iev_ll)
                                ?.visibility = View.VISIBLE
                            findViewById<TextView?>(R.id.iev_refresh_tv)
                                ?.visibility = View.GONE
                            findViewById<XRecyclerView>(R.id.common_xrv)
                                ?.visibility = View.GONE

                        } else {
                            //加载更多
                            findViewById<XRecyclerView>(R.id.common_xrv)
                                ?.loadMoreComplete()
                        }

                    }

                }, {
                    // A first-page failure swaps the list for the error view, showing the error
                    // message and the refresh button. A later-page failure shows a toast and steps
                    // `current` back. For example, if page 3 fails, `current` returns to 2, and
                    // the next load-more requests page 3 again.
                    if (current == 1) {
                        //刷新
                        findViewById<XRecyclerView>(R.id.common_xrv)
                            ?.refreshComplete()
                        findViewById<TextView?>(R.id.iev_tv)
                            ?.text = it?.message ?: "数据异常，请稍后重试"

                        findViewById<ImageView?>(R.id.iev_iv)
                            ?.setImageResource(R.mipmap.icon_empty_topic_data)
                        findViewById<LinearLayout?>(R.id.iev_ll)
                            ?.visibility = View.VISIBLE
                        findViewById<TextView?>(R.id.iev_refresh_tv)
                            ?.visibility = View.VISIBLE
                        findViewById<XRecyclerView>(R.id.common_xrv)
                            ?.visibility = View.GONE


                    } else {
                        //加载更多
                        findViewById<XRecyclerView>(R.id.common_xrv)
                            ?.loadMoreComplete()
                        //弹出错误信息
                        showToast(it?.message ?: "加载失败")
                        //失败后页数要回退
                        current -= 1
                    }


                }
            )
    }


    /**
     * 设置投票列表
     */
    fun setVoteItem() {

        XRecyclerViewUtil.setXRecyclerViewAttribute(
            findViewById(R.id.common_xrv),
            1, false, true,
            44
        )

        // Binds each VoteBean to one item_vote row, with click-through to the vote detail screen.
        recyclerAdapter = object : CommonRecyclerAdapter<VoteBean>(this@VoteActivity) {
            override fun getLayoutRes(viewType: Int): Int {
                return R.layout.item_vote
            }

            override fun convert(viewHolder: CommonRecyclerViewHolder, t: VoteBean?, position: Int) {
                viewHolder.setText(
                    R.id.item_vote_title_tv,
                    t?.content ?: ""
                )

                viewHolder.setText(
                    R.id.item_vote_participate_tv,
                    "${t?.number}人参与"
                )

                viewHolder.setText(
                    R.id.item_vote_create_time_tv,
                    t?.createTime ?: ""
                )

                // Only state 1 shows the ended text. Any other value, including null, shows the
                // end time, e.g. "<endTime>截止".
                if (t?.state != 1) {
                    viewHolder.setText(
                        R.id.item_vote_end_time_tv,
                        "${t?.endTime}截止"
                    )
                } else {
                    viewHolder.setText(
                        R.id.item_vote_end_time_tv,
                        "已截止"
                    )
                }


                viewHolder.setOnClickListener(
                    R.id.item_vote_ll,
                    View.OnClickListener {
                        // The row's bean travels to the detail screen under the key "data".
                        // putSerializable only accepts a Serializable, so VoteBean must implement
                        // it.
                        val bundle = Bundle()
                        bundle.putSerializable("data", t)
                        ActivityHelper.toVoteDetailActivity(this@VoteActivity, bundle)
                    })


            }

        }

        // Attached while `list` is still empty, and filled later by the fetch started in onResume.
        recyclerAdapter?.setDataList(list)
        findViewById<XRecyclerView>(R.id.common_xrv)
            ?.adapter = recyclerAdapter
        //item间距
        findViewById<XRecyclerView>(R.id.common_xrv)
            ?.addItemDecoration(mSpaceItemDecoration)
        //监听事件
        findViewById<XRecyclerView>(R.id.common_xrv)
            ?.setLoadingListener(object : XRecyclerView.LoadingListener {

                override fun onRefresh() {
                    //刷新
                    current = 1
                    getEstateVoteList()
                }

                override fun onLoadMore() {
                    //加载更多
                    current += 1
                    getEstateVoteList()
                }
            })

    }

}
