/*
 * Shows the logged-in user's wallet bill history in a pull-down-to-refresh list, first from the
 * Realm cache and then from the server. onCreate loads the cached rows into mWalletHistories,
 * passes that list to the adapter and then starts a network fetch. A pull-down refresh repeats the
 * fetch with lastDataTime reset to 0, and push-up loading is switched off. A successful fetch
 * writes the returned records into Realm and then refills the same list from a sorted Realm query,
 * so what is shown is always the whole cache.
 */
package com.ixdaza.smartvillage.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.WalletHistoryAdapter
import com.ixdaza.smartvillage.model.WalletHistory
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.user.HaUserManager
import com.ixdaza.smartvillage.user.HaUserOption
import com.ixdaza.smartvillage.user.WalletHistoryListResult
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.widget.PullLoadMoreRecyclerView
import com.renmevel.showToastMsg
import com.vicpin.krealmextensions.RealmConfigStore
import com.vicpin.krealmextensions.hasPrimaryKey
import com.vicpin.krealmextensions.initPk
import com.vicpin.krealmextensions.isAutoIncrementPK
import com.vicpin.krealmextensions.querySorted
import com.vicpin.krealmextensions.realm
import com.vicpin.krealmextensions.transaction
import io.realm.Realm
import io.realm.Sort
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class WalletHistoryActivity : BaseActivity() {

    private var recyclerView: PullLoadMoreRecyclerView? = null
    private var adapter: WalletHistoryAdapter? = null
    private val userManager = HaUserManager(this)
    /**
     * Only ever set to 0 in this class, so every bill request is built with a last time of 0.
     */
    private var lastDataTime: Long = 0
    /**
     * getBillList later clears and refills this list instead of reassigning it, so it stays the
     * same object that was passed to setDataList.
     */
    private var mWalletHistories = arrayListOf<WalletHistory>()
    /**
     * Default Realm opened in onCreate and read only by getBillListByDB.
     */
    private var mRealm: Realm? = null

    override fun initLayout(): Int {
        return R.layout.activity_wallet_history
    }

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("个人资料", null)

        recyclerView = findViewById<View>(R.id.bill_recyclerView) as PullLoadMoreRecyclerView
        recyclerView!!.setLinearLayout()

        recyclerView!!.setOnPullLoadMoreListener(object :
            PullLoadMoreRecyclerView.PullLoadMoreListener {
            override fun onRefresh() {
                lastDataTime = 0
                getBillList(lastDataTime)
            }

            override fun onLoadMore() {
            }
        })
        recyclerView!!.setPushRefreshEnable(false)

        adapter = WalletHistoryAdapter()
        mRealm = Realm.getDefaultInstance()
        // Must run before setDataList because it may replace mWalletHistories with a new list; run
        // afterwards, setDataList would have received the empty original.
        getBillListByDB()
        adapter!!.setDataList(mWalletHistories)
        recyclerView!!.setAdapter(adapter)
        adapter!!.notifyDataSetChanged()

        // Server fetch starts right after the cached rows are shown, with lastDataTime still 0.
        getBillList(lastDataTime)
    }

    /**
     * Reads every cached WalletHistory newest first and, when any exist, swaps in a detached copy
     * that can be used outside the Realm; with an empty table mWalletHistories stays the initial
     * empty list.
     */
    private fun getBillListByDB() {
        val realm = mRealm ?: return
        val results = realm.where(WalletHistory::class.java).sort("createTime", Sort.DESCENDING)
            .findAll()
        if (results.size > 0) {
            mWalletHistories = realm.copyFromRealm(results) as ArrayList<WalletHistory>
            if (mWalletHistories.size > 0) adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Requests bills for the logged-in phone number and lastTime; both success and error end the
     * pull-to-refresh state.
     */
    private fun getBillList(lastTime: Long) {
        val simple =
            HaUserOption.Simple(HaAccountManager.manager.loginUserPhone, lastTime)
        userManager.asyncGetPocketBillInfos(simple, object : INetworkCallback<WalletHistoryListResult> {
            override fun success(t: WalletHistoryListResult) {
                t.data?.let { histories ->
                    if (histories.size > 0) {
                        //将数据保存到数据库
                        (RealmConfigStore.fetchConfiguration(WalletHistory::class.java)?.realm()
                            ?: Realm.getDefaultInstance()).transaction { realm ->
                            if (histories.first().isAutoIncrementPK()) {
                                // Whether keys are auto-increment is judged from the first record
                                // only, and keys are assigned to the whole batch before any record
                                // is written.
                                histories.initPk(realm)
                            }
                            for (data in histories) {
                                // Records with a primary key are upserted, so fetching the same
                                // bills again replaces them instead of duplicating them; other
                                // records are plainly inserted.
                                if (data.hasPrimaryKey(realm)) {
                                    realm.copyToRealmOrUpdate(data)
                                } else {
                                    realm.copyToRealm(data)
                                }
                            }
                        }
                    }
                    // Runs whenever data is non-null, even when it is empty, so the list is
                    // rebuilt from everything stored in Realm, newest createTime first, not just
                    // from this response.
                    mWalletHistories.clear()
                    mWalletHistories.addAll(WalletHistory().querySorted("createTime",Sort.DESCENDING))
                }
                // Also runs when data is null, in which case the list keeps its current contents.
                adapter!!.notifyDataSetChanged()
                recyclerView!!.setPullLoadMoreCompleted()
            }

            override fun error(errorCode: Int, msg: String) {
                showToastMsg(this@WalletHistoryActivity, msg)
                recyclerView!!.setPullLoadMoreCompleted()
            }
        })
    }

    /**
     * Orders mWalletHistories newest first: for createTime 5 and 9 the comparator sees 5 < 9 and
     * returns 1, which puts the 9 record ahead; equal times return -1, never 0.
     */
    private fun sort() {
        val comparator = Comparator<WalletHistory> { o1, o2 ->
            if (o1!!.createTime < o2!!.createTime) {
                1
            } else -1
        }
        Collections.sort(mWalletHistories, comparator)
    }
}
