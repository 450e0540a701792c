/*
 * Shows the signed-in user's bound bank cards in a pull-to-refresh list and lets the user unbind a
 * card from it. initView connects the adapter's card callback to the unbind request, and connects
 * the list's refresh and load-more gestures to the card query. onResume runs the same query when
 * the fragment is added and not hidden. The query's success handler rebuilds the shared myBankList
 * and gives it to the adapter. An unbind reply of type "1" runs the query again so the list
 * reflects the change.
 */
package com.ixdaza.smartvillage.fragment.icbcfragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.icbcadapter.MyBankAdapter
import com.ixdaza.smartvillage.icbcnetwork.IcbcBindBankListResult
import com.ixdaza.smartvillage.icbcnetwork.IcbcOption
import com.ixdaza.smartvillage.icbcnetwork.IcbcResult
import com.ixdaza.smartvillage.icbcnetwork.SunIcbcManager
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.widget.PullLoadMoreRecyclerView
import com.renmevel.showMsg

class MyBankCardsFragment:Fragment(){

    var rvMyBank:PullLoadMoreRecyclerView?=null
    /**
     * Read by the query success handler. A value of 1 clears myBankList before the new rows are
     * added and picks the not-yet-bound message for an empty reply. Any other value, or null,
     * keeps the existing rows and reports no more data.
     */
    private var updateormore:Int?=1
    /**
     * Accumulates rows across query replies. The adapter receives this same list after every
     * successful query.
     */
    private var myBankList=ArrayList<IcbcBindBankListResult.IcbcBindBankListBean>()
    var myBankAdapter:MyBankAdapter?=null

    private var unBindBankCard:String?=""
    /**
     * page and pageSize are unwrapped with !! when a query is built, so both must stay non-null
     * before quaryBindCard runs.
     */
    private var page:Int?=1
    private var pageSize:Int?=10

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initView must run here so that rvMyBank and myBankAdapter exist before onResume can
        // start a query.
        var view=inflater!!.inflate(R.layout.fragment_mybanks,container,false)
        initView(view)
        return view
    }

    fun initView(view: View) {
        rvMyBank=view.findViewById<View>(R.id.rvMyBank) as PullLoadMoreRecyclerView
        rvMyBank!!.setLinearLayout()
        // The adapter passes back a card number, which is stored in unBindBankCard and sent
        // straight to getUnBindBankCard.
        myBankAdapter= MyBankAdapter(activity, object : MyBankAdapter.BankCardListener {
            override fun getBacnkCardNum(cardNub: String) {
                unBindBankCard=cardNub
                getUnBindBankCard(unBindBankCard!!)
            }
        })
        rvMyBank!!.setAdapter(myBankAdapter)
        rvMyBank!!.setPushRefreshEnable(false)
        rvMyBank!!.setOnPullLoadMoreListener(object :PullLoadMoreRecyclerView.PullLoadMoreListener{
            override fun onRefresh() {
                if (updateormore!=null){
                    updateormore!!.toInt()
                }
                if (page!=null){
                    page!!.toInt()
                }
                quaryBindCard()
            }

            override fun onLoadMore() {
                if (updateormore!=null){
                    updateormore!!.toInt()
                }
                if (page!=null&&page==(page?.plus(1))){

                }
                quaryBindCard()
            }


        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
    fun onVisible() {
        try {
            // Any exception thrown while the query is built or started is logged and swallowed.
            // Failures reported later through the callback are not caught here.
            quaryBindCard()
        }catch (e:Exception){
            Log.e("exception",e.toString())
        }
    }

    fun onHidden() {

    }

    override fun onResume() {
        super.onResume()
        // Queries only when the fragment is attached and not hidden.
        if (isAdded&&!isHidden){
            onVisible()
        }
    }

    fun quaryBindCard(){
        val sunIcbcManager = SunIcbcManager(activity)
        // Requests the current page and pageSize for the user id as text. The callback uses
        // rvMyBank and myBankAdapter with !!, so initView must have run first.
        sunIcbcManager.asyncQueryBindCard(IcbcOption.QuaryListofWallet(HaAccountManager.manager.userId.toString(), page!!, pageSize!!),
                object : INetworkCallback<IcbcBindBankListResult> {
                    override fun error(errorCode: Int, msg: String) {
                        Log.e("mybank",msg)
                        // Ends the list's loading state on failure too, and leaves the existing
                        // rows unchanged.
                        rvMyBank!!.setPullLoadMoreCompleted()
                    }

                    override fun success(t: IcbcBindBankListResult) {
                        if (updateormore!=null&&updateormore==1){//刷新
                            myBankList.clear()
                        }
                        // Example: with updateormore at 1 and an empty reply, the list is cleared,
                        // the not-yet-bound message shows, and the adapter receives the empty
                        // list. With any other mode, the handler reports no more data and keeps
                        // the old rows.
                        if (t.data.isNullOrEmpty()){
                            if (updateormore==null||updateormore!=1){
                                showMsg("没有更多数据！")
                            }else{
                                showMsg("还没有绑定其他银行卡")
                            }

                        }else{
                            t.data?.forEach {
                                myBankList.add(it)
                            }
                        }
                        myBankAdapter!!.setDataList(myBankList)
                        myBankAdapter!!.notifyDataSetChanged()

                        rvMyBank!!.setPullLoadMoreCompleted()
                    }
                })
    }

    fun getUnBindBankCard(bankCard:String){
        val sunIcbcManager = SunIcbcManager(activity)
        sunIcbcManager.asyncUnBindCard(IcbcOption.IcbcUnBindBank(bankCard = bankCard, userId = HaAccountManager.manager.userId.toString()),
                object :INetworkCallback<IcbcResult>{
                    override fun success(t: IcbcResult) {
                        // Type "1" shows the server message and re-queries the list. Type "2" only
                        // shows the message, and other types do nothing. msg must be non-null for
                        // both types.
                        if (t.type=="1"){
                            showMsg(t.msg!!)
                            if (updateormore!=null){
                                updateormore!!.toInt()
                            }
                            if (page!=null){
                                page!!.toInt()
                            }
                            quaryBindCard()
                        }else if (t.type=="2"){
                            showMsg(t.msg!!)
                        }
                    }

                    override fun error(errorCode: Int, msg: String) {
                        // Failures are only logged; no message is shown and the list is not
                        // re-queried.
                        Log.e("unbank",msg)
                    }

                })
    }

}
