/*
 * Shows the parking pass records (entries and exits) of one car park for a licence plate that the
 * user picks. onCreate reads the park from the launching intent, wires the clicks and attaches the
 * list adapter. Picking a plate opens a picker with request code 100. onActivityResult then shows
 * the chosen plate and its colour badge, resets the page to 1 and loads. getParkingRecordList
 * fetches page `current` (10 rows) on the IO scheduler, handles the result on the main thread, and
 * either replaces or appends to the shared `list`. Refresh, load-more and plate changes set
 * `current` before calling it; a failed load-more steps it back.
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.HKLicensePlateBean
import com.ixdaza.smartvillage.bean.HKParkingBean
import com.ixdaza.smartvillage.bean.HKParkingRecordBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.ShadowDrawable
import com.ixdaza.smartvillage.util.ShapeUtil
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.ixdaza.smartvillage.widget.SpaceItemDecoration
import com.ixdaza.smartvillage.widget.timeselector.TextUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 停车记录。
 */
class HKParkingRecordActivity : BaseActivity(), View.OnClickListener {

    /**
     * Supplies the park name shown in the header and the parkCode sent with each request. If the
     * intent carried no usable bundle it stays null, and an empty parkCode is sent.
     */
    private var hkParkingBean: HKParkingBean? = null
    private var recyclerAdapter: CommonRecyclerAdapter<HKParkingRecordBean>? = null
    private val mSpaceItemDecoration = SpaceItemDecoration(20, 1)
    /**
     * The same list is handed to the adapter after every successful load: page 1 clears it first,
     * and later pages append to it.
     */
    private var list = ArrayList<HKParkingRecordBean>()
    private val appClient: YeZhuAppClient = YeZhuAppClient()
    /**
     * 1-based index of the page being requested; getParkingRecordList reads it but never advances
     * it itself.
     */
    private var current = 1
    /**
     * Indexed by the picked plate's plateColor and used as the badge text colour, so index 4
     * (white plate) gets dark text on its white fill.
     */
    private val licensePlateBorderColors = arrayOf("#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF", "#1B1B1B", "#FFFFFF")
    /**
     * Badge background per plateColor 0..5, in the same order as the labels in onActivityResult. A
     * value outside 0..5 throws on indexing, and the catch there ends the update before any
     * reload.
     */
    private val licensePlateColors = arrayOf("#EDC56C", "#5B83F7", "#EDC56C", "#1B1B1B", "#FFFFFF", "#81C292")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("停车记录", null)

        // A missing extra or a value of another type leaves hkParkingBean null; a failed cast is
        // caught and only printed.
        try {
            val bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
            if (bundle != null) {
                hkParkingBean = bundle.getSerializable("data") as HKParkingBean?
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Both the prompt text and the plate row open the same picker; the prompt is hidden once a
        // plate has been chosen.
        findViewById<TextView>(R.id.hk_pr_plate_select_tv)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.hk_pr_plate_select_rl)?.setOnClickListener(this)
        findViewById<TextView>(R.id.iev_refresh_tv)?.setOnClickListener(this)
        findViewById<TextView>(R.id.hk_pr_parking_name_tv)?.text = hkParkingBean?.parkName ?: ""
        // The adapter and loading listener are installed here, but no records are requested until
        // a plate is picked.
        setParkingRecordItem()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hk_pr_plate_select_tv -> {
                val bundle = Bundle()
                bundle.putSerializable("data", hkParkingBean)
                bundle.putString(Contants.ENUM_PAGE_TITLE, "选择车牌")
                bundle.putString(Contants.ENUM_PAGE_TYPE, "selected")
                // Request code 100 is the only code onActivityResult reacts to.
                ActivityHelper.toHKLicensePlateActivity(this, bundle, 100)
            }
            R.id.hk_pr_plate_select_rl -> {
                val bundle = Bundle()
                bundle.putSerializable("data", hkParkingBean)
                bundle.putString(Contants.ENUM_PAGE_TITLE, "选择车牌")
                bundle.putString(Contants.ENUM_PAGE_TYPE, "selected")
                ActivityHelper.toHKLicensePlateActivity(this, bundle, 100)
            }
            // Retry reloads whatever page `current` holds; after a page-1 failure that is still 1.
            R.id.iev_refresh_tv -> {
                getParkingRecordList()
            }
        }
    }

    private fun getParkingRecordList() {
        val plateSelectTv = findViewById<TextView>(R.id.hk_pr_parking_plate_no_tv)?.text
        // An empty plate field means no plate has been picked yet, so no request is made.
        if (TextUtils.isEmpty(plateSelectTv?.toString())) {
            showToast("请切换一个车牌")
            return
        }

        // The displayed plate text contains "•" separators, which are stripped to get the plate
        // sent to the server; the page size is fixed at 10.
        val requestOptions = RequestOptions.getParkingRecordListRequestOptions(current, 10, hkParkingBean?.parkCode
                ?: "", findViewById<TextView>(R.id.hk_pr_parking_plate_no_tv)?.text?.toString()?.replace("•", "") ?: "")
        appClient.getParkingRecordList(requestOptions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Load-more stays on while the reported page count `pages` is at least
                    // `current` but not equal to it. For example, with pages 3: current 1 enables
                    // it, and current 3 disables it. With no data, pages counts as 0, so it is
                    // disabled.
                    if (it?.body?.data == null || it?.body?.data?.pages != current) {
                        if ((it?.body?.data?.pages ?: 0) >= current) {
                            findViewById<XRecyclerView>(R.id.hk_pr_parking_xrv)?.setLoadingMoreEnabled(true)
                        } else {
                            findViewById<XRecyclerView>(R.id.hk_pr_parking_xrv)?.setLoadingMoreEnabled(false)
                        }
                    } else {
                        findViewById<XRecyclerView>(R.id.hk_pr_parking_xrv)?.setLoadingMoreEnabled(false)
                    }
                    // Only a non-empty records list counts as data; an empty list takes the same
                    // path as a missing one.
                    if (it != null && it?.body?.data?.records != null && (it?.body?.data?.records?.size
                                    ?: 0) > 0) {
                        findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.GONE
                        findViewById<XRecyclerView>(R.id.hk_pr_parking_xrv)?.visibility = View.VISIBLE
                        // Page 1 ends the pull-to-refresh and replaces the list, while a later
                        // page ends the load-more and appends.
                        if (current == 1) {
                            findViewById<XRecyclerView>(R.id.hk_pr_parking_xrv)?.refreshComplete()
                            list.clear()
                        } else {
                            findViewById<XRecyclerView>(R.id.hk_pr_parking_xrv)?.loadMoreComplete()
                        }

                        list.addAll(it?.body?.data?.records!!)
                        recyclerAdapter?.setDataList(list)
                    } else {
                        // An empty first page shows the empty state without a retry button. An
                        // empty later page only stops the spinner, and `current` keeps its
                        // advanced value.
                        if (current == 1) {
                            findViewById<XRecyclerView>(R.id.hk_pr_parking_xrv)?.refreshComplete()

                            findViewById<TextView>(R.id.iev_tv)?.text = "当前暂无停车记录!"
                            findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_data)
                            findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.GONE
                            findViewById<XRecyclerView>(R.id.hk_pr_parking_xrv)?.visibility = View.GONE
                        } else {
                            findViewById<XRecyclerView>(R.id.hk_pr_parking_xrv)?.loadMoreComplete()
                        }
                    }
                }, {
                    // A failed first page shows the error text with a retry button in place of the
                    // list.
                    if (current == 1) {
                        findViewById<XRecyclerView>(R.id.hk_pr_parking_xrv)?.refreshComplete()
                        findViewById<TextView>(R.id.iev_tv)?.text = it?.message ?: "数据异常，请稍后重试"
                        findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_data)
                        findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.VISIBLE
                        findViewById<XRecyclerView>(R.id.hk_pr_parking_xrv)?.visibility = View.GONE
                    } else {
                        findViewById<XRecyclerView>(R.id.hk_pr_parking_xrv)?.loadMoreComplete()
                        showToast(it?.message ?: "加载失败")
                        // Undoes the increment from onLoadMore, so the next load-more asks for the
                        // same page again.
                        current--
                    }
                })
    }

    fun setParkingRecordItem() {
        XRecyclerViewUtil.setXRecyclerViewAttribute(findViewById(R.id.hk_pr_parking_xrv), 1, false, true, 44)

        recyclerAdapter = object : CommonRecyclerAdapter<HKParkingRecordBean>(this) {
            override fun getLayoutRes(viewType: Int): Int {
                return R.layout.item_hk_parking_record
            }

            override fun convert(holder: CommonRecyclerViewHolder, item: HKParkingRecordBean?, position: Int) {
                ShadowDrawable.setShadowDrawable(holder.getView(R.id.item_hk_pr_rl) as RelativeLayout?, Color.parseColor("#FFFFFF"), DisplayUtils.dp2px(this@HKParkingRecordActivity, 4F), Color.parseColor("#204684f8"), DisplayUtils.dp2px(this@HKParkingRecordActivity, 5F), 0, 0)
                // Only 0 and 1 set the direction text; any other value sets nothing.
                when (item?.direct) {
                    0 -> {
                        holder.setText(R.id.item_hk_pr_direct_tv, "入场")
                    }
                    1 -> {
                        holder.setText(R.id.item_hk_pr_direct_tv, "出场")
                    }
                }

                val passTime = item?.passTime
                // Everything from the last ":" on is dropped, so "08:15:30" is shown as "08:15". A
                // time without ":" is shown whole.
                holder.setText(R.id.item_hk_pr_time_tv, (passTime?.substring(0, passTime.lastIndexOf(":").let { if (it < 0) passTime.length else it })
                        ?: ""))
                // A null gateName is rendered by the string template as "(null)".
                holder.setText(R.id.item_hk_pr_gate_name_tv, "(${item?.gateName})")
            }
        }
        recyclerAdapter?.setDataList(list)
        findViewById<XRecyclerView>(R.id.hk_pr_parking_xrv)?.adapter = recyclerAdapter
        findViewById<XRecyclerView>(R.id.hk_pr_parking_xrv)?.addItemDecoration(mSpaceItemDecoration)
        findViewById<XRecyclerView>(R.id.hk_pr_parking_xrv)?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // The page is advanced before the fetch; the error path steps it back.
                current++
                getParkingRecordList()
            }

            override fun onRefresh() {
                // Refresh restarts at page 1, so a successful result replaces the list.
                current = 1
                getParkingRecordList()
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked: any result for request 100 that carries data is handled.
        if (requestCode == 100 && data != null) {
            try {
                val bundle = data.getBundleExtra(Contants.BUNDLE_KEY)
                // A missing bundle or a value of another type throws here and is caught at the
                // end, leaving the screen unchanged.
                val hclBean = bundle.getSerializable("data") as HKLicensePlateBean?
                if (hclBean != null) {
                    // The prompt is swapped for the plate row, which from then on is the control
                    // that reopens the picker.
                    findViewById<TextView>(R.id.hk_pr_plate_select_tv)?.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.hk_pr_plate_select_rl)?.visibility = View.VISIBLE
                    // Only this check uses plateNo; the view shows plateNoStr. If plateNo is
                    // empty, the row is shown but no plate text is set and nothing is loaded.
                    if (!TextUtil.isEmpty(hclBean.plateNo)) {
                        findViewById<TextView>(R.id.hk_pr_parking_plate_no_tv)?.text = hclBean.plateNoStr
                        ShapeUtil.setViewBackGround(findViewById(R.id.hk_pr_parking_code_type_tv), licensePlateColors[hclBean.plateColor], DisplayUtils.dp2px(this, 3F))
                        // Padding is applied after the background is set; the white-plate case
                        // below overrides both.
                        findViewById<TextView>(R.id.hk_pr_parking_code_type_tv)?.setPadding(DisplayUtils.dp2px(this, 8F), DisplayUtils.dp2px(this, 4F), DisplayUtils.dp2px(this, 8F), DisplayUtils.dp2px(this, 4F))
                        findViewById<TextView>(R.id.hk_pr_parking_code_type_tv)?.setTextColor(Color.parseColor(licensePlateBorderColors[hclBean.plateColor]))
                        when (hclBean.plateColor) {
                            0 -> {
                                findViewById<TextView>(R.id.hk_pr_parking_code_type_tv)?.text = "其它"
                            }
                            1 -> {
                                findViewById<TextView>(R.id.hk_pr_parking_code_type_tv)?.text = "蓝牌"
                            }
                            2 -> {
                                findViewById<TextView>(R.id.hk_pr_parking_code_type_tv)?.text = "黄牌"
                            }
                            3 -> {
                                findViewById<TextView>(R.id.hk_pr_parking_code_type_tv)?.text = "黑牌"
                            }
                            4 -> {
                                findViewById<TextView>(R.id.hk_pr_parking_code_type_tv)?.text = "白牌"
                                // The white plate gets larger, even padding and a white shadow
                                // drawable applied after the rounded background from ShapeUtil.
                                findViewById<TextView>(R.id.hk_pr_parking_code_type_tv)?.setPadding(DisplayUtils.dp2px(this, 10F), DisplayUtils.dp2px(this, 10F), DisplayUtils.dp2px(this, 10F), DisplayUtils.dp2px(this, 10F))
                                ShadowDrawable.setShadowDrawable(findViewById(R.id.hk_pr_parking_code_type_tv), Color.parseColor("#FFFFFF"), DisplayUtils.dp2px(this, 5F), Color.parseColor("#50CCCCCC"), DisplayUtils.dp2px(this, 4F), 0, 0)
                            }
                            5 -> {
                                findViewById<TextView>(R.id.hk_pr_parking_code_type_tv)?.text = "新能源"
                            }
                        }
                        // A newly picked plate always restarts from page 1, so records for the
                        // previous plate are cleared once the first page arrives.
                        current = 1
                        getParkingRecordList()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_hk_parking_record
    }
}
