/*
 * Shows the signed-in user's red-packet balance and a paged list of red packets, and lets the user
 * open withdrawal from the title bar. onCreate registers a payment-success receiver, wires the
 * views and applies the title and hint chosen by the locally stored user record. onResume fetches
 * the list and the balance through HaMediaManager. The pull listener sets page and mode before
 * each list request, and the callback reads them to decide whether to replace or extend the list.
 * A payment broadcast starts a short chain of timed user-info reloads, which onDestroy closes
 * along with the receiver.
 */
package com.ixdaza.smartvillage.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.RedPacketsAdapter
import com.ixdaza.smartvillage.bean.RedPacketsOpts
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.media.HaMediaManager
import com.ixdaza.smartvillage.model.RedPacketsResult
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.widget.PullLoadMoreRecyclerView
import com.ixdaza.smartvillage.util.QTimer
import com.renmevel.showToastMsg
import com.vicpin.krealmextensions.queryFirst

class WalletActivity : BaseActivity() {

    private var mediaManager: HaMediaManager? = null
    private var balanceText: TextView? = null
    private var payReceiver: BroadcastReceiver? = null
    /**
     * Counts the timed user-info reloads already scheduled; refreshUserInfo stops scheduling once
     * it passes 3.
     */
    private var count: Int = 0
    private var mQTimer: QTimer? = null
     /**
      * Both start as "0", so withdrawal is refused until a balance response supplies a non-empty
      * amount.
      */
     private var userBalance: String? = "0" //用户余额
    private var wdLimit: String? = "0" //提现门槛


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("\u7ea2\u5305", null)
        setRightText("提现", null)
        mediaManager = HaMediaManager(this) //用于红包获取列表、获取余额
        // The receiver is registered in onCreate and unregistered in onDestroy.
        payReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                refreshUserInfo()
            }
        }
        val filter = IntentFilter(Contants.PAY_SUCCESS)
        registerReceiver(payReceiver, filter)
        initViews()

        setRightTextClick(object : TitleRightTvOnClickListener { //提现
            override fun onClick() {
                // Only the exact strings "0.00" and "0" count as empty; any other text, such as
                // "1.50", passes the balance and threshold on to the withdrawal screen.
                if (userBalance != "0.00" && userBalance != "0") {
                    ActivityHelper.toWithdrawCashActivity(this@WalletActivity, userBalance!!, wdLimit!!)
                } else {
                    showToast("您的用户余额为0不能提现！")
                }
            }
        })
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        getRedPacketsList()
        getRedPacketsBalance()
    }

    /**
     * The list callback reads this flag: 1 clears the stored items before adding the new page, 2
     * appends to them.
     */
    private var updateormore: Int? = 1 //1：刷新   2：加载更多
    private var page: Int? = 1 //默认第一页
    private var pageSize: Int? = 10 // 默认10条
    private var redPacketsList: PullLoadMoreRecyclerView? = null
    private var redPacketsAdapter: RedPacketsAdapter? = null
    /**
     * Holds every page loaded since the last refresh and is handed to the adapter in full after
     * each response.
     */
    private var mRedPacketsListData = ArrayList<RedPacketsResult.GetRedPacketsResult>()//构建红包的list

    private fun initViews() {
        balanceText = findViewById(R.id.activity_wallet_balance) as TextView

        redPacketsList = findViewById(R.id.redPacketsList) as PullLoadMoreRecyclerView
        redPacketsList?.setLinearLayout()
        redPacketsAdapter = RedPacketsAdapter(this@WalletActivity)
        //上拉下拉设置
        redPacketsList!!.setOnPullLoadMoreListener(object : PullLoadMoreRecyclerView.PullLoadMoreListener {
            override fun onRefresh() {
                updateormore = 1
                page = 1
                getRedPacketsList()
            }

            override fun onLoadMore() {
                updateormore = 2
                // For example, after the first page, page becomes 2 and the next request asks for
                // items 11 to 20 with the default page size of 10.
                page = page?.plus(1)
                getRedPacketsList()
            }
        })

        redPacketsList!!.adapter = redPacketsAdapter
        redPacketsList!!.setPushRefreshEnable(false)
    }

    private fun refreshData() {
        // 配置积分和红包及其展示效果（0：积分    1：红包）
        val user = UserInfoBean().queryFirst {
            equalTo("phone", HaAccountManager.getManager().loginUserPhone)
        }
        val showExtraInfo = user?.displayExtraInfo
        // 0 selects the points wording and 1 the red-packet wording; any other value keeps the
        // title set in onCreate.
        if (0 == showExtraInfo) {
            (findViewById<TextView>(R.id.wallet_hint_tv))?.text ="积分"
            setTitleText("积分", null)
        } else if (1 == showExtraInfo) {
            (findViewById<TextView>(R.id.wallet_hint_tv))?.text ="红包金额（元）"
            setTitleText("红包", null)
        }
        val usableBalance = user?.usableBalance // 红包
        val totalScore = user?.totalScore ?: 0//积分余额
        val scoreRank = user?.scoreRank

    }

    internal fun refreshUserInfo() {
        // The timer is created once, and its callback reloads user info and then calls this method
        // again, so each load result, success or failure, schedules the next attempt.
        if (mQTimer == null) {
            mQTimer = QTimer({ `object`, timer ->
                this@WalletActivity.getUserInfo(object : LoadDataListener {
                    override fun onLoadSuccess() {
                        refreshUserInfo()
                    }

                    override fun onLoadFailure() {
                        refreshUserInfo()
                    }
                })
            }, 0)
        }
        // With count starting at 0, the calls made at counts 0 to 3 schedule a reload 1500 apart,
        // and the fifth call cancels the timer.
        if (count > 3) {
            mQTimer!!.cancel()
        } else {
            count++
            mQTimer!!.after(1500)
        }
    }


    /**
     * 获取红包列表
     */
    fun getRedPacketsList() {
        mediaManager?.asyncGetRedPacketsList(RedPacketsOpts.GetRedPackesListOpts("${HaAccountManager.getManager().userId}", "0",
                page!!, /*pageSize=*/pageSize!!, /*clientId=*/HaAccountManager.getManager().clientId), object : INetworkCallback<RedPacketsResult.GetRedPacketsListResult> {
            override fun success(t: RedPacketsResult.GetRedPacketsListResult) {
                // Clearing inside the callback, not in onRefresh, keeps the old items visible
                // until the new page arrives.
                if (updateormore == 1) {
                    mRedPacketsListData.clear()
                }
                val list = t.data
                // An empty result on a refresh means the user has no red packets, and on a
                // load-more it means the last page was passed.
                if (list == null || list.isEmpty()) {
                    if (updateormore != 1){
                        showToastMsg(this@WalletActivity, "没有更多数据！")
                    }else{
                        showToastMsg(this@WalletActivity, "还没有抢到红包！")
                    }
                } else {
                    list?.forEach {
                        mRedPacketsListData!!.add(it)
                    }
                }
                // The adapter always receives the whole accumulated list, not just the page that
                // arrived.
                redPacketsAdapter!!.setDataList(mRedPacketsListData!!)
                redPacketsAdapter!!.notifyDataSetChanged()
                // Called on both success and error, so the pull indicator stops either way.
                redPacketsList!!.setPullLoadMoreCompleted()
            }

            override fun error(errorCode: Int, msg: String) {
                Log.e("获取红包列表失败", msg)
                redPacketsList!!.setPullLoadMoreCompleted()
            }

        })
    }


    /**
     * 获取红包余额
     */
    fun getRedPacketsBalance() {
        mediaManager?.asyncGetBanlanceAPPUser(RedPacketsOpts.GetBalanceAppUserOpts("${HaAccountManager.getManager().userId}", HaAccountManager.getManager().clientId),
                object : INetworkCallback<RedPacketsResult.GetRedPacketsBalanceResult> {
                    override fun success(t: RedPacketsResult.GetRedPacketsBalanceResult) {
                        Log.e("获取红包余额", "成功")
                        // An empty amount only resets the displayed text, so userBalance and
                        // wdLimit keep their earlier values.
                        if (!TextUtils.isEmpty(t.amount)) {
                            userBalance = t.amount
                            balanceText!!.text = t.amount
                            wdLimit = t.wdLimit
                        } else {
                            balanceText!!.text = "0"
                        }
                    }

                    override fun error(errorCode: Int, msg: String) {
                        Log.e("获取红包余额", "失败")
                    }

                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // close is used here because the activity is going away, and the field is nulled so
        // nothing reuses the closed timer.
        if (mQTimer != null) {
            mQTimer!!.close()
            mQTimer = null
        }
        if (payReceiver != null) {
            unregisterReceiver(payReceiver)
            payReceiver = null
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_wallet
    }
}
