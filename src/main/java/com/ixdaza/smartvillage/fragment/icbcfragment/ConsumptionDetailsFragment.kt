/*
 * Pages through the user's consumption records, ten at a time, requested from SunIcbcManager by
 * the user id. Pull-down resets to page 1 in mode 1, which clears the list before adding, and
 * pull-up moves to the next page in mode 2, which appends. page and updateormore are shared with
 * the response callback, which reads them when the reply arrives. Each resume also requests
 * whatever page and mode the last pull left behind.
 */
package com.ixdaza.smartvillage.fragment.icbcfragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.icbcadapter.ConsumptionDetailsAdapter
import com.ixdaza.smartvillage.icbcnetwork.IcbcConsumeInfoResult
import com.ixdaza.smartvillage.icbcnetwork.IcbcOption
import com.ixdaza.smartvillage.icbcnetwork.SunIcbcManager
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.widget.PullLoadMoreRecyclerView
import com.renmevel.showMsg
import java.util.ArrayList

/**
 * Description: 消费明细
 */
class ConsumptionDetailsFragment:Fragment() {

    private var rvConsumptionDetails: PullLoadMoreRecyclerView? = null
    private var consumptionDetailsAdapter:ConsumptionDetailsAdapter? = null
    private var consumptionDetailsList:ArrayList<IcbcConsumeInfoResult.IcbcConsumeBean> = ArrayList()
    private var sunIcbcManager:SunIcbcManager? = null
    /**
     * Page number sent with each request, starting at 1 and raised by one per load-more.
     */
    private var page:Int? = 1
    private var pageSize:Int? = 10
    /**
     * 1 marks a refresh that clears the list before adding, and 2 marks a load-more that appends;
     * for example, after two load-mores page is 3, and a pull-down sets page back to 1 and empties
     * the list.
     */
    private var updateormore:Int? = 1
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_consumptiondetails, container, false)
        sunIcbcManager = SunIcbcManager(activity)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        rvConsumptionDetails = view.findViewById(R.id.rvConsumptionDetails) as PullLoadMoreRecyclerView
        rvConsumptionDetails!!.setLinearLayout()
        consumptionDetailsAdapter = ConsumptionDetailsAdapter(activity)
        rvConsumptionDetails!!.adapter = consumptionDetailsAdapter
        // Turns off the built-in pull-up handling on the list view.
        rvConsumptionDetails!!.setPushRefreshEnable(false)
        rvConsumptionDetails!!.setOnPullLoadMoreListener(object :PullLoadMoreRecyclerView.PullLoadMoreListener{
            override fun onRefresh() {
                updateormore = 1
                page = 1
                getConsumptionDetails()
            }

            override fun onLoadMore() {
                updateormore = 2
                // The page is raised before the request and is not lowered on error or an empty
                // reply, so the next load-more asks for the page after it.
                page = page?.plus(1)
                getConsumptionDetails()
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun onVisible() {
        try {
            getConsumptionDetails()
        } catch (e: Exception) {
            Log.e("exception", e.toString())
        }
    }

    override fun onResume() {
        super.onResume()
        // Unlike the vehicle list, this fetches on every resume without checking whether the
        // fragment is hidden.
        getConsumptionDetails()
    }

    fun getConsumptionDetails() {
        sunIcbcManager!!.asyncQuaryConsumeInfo(IcbcOption.QuaryListofWallet(HaAccountManager.getManager().userId.toString(),page!!,pageSize!!),object :INetworkCallback<IcbcConsumeInfoResult>{
            override fun success(t: IcbcConsumeInfoResult) {
                if (updateormore != null) {
                    if (updateormore!! == 1 ) {
                        consumptionDetailsList.clear()
                    }
                }
                // A reply with no data adds nothing, and which notice is shown depends on the
                // mode: one for an empty first page, another for running out of pages.
                if (t.data != null && t.data!!.size > 0) {
                    t.data!!.forEach {
                        consumptionDetailsList.add(it)
                    }
                } else {
                    if (updateormore == 1) {
                        showMsg("还没有消费记录")
                    } else {
                        showMsg("没有更多数据！")
                    }
                }

                // The adapter gets the same list object every time, followed by a full redraw, and
                // the pull indicator is stopped only after that.
                consumptionDetailsAdapter!!.setDataList(consumptionDetailsList)
                consumptionDetailsAdapter!!.notifyDataSetChanged()
                rvConsumptionDetails!!.setPullLoadMoreCompleted()
            }

            // On error the message is logged, the pull indicator stops and the list keeps its
            // earlier rows.
            override fun error(errorCode: Int, msg: String) {
                Log.e("consumptiondetails",msg)
                rvConsumptionDetails!!.setPullLoadMoreCompleted()
            }

        })
    }

    fun onHidden() {
    }

}
