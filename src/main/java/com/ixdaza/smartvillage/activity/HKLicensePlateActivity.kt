/*
 * Shows and manages the license plates saved for one parking lot, optionally letting the caller
 * pick one. onCreate reads the parking bean, title and page type from the intent bundle and binds
 * an adapter to dataList once. Each onResume refetches the plates on an IO thread and, on the main
 * thread, refills that same shared list, toggles between list and empty views, and shows or hides
 * the add button. Rows return the tapped plate as a result in "selected" mode, and a swipe-delete
 * asks for confirmation before calling the delete endpoint and removing the row locally.
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.HKLicensePlateBean
import com.ixdaza.smartvillage.bean.HKParkingBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.ListViewUtil
import com.ixdaza.smartvillage.util.ShadowDrawable
import com.ixdaza.smartvillage.util.ShapeUtil
import com.ixdaza.smartvillage.view.SwipeDelLayout
import com.zendania.adapter.listview.CommonListAdapter
import com.zendania.adapter.listview.CommonViewListHolder
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Also acts as the click listener for the empty-state text and the add button, dispatched in
 * onClick by view id.
 */
class HKLicensePlateActivity : BaseActivity() , View.OnClickListener{

    override fun initLayout(): Int {
        return R.layout.activity_hk_license_plate
    }

    /**
     * One client serves both the list fetch and the delete request.
     */
    private val appClient = YeZhuAppClient()
    private var adapter:CommonListAdapter<HKLicensePlateBean>? = null
    /**
     * The only list the adapter is given. Fetch and delete change it in place and then pass it to
     * the adapter again.
     */
    private var dataList = arrayListOf<HKLicensePlateBean>()
    /**
     * Its parkCode scopes both requests. It stays null when no bundle arrives, and "" is then sent
     * as the park code.
     */
    private var hkParkingBean :HKParkingBean? = null

    private var pageTitle :String? = null
    /**
     * Only the value "selected" makes row taps return a plate; any other value makes taps do
     * nothing.
     */
    private var pageType :String? = null

    /**
     * Badge text colors, indexed by plateColor. For example, plateColor 4 (white plate) gets
     * "#1B1B1B" text on a "#FFFFFF" background, while every other index gets white text.
     */
    private var licensePlateBorderColors = arrayOf("#FFFFFF","#FFFFFF","#FFFFFF","#FFFFFF","#1B1B1B","#FFFFFF")
    /**
     * Badge background colors, indexed by the same plateColor value as the text colors.
     */
    private var licensePlateColors = arrayOf("#EDC56C","#5B83F7","#EDC56C","#1B1B1B","#FFFFFF","#81C292")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra or a failed cast is only printed. The fields stay null and the page
        // still opens with an empty title and "" as the park code.
        try {
            val bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
            if (bundle != null) {
                hkParkingBean = bundle.getSerializable("data") as HKParkingBean
                pageTitle = bundle.getString(Contants.ENUM_PAGE_TITLE)
                pageType = bundle.getString(Contants.ENUM_PAGE_TYPE)
            }
        }catch (e :Exception){
            e.printStackTrace()
        }
        setTitleText(pageTitle?: "", null)
        findViewById<TextView>(R.id.license_plate_add_tv)?.run {
            ShapeUtil.setViewBackGround(this, null, 2, "#CCCCCC",
                DisplayUtils.dp2px(this@HKLicensePlateActivity,5f), true)
        }
        // Only wires the adapter and click listeners. Data first arrives from the fetch in
        // onResume, which runs after onCreate.
        initData()
    }

    override fun onResume() {
        super.onResume()
       // Refetching on every resume lets a plate added on the add screen appear when the user
       // comes back.
       getLicensePlateList()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        findViewById<ListView>(R.id.license_plate_lv)?.run {
            // convert rebinds a possibly recycled row, so every value it changes is set again on
            // each call.
            this@HKLicensePlateActivity.adapter = object : CommonListAdapter<HKLicensePlateBean>(this@HKLicensePlateActivity, R.layout.item_hk_license_plate) {
                override fun convert(viewHolder: CommonViewListHolder, bean: HKLicensePlateBean?, position: Int) {
                    val itemSwdlView = viewHolder.getView<SwipeDelLayout>(R.id.item_license_plate_swdl)
                    val itemRlView = viewHolder.getView<RelativeLayout>(R.id.item_license_plate_rl)
                    val itemLicensePlateNoView = viewHolder.getView<TextView>(R.id.item_license_plate_no_tv)
                    val itemLicensePlateNoTypeView = viewHolder.getView<TextView>(R.id.item_license_plate_no_type_tv)
                    itemSwdlView?.run {
                        setOnDeleteListener(object :SwipeDelLayout.OnDeleteListener{
                            override fun onDelete(v: View?) {
                                // The position captured at bind time is the index later used to
                                // pick and remove the plate from dataList.
                                createALertDialog(position)
                            }
                        })
                    }
                    ShadowDrawable.setShadowDrawable(itemRlView, Color.parseColor("#FFFFFF"),
                        DisplayUtils.dp2px(this@HKLicensePlateActivity,4f), Color.parseColor("#204684f8"),
                        DisplayUtils.dp2px(this@HKLicensePlateActivity,5f), 0, 0)
                    itemLicensePlateNoView?.text = bean?.plateNoStr
                    // plateColor is used directly as an array index, so it is expected to be 0 to
                    // 5. A null bean falls back to index 0.
                    ShapeUtil.setViewBackGround(itemLicensePlateNoTypeView, licensePlateColors[bean?.plateColor ?: 0],
                        DisplayUtils.dp2px(this@HKLicensePlateActivity,3f))
                    // Default 8dp/4dp padding is set on every bind, so a recycled row that showed
                    // a white plate goes back to normal padding.
                    itemLicensePlateNoTypeView?.run {
                        setPadding(DisplayUtils.dp2px(this@HKLicensePlateActivity, 8f),
                            DisplayUtils.dp2px(this@HKLicensePlateActivity, 4f),
                            DisplayUtils.dp2px(this@HKLicensePlateActivity, 8f),
                            DisplayUtils.dp2px(this@HKLicensePlateActivity, 4f))
                    }
                    itemLicensePlateNoTypeView?.setTextColor(Color.parseColor(licensePlateBorderColors[bean?.plateColor ?: 0]))
                    // Labels follow the same index as both color arrays: 0 other, 1 blue, 2
                    // yellow, 3 black, 4 white, 5 new energy.
                    when(bean?.plateColor){
                        0 -> {//其他
                            itemLicensePlateNoTypeView?.text = "其它"
                        }
                        1 -> {//蓝牌
                            itemLicensePlateNoTypeView?.text = "蓝牌"
                        }
                        2 -> {//黄牌
                            itemLicensePlateNoTypeView?.text = "黄牌"
                        }
                        3 -> {//黑牌
                            itemLicensePlateNoTypeView?.text = "黑牌"
                        }
                        4 -> {//白牌
                            itemLicensePlateNoTypeView?.text = "白牌"
                            // White plates override the default padding with 10dp on all sides and
                            // add a light gray shadow, because their badge is white on a white
                            // card.
                            itemLicensePlateNoTypeView?.setPadding(DisplayUtils.dp2px(this@HKLicensePlateActivity, 10f),
                                        DisplayUtils.dp2px(this@HKLicensePlateActivity, 10f),
                                        DisplayUtils.dp2px(this@HKLicensePlateActivity, 10f),
                                        DisplayUtils.dp2px(this@HKLicensePlateActivity, 10f))
                            ShadowDrawable.setShadowDrawable(itemLicensePlateNoTypeView, Color.parseColor("#FFFFFF"),
                                DisplayUtils.dp2px(this@HKLicensePlateActivity, 5f), Color.parseColor("#50CCCCCC"),
                                DisplayUtils.dp2px(this@HKLicensePlateActivity, 4f), 0, 0)
                        }
                        5 -> {//新能源
                            itemLicensePlateNoTypeView?.text = "新能源"
                        }
                    }
                    // The number text, the type badge and the whole card all lead to the same
                    // plateSelect call.
                    viewHolder.setOnClickListener(R.id.item_license_plate_no_tv, object:View.OnClickListener{
                        override fun onClick(v: View?) {
                            plateSelect(bean)
                        }
                    })
                    viewHolder.setOnClickListener(R.id.item_license_plate_no_type_tv, object:View.OnClickListener{
                        override fun onClick(v: View?) {
                            plateSelect(bean)
                        }
                    })
                    viewHolder.setOnClickListener(R.id.item_license_plate_rl, object:View.OnClickListener{
                        override fun onClick(v: View?) {
                            plateSelect(bean)
                        }
                    })
                }
            }
            this@HKLicensePlateActivity.adapter?.setDataList(dataList)
            setAdapter(this@HKLicensePlateActivity.adapter)
        }
        findViewById<TextView>(R.id.license_plate_empty_tv)?.run {
            setOnClickListener(this@HKLicensePlateActivity)
        }
        findViewById<TextView>(R.id.license_plate_add_tv)?.run {
            setOnClickListener(this@HKLicensePlateActivity)
        }
    }

    /**
     * In "selected" mode it returns the plate under "data" inside a bundle at Contants.BUNDLE_KEY
     * with result code 100, then closes. The plate passed in may be null.
     */
    fun plateSelect(t:HKLicensePlateBean?){
        when(pageType){
            "selected" -> { //选择车牌信息
                val intent = Intent()
                val bundle = Bundle()
                bundle.putSerializable("data",t)
                intent.putExtra(Contants.BUNDLE_KEY, bundle)
                setResult(100, intent)
                finish()
            }
            else -> {

            }
        }
    }

    /**
     * 获取车牌列表
     */
    private fun getLicensePlateList() {
        // The request is built from the lot's parkCode, or "" when there is no parking bean.
        val options = RequestOptions.getLicensePlateListRequestOptions(
            hkParkingBean?.parkCode ?: "")
        appClient.getLicensePlateList(options)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                dataList?.clear()
                // The list is cleared before this check, so a null or empty response leaves
                // dataList empty and shows the empty state.
                if(bean?.body?.data != null && bean?.body?.data?.isNotEmpty() == true && (bean?.body?.data?.size ?: 0) > 0){
                    dataList.addAll(bean?.body?.data!!)
                    findViewById<ListView>(R.id.license_plate_lv)?.run {
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.license_plate_empty_tv)?.run {
                        visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.license_plate_add_tv)?.run {
                        // The add text shows the five-vehicle limit only when at least one plate
                        // exists.
                        text = "+添加车辆\n最多可添加5量"
                    }
                    // Five or more plates hide the add button. With 4 plates it stays visible;
                    // with 5 it is hidden.
                    if(dataList.size > 4){
                        findViewById<TextView>(R.id.license_plate_add_tv)?.run {
                            visibility = View.GONE
                        }
                    }else{
                        findViewById<TextView>(R.id.license_plate_add_tv)?.run {
                            visibility = View.VISIBLE
                        }
                    }
                }else{
                    // With no plates, the list is hidden and the tappable empty text is shown,
                    // which retries the fetch.
                    findViewById<ListView>(R.id.license_plate_lv)?.run {
                        visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.license_plate_empty_tv)?.run {
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.license_plate_add_tv)?.run {
                        text = "+添加车辆"
                    }
                }
                // Handing the same list back makes the adapter redraw with the new contents.
                adapter?.setDataList(dataList)
                // The list height is recomputed from its rows after every data change.
                ListViewUtil.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.license_plate_lv))
            },{ t :Throwable? ->
            })
    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.license_plate_add_tv ->{ //添加车辆
                val bundle = Bundle()
                bundle.putSerializable("data",hkParkingBean)
                // The parking bean is forwarded so the add screen knows the lot. No result is
                // awaited, because onResume refetches on return.
                ActivityHelper.toHKLicensePlateAddActivity(this,bundle)
            }
            R.id.license_plate_empty_tv -> {
                // Tapping the empty-state text retries the fetch.
                getLicensePlateList()
            }
        }
    }

    /**
     * Only confirm triggers the delete; cancel just lets the dialog close.
     */
    fun createALertDialog(position :Int){
        val promptingDialog = PromptingDialog(this,object :PromptingDialog.PromptingOnClickListener{
            override fun confirm() {
                delLicensePlate(position)
            }

            override fun cancel() {
            }

        })
        promptingDialog.setContent("确定删除吗？")
        promptingDialog.setShowCancel(true)
        promptingDialog.setShowConfirm(true)
        promptingDialog.setConfirmText("是")
        promptingDialog.setCancelText("否")
        promptingDialog.show()
    }
    /**
     * 删除车牌
     */
    private fun delLicensePlate(position :Int) {
        // The plate number is read from dataList at the bind-time position, together with the
        // lot's park code.
        val options = RequestOptions.delLicensePlateRequestOptions(
            hkParkingBean?.parkCode ?: "" ,
            dataList[position]?.plateNo ?: "")
        appClient.delLicensePlate(options)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                if(bean?.body?.data == "true"){
                    // Success is recognized only when body.data is the string "true"; any other
                    // value shows the failure toast.
                    showToast("删除成功")
                    // The row is removed locally instead of refetching, so the position must still
                    // match the list as it was when bound.
                    dataList.removeAt(position)
                    adapter?.setDataList(dataList)
                    ListViewUtil.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.license_plate_lv))
                    if(dataList.isNotEmpty() && dataList.size > 0){
                        findViewById<ListView>(R.id.license_plate_lv)?.run {
                            visibility = View.VISIBLE
                        }
                        findViewById<TextView>(R.id.license_plate_empty_tv)?.run {
                            visibility = View.GONE
                        }
                    }else{
                        findViewById<ListView>(R.id.license_plate_lv)?.run {
                            visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.license_plate_empty_tv)?.run {
                            visibility = View.VISIBLE
                        }
                    }
                    // After a delete, the add button is hidden only when exactly 5 plates remain.
                    // For example, deleting one of 5 leaves 4, so the button shows again.
                    if(dataList.size == 5){
                        findViewById<TextView>(R.id.license_plate_add_tv)?.run {
                            visibility = View.GONE
                        }
                    }else{
                        findViewById<TextView>(R.id.license_plate_add_tv)?.run {
                            visibility = View.VISIBLE
                        }
                    }
                }else{
                    // The server answered but did not confirm the delete, so dataList is left
                    // unchanged.
                    showToast("删除失败")
                }
            },{ t :Throwable? ->
                showToast(t?.message?:"删除失败")
            })
    }

}
