/*
 * Lists a car park's records for the signed-in user: paged reservation records, or unpaged monthly
 * plate statuses, chosen by the type passed in the launch bundle. onCreate reads the car park,
 * type and title from the bundle, then setReservationItem builds the adapter and the
 * refresh/load-more listener over the shared list. onResume, the refresh button and the listener
 * all go through the same when(type) switch to one of two request methods, which run on an IO
 * thread and update views on the main thread. The page counter current is shared: onResume and
 * refresh set it to 1, load-more raises it, and a failed load-more lowers it again. Each
 * successful response either replaces list (page 1) or appends to it and hands it to the adapter,
 * or shows the empty/error panel.
 */
package com.ixdaza.smartvillage.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.HKParkingBean
import com.ixdaza.smartvillage.bean.HKParkingReservationBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.ShadowDrawable
import com.ixdaza.smartvillage.util.ShapeUtil
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.ixdaza.smartvillage.widget.SpaceItemDecoration
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Shows the parking reservation records (type 0) or the monthly plate records (type 1) of a car park.
 */
class HKParkingReservationRecordActivity : BaseActivity(), View.OnClickListener {

    override fun initLayout() = R.layout.activity_hk_parking_reservation_record

    /**
     * 0 selects reservation records and 1 selects monthly records; any other value makes onResume,
     * refresh and load-more request nothing. Stays 0 when the bundle is missing or unreadable.
     */
    private var type = 0
    private var title: String? = null
    /**
     * Car park taken from the bundle; its parkCode is sent with both requests, as an empty string
     * when the bean is null.
     */
    private var hkParkingBean: HKParkingBean? = null
    private var recyclerAdapter: CommonRecyclerAdapter<HKParkingReservationBean>? = null
    private var mSpaceItemDecoration = SpaceItemDecoration(20, 1)
    /**
     * The single list behind the adapter: page-1 responses clear it and later pages append to it,
     * so it holds every page loaded since the last refresh.
     */
    private var list = ArrayList<HKParkingReservationBean>()
    private var appClient = YeZhuAppClient()

    /**
     * 1-based page number for the reservation request. Set to 1 by onResume and onRefresh, raised
     * by onLoadMore, and lowered again when a load-more fails, so the next attempt asks for the
     * same page. Both callbacks read it to tell a first-page result from a load-more.
     */
    private var current : Int = 1

    // Text and background colors of the plate label, indexed by plate color code
    private var licensePlateBorderColors = arrayOf("#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF", "#1B1B1B", "#FFFFFF")
    /**
     * Both arrays are read at the item's plateColor (null counts as 0), so a code outside 0..5
     * throws ArrayIndexOutOfBoundsException while a row is bound. Index 4 is the only pair with
     * dark text on a white background.
     */
    private var licensePlateColors = arrayOf("#EDC56C", "#5B83F7", "#EDC56C", "#1B1B1B", "#FFFFFF", "#81C292")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any failure while reading the bundle, such as a missing or non-HKParkingBean "data"
        // entry, is caught and printed. The defaults then remain: type 0 and a null car park.
        try {
            val bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
            if (null != bundle) {
                hkParkingBean = bundle.getSerializable("data") as HKParkingBean
                type = bundle.getInt("type")
                title = bundle.getString(Contants.ENUM_PAGE_TITLE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setTitleText(title.toString(), null)

        // The error handlers are the only code that makes this button visible. Tapping it reissues
        // the request for the current type, using current as it stands.
        findViewById<TextView>(R.id.iev_refresh_tv)?.setOnClickListener(this)

        findViewById<TextView>(R.id.hkprr_name_tv)?.let {
            it.text = hkParkingBean?.parkName ?: ""
        }

        // Must run before any response arrives, because both callbacks push data through
        // recyclerAdapter, which stays null until this call.
        setReservationItem()

    }

    override fun onResume() {
        super.onResume()
        // Resetting to page 1 means that returning to this screen reloads from the first page, and
        // the callback then replaces list rather than appending to it.
        current = 1
        when (type) {
            0 -> { // reservation records
                getParkingReservationList()
            }
            1 -> { // monthly records
                getCurrUserLicensePlateMonthlyStatuses()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iev_refresh_tv -> {
                when (type) {
                    0 -> { // reservation records
                        getParkingReservationList()
                    }
                    1 -> { // monthly records
                        getCurrUserLicensePlateMonthlyStatuses()
                    }
                }
            }
        }
    }


    /**
     * Requests page current, with a page size of 10, for the car park's parkCode. On success it
     * updates load-more, the rows or the empty panel; on failure it updates the error panel or
     * shows a toast.
     */
    private fun getParkingReservationList() {
        val options = RequestOptions.getParkingReservationListRequestOptions(current, 10, hkParkingBean?.parkCode ?: "")
        appClient.getParkingReservationList(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    if (t?.body?.data?.pages != current) {
                        // Load-more stays enabled only while more pages remain. With pages = 3,
                        // current 1 or 2 enables it, while current 3 takes the outer else and
                        // disables it. A null page count reads as 0, which also disables it.
                        if ((t?.body?.data?.pages ?: 0) < current) {
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.setLoadingMoreEnabled(false)
                        } else {
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.setLoadingMoreEnabled(true)
                        }
                    } else {
                        findViewById<XRecyclerView>(R.id.hkprr_xrv)?.setLoadingMoreEnabled(false)
                    }
                    // records missing or empty
                    if (t?.body?.data?.records?.isEmpty() != false || (t?.body?.data?.records?.size ?: 0) <= 0) {

                        // A null body, data or records list also lands here, because isEmpty() on
                        // null gives null, which is != false. On page 1 the list is hidden behind
                        // the empty panel and the refresh button is hidden. On a later page only
                        // the load-more spinner is stopped, and the rows already shown stay.
                        if (current == 1) {
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.refreshComplete()
                            when (type) {
                                0 -> { // reservation records
                                    findViewById<TextView>(R.id.iev_tv)?.text = "当前没有预约记录!"
                                }
                                1 -> { // monthly records
                                    findViewById<TextView>(R.id.iev_tv)?.text = "当前没有包月记录!"
                                }
                            }
                            findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_data)
                            findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.GONE
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.visibility = View.GONE
                        } else {
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.loadMoreComplete()
                        }

                    } else {
                        findViewById<XRecyclerView>(R.id.hkprr_xrv)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.GONE
                        // A page-1 result replaces the old rows; a later page is appended to them.
                        if (current == 1) {
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.refreshComplete()
                            list.clear()
                        } else {
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.loadMoreComplete()
                        }
                        list.addAll(t?.body?.data?.records ?: throw KotlinNullPointerException())
                        // The same list instance is passed again after each change, so the adapter
                        // shows every page merged.
                        recyclerAdapter?.setDataList(list)

                    }

                }, { threw ->

                    run {
                        // When page 1 fails, the error message (or a fallback text) fills the
                        // panel and the refresh button is shown so the user can retry. When a
                        // later page fails, a toast is shown and current is lowered to undo
                        // onLoadMore's increment.
                        if (current == 1) {
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.refreshComplete()
                            findViewById<TextView>(R.id.iev_tv)?.text = threw?.message ?: "数据异常，请稍后重试"
                            findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_data)
                            findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.VISIBLE
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.visibility = View.GONE
                        } else {
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.loadMoreComplete()
                            showToast(threw?.message ?: "加载失败")
                            current--
                        }
                    }
                })
    }


    /**
     * Loads the monthly plate statuses for the car park in one request with no page number; the
     * response data is itself the record list. Load-more is disabled on every success, and with
     * current at 1 each success replaces list.
     */
    private fun getCurrUserLicensePlateMonthlyStatuses() {
        val options = RequestOptions.getCurrUserLicensePlateMonthlyStatusesRequestOptions(hkParkingBean?.parkCode
                ?: "")
        appClient.getCurrUserLicensePlateMonthlyStatuses(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->

                    findViewById<XRecyclerView>(R.id.hkprr_xrv)?.setLoadingMoreEnabled(false)
                    // data missing or empty
                    if (t?.body?.data?.isEmpty() != false || (t?.body?.data?.size ?: 0) <= 0) {
                        // As in the reservation list, null data counts as empty here. Page 1 shows
                        // the empty panel without a refresh button; any other page only stops the
                        // load-more spinner.
                        if (current == 1) {
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.refreshComplete()
                            when (type) {
                                0 -> { // reservation records
                                    findViewById<TextView>(R.id.iev_tv)?.text = "当前没有预约记录!"
                                }
                                1 -> { // monthly records
                                    findViewById<TextView>(R.id.iev_tv)?.text = "当前没有包月记录!"
                                }
                            }
                            findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_data)
                            findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.GONE
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.visibility = View.GONE
                        } else {
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.loadMoreComplete()
                        }

                    } else {
                        findViewById<XRecyclerView>(R.id.hkprr_xrv)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.GONE
                        if (current == 1) {
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.refreshComplete()
                            list.clear()
                        } else {
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.loadMoreComplete()
                        }
                        list.addAll(t?.body?.data ?: throw KotlinNullPointerException())
                        recyclerAdapter?.setDataList(list)

                    }

                }, { threw ->

                    run {
                        // The error handling matches the reservation list: page 1 shows the panel
                        // with a refresh button, and later pages show a toast and lower current.
                        if (current == 1) {
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.refreshComplete()
                            findViewById<TextView>(R.id.iev_tv)?.text = threw?.message ?: "数据异常，请稍后重试"
                            findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_data)
                            findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.VISIBLE
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.visibility = View.GONE
                        } else {
                            findViewById<XRecyclerView>(R.id.hkprr_xrv)?.loadMoreComplete()
                            showToast(threw?.message ?: "加载失败")
                            current--
                        }
                    }
                })
    }

    /**
     * Sets up the record list, its adapter and its refresh / load-more listener.
     */
    fun setReservationItem() {
        XRecyclerViewUtil.setXRecyclerViewAttribute(findViewById<XRecyclerView>(R.id.hkprr_xrv), 1, false, true, 44)
        recyclerAdapter = object : CommonRecyclerAdapter<HKParkingReservationBean>(this) {
            override fun getLayoutRes(viewType: Int): Int {
                return R.layout.item_hk_parking_reservation_record
            }

            // Binds one record to a row that may be reused. Padding, text color and background are
            // therefore set again for every item before the white-plate case overrides them.
            override fun convert(viewHolder: CommonRecyclerViewHolder, t: HKParkingReservationBean?, position: Int) {

                ShadowDrawable.setShadowDrawable(viewHolder.getView<View>(R.id.item_hprr_ll),
                        Color.parseColor("#FFFFFF"),
                        DisplayUtils.dp2px(this@HKParkingReservationRecordActivity, 4f),
                        Color.parseColor("#204684f8"),
                        DisplayUtils.dp2px(this@HKParkingReservationRecordActivity, 5f),
                        0, 0)
                val tvLpClassify = viewHolder.getView<TextView>(R.id.item_hprr_code_type_tv)
                val tvCarStatus = viewHolder.getView<TextView>(R.id.item_hprr_status_tv)

                viewHolder.setText(R.id.item_hprr_code_tv, t?.plateNoStr ?: "")


                // The background comes from licensePlateColors and the text color from
                // licensePlateBorderColors below, both read at the same plateColor index.
                ShapeUtil.setViewBackGround(tvLpClassify,
                        licensePlateColors[t?.plateColor ?: 0],
                        DisplayUtils.dp2px(this@HKParkingReservationRecordActivity, 3f))

                tvLpClassify?.setPadding(
                        DisplayUtils.dp2px(this@HKParkingReservationRecordActivity, 8f),
                        DisplayUtils.dp2px(this@HKParkingReservationRecordActivity, 4f),
                        DisplayUtils.dp2px(this@HKParkingReservationRecordActivity, 8f),
                        DisplayUtils.dp2px(this@HKParkingReservationRecordActivity, 4f))

                tvLpClassify?.setTextColor(Color.parseColor(licensePlateBorderColors[t?.plateColor ?: 0]))
                // A null plateColor matches no branch here, even though the colors above used
                // index 0.
                when (t?.plateColor) {
                    0 -> {
                        tvLpClassify?.text = "其它"
                    }
                    1 -> {
                        tvLpClassify?.text = "蓝牌"
                    }
                    2 -> {
                        tvLpClassify?.text = "黄牌"
                    }
                    3 -> {
                        tvLpClassify?.text = "黑牌"
                    }
                    4 -> { // white plate: larger padding and a shadow so it stands out on the white card
                        tvLpClassify?.text = "白牌"
                        tvLpClassify?.setPadding(
                                DisplayUtils.dp2px(this@HKParkingReservationRecordActivity, 10f),
                                DisplayUtils.dp2px(this@HKParkingReservationRecordActivity, 10f),
                                DisplayUtils.dp2px(this@HKParkingReservationRecordActivity, 10f),
                                DisplayUtils.dp2px(this@HKParkingReservationRecordActivity, 10f)
                        )
                        // Gives the white-plate label its own shadow drawable, in place of the
                        // flat background set above.
                        ShadowDrawable.setShadowDrawable(tvLpClassify,
                                Color.parseColor("#FFFFFF"),
                                DisplayUtils.dp2px(this@HKParkingReservationRecordActivity, 5f),
                                Color.parseColor("#50CCCCCC"),
                                DisplayUtils.dp2px(this@HKParkingReservationRecordActivity, 4f),
                                0, 0)
                    }
                    5 -> {
                        tvLpClassify?.text = "新能源"
                    }
                }

                viewHolder.setText(R.id.item_hprr_create_time_tv, t?.createTime ?: "")

                // Start and end time without the seconds part
                val timeBuilder = StringBuilder()
                // Cuts from the last ':' to drop the seconds, so "08:30:00" becomes "08:30". The
                // value is kept whole when it has no ':'.
                val startTime = t?.payTime?.let {
                    val end = it.lastIndexOf(":").let { i -> if (i < 0) it.length else i }
                    it.subSequence(0, end)
                }

                timeBuilder.append(startTime ?: "")
                // The "~" is appended inside this block, before endTime is appended below, so it
                // always sits between the two times. It is added only after a non-empty start:
                // "08:30:00" and "10:00:00" give "08:30~10:00", while a null payTime gives just
                // "10:00".
                val endTime = t?.payEndTime?.let {
                    val end = it.lastIndexOf(":").let { i -> if (i < 0) it.length else i }
                    if (!startTime.isNullOrEmpty()) {
                        timeBuilder.append("~")
                        it.subSequence(0, end)
                    } else {
                        it.subSequence(0, end)
                    }
                }
                timeBuilder.append(endTime ?: "")
                // When both times are null the label reads the prefix with nothing after it.
                viewHolder.setText(R.id.item_hprr_appoint_time_tv, "预约时间：$timeBuilder" )

                // Top-left and bottom-right corners rounded
                val radius = floatArrayOf(DisplayUtils.dp2px(this@HKParkingReservationRecordActivity, 13f).toFloat()
                        , DisplayUtils.dp2px(this@HKParkingReservationRecordActivity, 13f).toFloat()
                        , 0f, 0f
                        , DisplayUtils.dp2px(this@HKParkingReservationRecordActivity, 13f).toFloat()
                        , DisplayUtils.dp2px(this@HKParkingReservationRecordActivity, 13f).toFloat()
                        , 0f, 0f)
                // The status label gets a fixed background on every bind, whatever the status
                // value.
                ShapeUtil.setViewBackGround(tvCarStatus, "#FF7B84", 0, null, radius)

                // Status codes other than 1 to 3 set no text here.
                when (t?.status) {
                    1 -> viewHolder.setText(R.id.item_hprr_status_tv, "待进场")
                    2 -> viewHolder.setText(R.id.item_hprr_status_tv, "已过期")
                    3 -> viewHolder.setText(R.id.item_hprr_status_tv, "已进场")
                }

                // Monthly rows hide the status and creation time. Reservation rows make them
                // visible again explicitly, because a row can be reused between binds.
                when (type) {
                    0 -> { // reservation records
                        viewHolder.setVisible(R.id.item_hprr_status_tv, true)
                        viewHolder.setVisible(R.id.item_hprr_create_time_tv, true)
                    }
                    1 -> { // monthly records
                        viewHolder.setVisible(R.id.item_hprr_status_tv, false)
                        viewHolder.setVisible(R.id.item_hprr_create_time_tv, false)
                    }
                }
            }
        }
        // The adapter is given list before any response arrives, so later setDataList calls pass
        // it the same instance.
        recyclerAdapter?.setDataList(list)
        findViewById<XRecyclerView>(R.id.hkprr_xrv)?.adapter = recyclerAdapter
        findViewById<XRecyclerView>(R.id.hkprr_xrv)?.addItemDecoration(mSpaceItemDecoration)
        // Refresh and load-more share the type switch used by onResume and the refresh button;
        // they differ only in how they change current before the request.
        findViewById<XRecyclerView>(R.id.hkprr_xrv)?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                current = 1
                when (type) {
                    0 -> { // reservation records
                        getParkingReservationList()
                    }
                    1 -> { // monthly records
                        getCurrUserLicensePlateMonthlyStatuses()
                    }
                }
            }

            override fun onLoadMore() {
                // Raised before the request so the callback sees current > 1 and appends. The
                // failure handler lowers it again.
                current++
                when (type) {
                    0 -> { // reservation records
                        getParkingReservationList()
                    }
                    1 -> { // monthly records
                        getCurrUserLicensePlateMonthlyStatuses()
                    }
                }
            }
        })
    }
}
