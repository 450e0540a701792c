/*
 * Shows a two-column grid of the current village's monitoring devices and opens a preview screen
 * for a tapped device. onCreate builds the grid adapter over the shared list before the first
 * fetch starts, so fetch results can be pushed straight into it. The request runs on an IO thread
 * and its result is handled on the main thread. A non-empty response hides the empty-state panel
 * and appends devices to the list. An empty response or an error shows that panel instead, and
 * only the error path shows the refresh text, whose tap repeats the fetch.
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.MonitoringBean
import com.ixdaza.smartvillage.bean.MonitoringResultBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.ScreenUtil
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * describe:监控设备列表界面
 */
class MonitoringActivity : BaseActivity(),View.OnClickListener {
    private var recyclerAdapter: CommonRecyclerAdapter<MonitoringBean>? = null

    /**
     * Backing list shared with the adapter; this class only appends to it and never clears it, so
     * devices from earlier successful fetches stay in it.
     */
    private var list:ArrayList<MonitoringBean> = ArrayList()
    private val appClient = YeZhuAppClient()
    override fun initLayout(): Int {
        return R.layout.activity_common
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleRlVisiable(true)
        setTitleText("监控", null)
        setRightText("相册",null)
        val view = findViewById<TextView>(R.id.iev_refresh_tv)
        view?.setOnClickListener(this)
        setRightTextClick(object :TitleRightTvOnClickListener{
            override fun onClick() {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                // The constructor already set the data URI; this call sets the same URI again with
                // a wildcard MIME type. The picker is started without expecting a result, so
                // nothing chosen is read back.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "*/*")
                startActivity(intent)
            }

        })

        // Order matters: the success callback pushes data through recyclerAdapter with a safe
        // call, so if the fetch ran first with a null adapter, the update would be skipped.
        setMonitoringItem()
        getMonitoringList()

    }

    /**
     * Only the refresh text is handled; clicks on any other view do nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iev_refresh_tv ->{
                getMonitoringList()
            }
        }
    }
    private fun getMonitoringList(){
        // The request is keyed by the village id held by the account manager singleton.
        val options = RequestOptions.getDeviceListRequestOptions(HaAccountManager.getManager().villageId)
        appClient.getDeviceList(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe (Action1<MonitoringResultBean>{
                    bean:MonitoringResultBean? ->
                    if (bean != null&&bean.body != null && bean?.body?.data!= null &&!bean?.body?.data!!.isEmpty()){
                        val size = bean?.body?.data?.size?:0
                        if (size > 0){
                            val view = findViewById<LinearLayout>(R.id.iev_ll)
                            view?.visibility = View.GONE
                            val view1 = findViewById<XRecyclerView>(R.id.common_xrv)
                            view1?.visibility = View.VISIBLE
                            list.addAll(bean?.body?.data!!)
                            recyclerAdapter?.setDataList(list)

                            // Leaving the lambda here keeps the empty-state code below from
                            // overwriting the grid.
                            return@Action1
                        }
                    }
                    // Empty result: shows a "no devices" message and icon, and hides both the
                    // refresh text and the grid.
                    val view2 = findViewById<TextView>(R.id.iev_tv)
                    view2?.text = "当前没有设备！"
                    val view1 = findViewById<ImageView >(R.id.iev_iv)
                    view1?.setImageResource(R.mipmap.icon_empty_monitor_device)
                    val view = findViewById<LinearLayout>(R.id.iev_ll)
                    view?.visibility = View.VISIBLE
                    val view3 = findViewById<TextView>(R.id.iev_refresh_tv)
                    view3?.visibility = View.GONE
                    val view4 = findViewById<XRecyclerView>(R.id.common_xrv)
                    view4?.visibility = View.GONE
                }, Action1<Throwable> { e ->
                    val view = findViewById<TextView>(R.id.iev_tv)
                    view?.let {
                        // A fixed fallback text is used when the exception has no message. Unlike
                        // the empty case, the refresh text is shown so the user can retry.
                        val msg = e?.message?:"数据异常，请稍后重试"
                        view.text = msg
                    }
                    val view1 = findViewById<ImageView >(R.id.iev_iv)
                    view1?.setImageResource(R.mipmap.icon_empty_monitor_device)
                    val view2 = findViewById<LinearLayout>(R.id.iev_ll)
                    view2?.visibility = View.VISIBLE
                    val view3 = findViewById<TextView>(R.id.iev_refresh_tv)
                    view3?.visibility = View.VISIBLE
                    val view4 = findViewById<XRecyclerView>(R.id.common_xrv)
                    view4?.visibility = View.GONE
                })
    }
    fun setMonitoringItem(){
        // Tile side = (screen width − 25dp) / 2. For example, a 1080px screen at 3x density gives
        // (1080 − 75) / 2 = 502px. The 25dp matches the horizontal padding of one row: 10 + 2.5
        // for the left tile plus 2.5 + 10 for the right tile.
        val width = (ScreenUtil.getInstance(this).screenWidth-DisplayUtils.dp2px(this,25f))/2
        XRecyclerViewUtil.setXRecyclerViewAttribute(findViewById<XRecyclerView>(R.id.common_xrv), 2, false,false,44)
        recyclerAdapter = object :CommonRecyclerAdapter<MonitoringBean>(this){
            override fun convert(viewHolder: CommonRecyclerViewHolder, t: MonitoringBean?, position: Int) {
                val view = viewHolder.getView<LinearLayout>(R.id.booth_item_video_ll)
                val view1 = viewHolder.getView<ImageView>(R.id.booth_item_video_iv)

                // Even positions are the left column, with a wide outer left edge and a narrow
                // inner gap; odd positions mirror this.
                if((position % 2) == 0 ){
                    view.setPadding(DisplayUtils.dp2px(
                            this@MonitoringActivity,10f),DisplayUtils.dp2px(this@MonitoringActivity,10f),
                            DisplayUtils.dp2px(this@MonitoringActivity,2.5f),DisplayUtils.dp2px(this@MonitoringActivity,10f))
                }else{
                    view.setPadding(DisplayUtils.dp2px(
                            this@MonitoringActivity,2.5f),DisplayUtils.dp2px(this@MonitoringActivity,10f),
                            DisplayUtils.dp2px(this@MonitoringActivity,10f),DisplayUtils.dp2px(this@MonitoringActivity,10f))
                }
                // Width and height both get the computed side, so each image is a square.
                var layoutParams = view1.getLayoutParams()
                layoutParams.width = width
                layoutParams.height = width
                view1.setLayoutParams(layoutParams)
                // Every tile shows the same gradient drawable, not an image taken from the device.
                view1.setImageResource(R.drawable.shape_gradient_306fd8)
                val deviceName = t?.deviceName?:""
                viewHolder.setText(R.id.booth_item_video_tv, deviceName)
                view.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {

                        var  bundle = Bundle()
                        // The tapped bean is passed under the "data" key; putSerializable only
                        // accepts it because MonitoringBean is Serializable.
                        bundle.putSerializable("data",t)
                        ActivityHelper.toMonitoringPreviewActivity(this@MonitoringActivity, bundle)
                    }
                })
                // This child view is hidden on every item.
                viewHolder.setVisible(R.id.booth_item_fl,false)

            }

            override fun getLayoutRes(viewType: Int): Int {
                return R.layout.booth_item_video
            }

        }

        // At this point the list is still empty; later fetches fill it through setDataList.
        recyclerAdapter?.setDataList(list)
        findViewById<XRecyclerView>(R.id.common_xrv)?.setAdapter(recyclerAdapter)
    }
}
