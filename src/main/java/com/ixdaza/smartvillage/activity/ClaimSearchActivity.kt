/*
 * Lets the user search for communities by name and shows the matches in a list. Each text change
 * sends a request to the server, and the reply refills the list. Choosing an entry opens the
 * claim-room screen with that entry and closes this screen. onCreate hides the title bar and then
 * calls initData, which wires the cancel button, the adapter and the text watcher. The adapter
 * gets dataList once, and every later reply changes that same list in place.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.ClaimHouseAdapter
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.VillageBean
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.ShapeUtil
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import kotlinx.android.synthetic.main.activity_claim_search.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 搜索小区列表
 */
class ClaimSearchActivity : BaseActivity(), View.OnClickListener {

    private var mAdapter: ClaimHouseAdapter? = null

    val appClient: YeZhuAppClient = YeZhuAppClient()

    /**
     * The adapter receives this exact instance in initData, so each reply clears and refills it
     * instead of assigning a new list.
     */
    private var dataList = ArrayList<VillageBean.VillageResultBean>()

    companion object {
        private val TAG = ClaimSearchActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleRlVisiable(false)
        initData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.claim_search_cancel_tv -> {
                finish()
            }
        }
    }

    private fun initData() {
        claim_search_cancel_tv?.setOnClickListener(this)
        //设置背景
        claim_search_cancel_tv?.let {
            ShapeUtil.setViewBackGround(it, null, "#F6F6F6", 0)
        }

        //初始化列表
        claim_search_xrv?.let {
            XRecyclerViewUtil.setXRecyclerViewAttribute(
                claim_search_xrv,
                1, false, false, 44
            )

            mAdapter = ClaimHouseAdapter(
                this@ClaimSearchActivity,
                ClaimHouseAdapter.ITME_TYPE.ITME_TYPE_CLAIM_SEARCH,
                object : ClaimHouseAdapter.ClaimHouseAdapterCallBack {
                    override fun onItemClickListener(bean: VillageBean.VillageResultBean) {
                        val bundle = Bundle()
                        bundle.putSerializable("data", bean)
                        ActivityHelper.toClaimRoomActivity(this@ClaimSearchActivity,bundle)
                        // Finishing after the claim-room screen starts keeps this search screen
                        // off the back stack.
                        finish()
                    }
                })
            claim_search_xrv.adapter = mAdapter
            mAdapter?.setDataList(dataList)
        }

        claim_search_et?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // A request goes out on every change, using the trimmed text, so clearing the
                    // field sends an empty name.
                    getVillageInfoList(s.toString().trim().toString())

                }

            })
        }


    }

    fun getVillageInfoList(viallageName: String?) {
        // A null name is sent as an empty string, and the second option is always empty here.
        val options = RequestOptions.getVillageInfoListOptions(viallageName ?: "", "")

        // The call runs on the IO scheduler, and its result is handled on the main thread because
        // that code updates the adapter.
        appClient.getVillageInfoList(options)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                it.also {
                    //成功
                    if (it.body?.data != null && !it.body?.data.isNullOrEmpty()!!) {
                        dataList.clear()
                        dataList.addAll(it.body?.data!!)
                        mAdapter?.setSpanStr(viallageName ?: "")
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        // A missing or empty reply clears the list, so earlier matches disappear.
                        dataList.clear()
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }, {
            })
    }

    override fun initLayout(): Int = R.layout.activity_claim_search
}
