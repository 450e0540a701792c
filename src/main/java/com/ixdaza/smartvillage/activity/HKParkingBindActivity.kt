/*
 * Lets the user bind a parking lot, or switch to another one, from a server-side list that can be
 * filtered by typing. The launching intent may carry the lot that is already bound; whether it
 * does decides the row labels, the dialog wording and which endpoint is called. Search text drives
 * `getParkingInfos`, which refills `dataList` and pushes it to the adapter. Confirming the dialog
 * calls `bindOrUpdateParking`, which on success returns the chosen lot to the caller and finishes
 * the activity.
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.os.Bundle
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.HKParkingBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.ShadowDrawable
import com.ixdaza.smartvillage.util.ShapeUtil
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.ixdaza.smartvillage.widget.SpaceItemDecoration
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder
import kotlinx.android.synthetic.main.activity_hk_parking_bind.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HKParkingBindActivity : BaseActivity(), View.OnClickListener {
    companion object {
        private val TAG = HKParkingBindActivity::class.java.simpleName
    }

    /**
     * Currently bound lot, read once in onCreate. Null means nothing is bound yet, which puts the
     * screen in bind mode rather than switch mode.
     */
    private var hkParkingBean: HKParkingBean? = null
    private var mAdapter: CommonRecyclerAdapter<HKParkingBean>? = null
    val appClient = YeZhuAppClient()
    /**
     * The one list the adapter shows. It is cleared and refilled in place on each successful
     * search response.
     */
    private var dataList = ArrayList<HKParkingBean>()
    private var mSpaceItemDecoration = SpaceItemDecoration(30, 1)

    override fun initLayout(): Int {
        return R.layout.activity_hk_parking_bind
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("云停车", null)
        try {
            // A missing bundle leaves `hkParkingBean` null. A failed cast to `HKParkingBean` is
            // caught below and also leaves it null.
            var bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
            if (null != bundle) {
                this.hkParkingBean = bundle.getSerializable("data") as HKParkingBean
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        hk_parking_bind_search_et?.let {
            ShapeUtil.setViewBackGround(hk_parking_bind_search_et, null, 2, "#CCCCCC", DisplayUtils.dp2px(this, 20f))
        }
        // The hint shows the bound lot's name; with nothing bound the hint is set to null.
        hk_parking_bind_search_et?.setHint(hkParkingBean?.parkName)
        initData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    private fun initData() {
        hk_parking_bind_xrv?.let {
            // The list and its adapter are only set up when the view exists. The text watcher and
            // the first query below run either way.
            XRecyclerViewUtil.setXRecyclerViewAttribute(hk_parking_bind_xrv, LinearLayoutManager.VERTICAL, false, false, 44)
            mAdapter = object : CommonRecyclerAdapter<HKParkingBean>(this@HKParkingBindActivity) {
                override fun getLayoutRes(pos: Int): Int {
                    return R.layout.item_hk_parking_bind
                }

                override fun convert(holder: CommonRecyclerViewHolder, item: HKParkingBean?, pos: Int) {
                    ShadowDrawable.setShadowDrawable(holder.getView<RelativeLayout>(R.id.item_hpb_rl), Color.parseColor("#FFFFFF"), DisplayUtils.dp2px(this@HKParkingBindActivity, 4f), Color.parseColor("#204684f8"), DisplayUtils.dp2px(this@HKParkingBindActivity, 5f), 0, 0)
                    holder.setText(R.id.item_hpb_name_tv, item?.parkName ?: "")
                    holder.setText(R.id.item_hpb_address_tv, item?.parkingAddress ?: "")
                    var bindTV: TextView? = holder.getView(R.id.item_hpb_status_tv)
                    // The label comes from comparing `parkCode` with the bound lot. For example,
                    // with lot B bound, row B reads "当前" as plain blue text, and rows A and C read
                    // "切换" on a blue rounded background. With nothing bound, every row reads "绑定".
                    if (null != hkParkingBean) {
                        if (hkParkingBean?.parkCode == item?.parkCode) {
                            bindTV?.text = "当前"
                            bindTV?.setTextColor(Color.parseColor("#5B83F7"))
                            ShapeUtil.setViewBackGround(bindTV!!, null, 0)
                        } else {
                            bindTV?.text = "切换"
                            bindTV?.setTextColor(Color.parseColor("#FFFFFF"))
                            ShapeUtil.setViewBackGround(bindTV!!, "#5B83F7", DisplayUtils.dp2px(mContext, 13f))
                        }
                    } else {
                        bindTV?.text = "绑定"
                        bindTV?.setTextColor(Color.parseColor("#FFFFFF"))
                        ShapeUtil.setViewBackGround(bindTV!!, "#5B83F7", DisplayUtils.dp2px(mContext, 13f))
                    }
                    // Tapping the status opens the dialog only for rows that differ from the bound
                    // lot, so tapping the current lot does nothing.
                    holder.setOnClickListener(R.id.item_hpb_status_tv, View.OnClickListener {
                        if (hkParkingBean == null || hkParkingBean?.parkCode != item?.parkCode)
                            creatAlertDialog(item)
                    })
                }
            }
            hk_parking_bind_xrv.adapter = mAdapter
            hk_parking_bind_xrv?.addItemDecoration(mSpaceItemDecoration)
            mAdapter?.setDataList(dataList)
        }
        hk_parking_bind_search_et?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each edit sends a new query with the trimmed text. Whichever response arrives
            // replaces the list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                getParkingInfos(s.toString().trim())
            }

        })
        // The first load uses an empty filter.
        getParkingInfos("")
    }

    fun getParkingInfos(parkName: String?) {
        // A null name is sent as an empty string.
        var options = RequestOptions.getParkingInfosRequestOptions(parkName ?: "")
        appClient.getParkingInfos(options).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The list is cleared before the response is checked, so a null or empty
                    // `data` leaves the screen showing no rows.
                    this.dataList?.clear()
                    if (it?.body?.data != null && !it?.body?.data!!.isEmpty()) {
                        val size = it?.body?.data?.size ?: 0
                        if (size > 0) {
                            if (null != hkParkingBean) {
                                // The currently bound parking lot goes to the top of the list
                                for (index in 0 .. (it?.body?.data!!.size-1)) {
                                    if (hkParkingBean?.parkCode == it?.body?.data!!.get(index).parkCode)
                                        this.dataList.add(0, it?.body?.data!!.get(index))
                                    else
                                        dataList.add(it?.body?.data!!.get(index))
                                }
                            } else
                                dataList.addAll(it?.body?.data!!)
                        }
                    }
                    // The adapter is refreshed on every successful response, including empty ones.
                    mAdapter?.setDataList(dataList)
                }, {

                })
    }

    fun creatAlertDialog(target: HKParkingBean?) {
        var alter: PromptingDialog = PromptingDialog(this, object : PromptingDialog.PromptingOnClickListener {
            override fun confirm() {
                bindOrUpdateParking(target)
            }

            override fun cancel() {

            }

        })
        // With a lot bound and the same code passed in, no content text is set. The click guard
        // above keeps this case from being reached.
        if (null != hkParkingBean) {
            if (hkParkingBean?.parkCode != target?.parkCode)
                alter.setContentText("确定切换停车场？")
        } else
            alter.setContentText("确定绑定停车场？")
        // Both buttons are shown. Only confirm does anything, by starting the request.
        alter.setShowCancel(true)
        alter.setShowConfirm(true)
        alter.setConfirmText("是")
        alter.setCancelText("否")
        alter.show()
    }

    private fun bindOrUpdateParking(target: HKParkingBean?) {
        // The endpoint depends on mode. Switching uses the update path, a first binding uses the
        // bind path, and the same code returns early without sending a request.
        var url = ""
        if (null != hkParkingBean) {
            if (hkParkingBean?.parkCode != target?.parkCode)
                url = "ownerApi/hik8630Park/currUserAndVillageUpdateBindingParking.do"
            else return
        } else
            url = "ownerApi/hik8630Park/currUserAndVillageBindingParking.do"
        // The request pairs the account's current `villageId` with the target lot's `parkCode`.
        var options = RequestOptions.bindOrUpdateParkingRequestOptions(HaAccountManager.getManager().villageId, target?.parkCode)
        appClient.bindOrUpdateParking(url, options).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // Success is signalled only by `data` being the string "true"; any other value
                    // shows a failure toast.
                    if ("true" == it?.body?.data) {
                        var intent = Intent();
                        var bundle = Bundle()
                        // The target is returned under the same bundle key and "data" entry that
                        // onCreate reads, so the caller gets the newly bound lot in the form this
                        // screen expects.
                        bundle.putSerializable("data", target)
                        intent.putExtra(Contants.BUNDLE_KEY, bundle)
                        // The caller receives result code 100 along with the intent.
                        setResult(100, intent)
                        finish()
                    } else {
                        showToast("操作失败")
                    }
                }, {
                    // On a request error, the toast shows the error's message, or a generic
                    // failure text when the message is null.
                    showToast(it?.message ?: "操作失败")
                })
    }
}
