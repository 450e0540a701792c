/*
 * Lets the user reserve a parking space at the lot passed in through the launching intent.
 * onCreate reads an HKParkingBean from the bundle under "data", fills in the lot name, free-space
 * count and address, and routes clicks on the plate row, the end-time row and the confirm button
 * to onClick. The plate row starts a plate picker with request code 100, and onActivityResult
 * styles and fills the plate badge from the returned HKLicensePlateBean. The end-time row opens a
 * TimeSelector that writes its result into the end-time field. Confirm checks that both fields
 * have text, then parkingReservation reads them back from the views and sends the request, closing
 * the screen only when the server's body data is the string "true".
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.HKLicensePlateBean
import com.ixdaza.smartvillage.bean.HKParkingBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DateUtil
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.ShadowDrawable
import com.ixdaza.smartvillage.util.ShapeUtil
import com.ixdaza.smartvillage.util.SpanUtil
import com.ixdaza.smartvillage.widget.timeselector.TextUtil
import com.ixdaza.smartvillage.widget.timeselector.TimeSelector

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HKParkingReservationActivity : BaseActivity(), View.OnClickListener {

    /**车场信息*/
    private var hkParkingBean: HKParkingBean? = null
    /**
     * Built again on every end-time tap and cleared in onDestroy.
     */
    private var timeSelectorDialog: TimeSelector? = null

    private val appClient = YeZhuAppClient()
    /**
     * Text colors for the plate-type badge, indexed by HKLicensePlateBean.plateColor from 0 to 5,
     * in the same order as the labels set in onActivityResult; only index 4, the white plate, gets
     * dark text.
     */
    private val licensePlateBorderColors: Array<String> = arrayOf("#FFFFFF",//其它
            "#FFFFFF",//蓝
            "#FFFFFF",//黄
            "#FFFFFF",//黑
            "#1B1B1B",//白
            "#FFFFFF")//新能源
    /**
     * Badge background colors in the same index order as licensePlateBorderColors; for example,
     * plateColor 1 gives a blue fill with white text and the blue-plate label.
     */
    private val licensePlateColors: Array<String> = arrayOf("#EDC56C",//其它
            "#5B83F7",//蓝
            "#EDC56C",//黄
            "#1B1B1B",//黑
            "#FFFFFF",//白
            "#81C292")//新能源


    override fun initLayout(): Int {
        return R.layout.activity_hk_parking_reservation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("车位预定", null)
        // If the extra is missing or is not an HKParkingBean, hkParkingBean stays null, the catch
        // only logs, and the views below are still filled from null-safe reads.
        try {
            val intentBundle = getIntent().getBundleExtra(Contants.BUNDLE_KEY)
            if (intentBundle != null) {
                this.hkParkingBean = intentBundle.getSerializable("data") as HKParkingBean
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<RelativeLayout>(R.id.hk_pr_plate_select_rl)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.hk_pr_end_time_rl)?.setOnClickListener(this)
        findViewById<TextView>(R.id.hk_pr_confirm_tv)?.setOnClickListener(this)

        findViewById<TextView>(R.id.hk_pr_park_name_tv)?.setText(hkParkingBean?.parkName)
        findViewById<TextView>(R.id.hk_pr_left_plot_tv)?.let {
            // SpanUtil gets the full sentence, the count on its own as a substring, and a 30dp
            // size converted to pixels.
            SpanUtil.setContent(it, "剩余" + hkParkingBean?.leftPlot + "车位", "" + hkParkingBean?.leftPlot, DisplayUtils.dp2px(this, 30f))
        }
        // The address and the lot name are joined with no separator.
        findViewById<TextView>(R.id.hk_pr_park_address_tv)?.setText(hkParkingBean?.parkingAddress + hkParkingBean?.parkName)

        /**添加阴影背景*/
        findViewById<LinearLayout>(R.id.hk_pr_time_select_ll)?.let {
            var shadowBackColor = Color.parseColor("#FFFFFF")
            // Gives the time block a white background with a translucent shadow color; both dp
            // sizes are converted to pixels first.
            ShadowDrawable.setShadowDrawable(it, shadowBackColor, DisplayUtils.dp2px(this, 4f), Color.parseColor("#204684f8"), DisplayUtils.dp2px(this, 5f), 0, 0)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hk_pr_plate_select_rl -> {/**选择车牌号*/
                var bundle = Bundle()
                // The lot goes to the plate picker along with a title and the page type
                // "selected"; request code 100 must match the check in onActivityResult.
                bundle.putSerializable("data", hkParkingBean)
                bundle.putString(Contants.ENUM_PAGE_TITLE, "选择车牌")
                bundle.putString(Contants.ENUM_PAGE_TYPE, "selected")
                ActivityHelper.toHKLicensePlateActivity(this, bundle, 100)
            }
            R.id.hk_pr_start_time_rl -> {
            }
            R.id.hk_pr_end_time_rl -> {/**选择结束时间*/
                // Type 1 sends the picked time to the end-time field; type 0 would send it to the
                // start-time field.
                createDateSelectDialog(1)
            }
            R.id.hk_pr_confirm_tv -> {
                // Validation reads the text shown in the views, so the displayed text is the only
                // record of the chosen plate and time.
                var plate = findViewById<TextView>(R.id.hk_pr_plate_no_tv)?.text?.toString()
                if (TextUtil.isEmpty(plate)) {
                    showToast("请选择车牌")
                    return
                }
                var endTime = findViewById<TextView>(R.id.hk_pr_end_time_tv)?.text?.toString()
                if (TextUtil.isEmpty(endTime)) {
                    showToast("请选择结束时间")
                    return
                }
                parkingReservation()
            }
        }
    }

    private fun createDateSelectDialog(type: Int) {
        // The handler switches on the type captured from this call.
        timeSelectorDialog = TimeSelector(this, object : TimeSelector.ResultHandler {
            override fun handle(time: String?) {
                when (type) {
                    0 -> {
                        findViewById<TextView>(R.id.hk_pr_start_time_tv)?.setText(time)
                    }
                    1 -> {
                        findViewById<TextView>(R.id.hk_pr_end_time_tv)?.setText(time)
                    }
                }
            }
        }, DateUtil.instance.getStringDate(), DateUtil.instance.getYearAfter(2))
        timeSelectorDialog?.setIsLoop(false)
        timeSelectorDialog?.setMode(TimeSelector.MODE.YMDHM);
        timeSelectorDialog?.setTitle("请选择预约时间")
        timeSelectorDialog?.show(DateUtil.instance.getStringDate())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the plate picker's request code is handled, and resultCode is not checked, so any
        // returned intent that has a bundle gets processed.
        if (requestCode == 100) {
            try {
                if (data != null) {
                    var intentBundle = data.getBundleExtra(Contants.BUNDLE_KEY)
                    if (intentBundle != null) {
                        // A failed cast, or a plateColor outside 0 to 5, throws at the first array
                        // lookup before any view changes and lands in the catch below, so the
                        // badge keeps its previous state.
                        var hkLicensePlateBean = intentBundle.getSerializable("data") as HKLicensePlateBean
                        if (!TextUtil.isEmpty(hkLicensePlateBean.plateNo)) {
                            ShapeUtil.setViewBackGround(findViewById<TextView>(R.id.hk_pr_plate_no_type_tv), licensePlateColors[hkLicensePlateBean.plateColor], DisplayUtils.dp2px(this, 3f))
                            findViewById<TextView>(R.id.hk_pr_plate_no_type_tv)?.setTextColor(Color.parseColor(licensePlateBorderColors[hkLicensePlateBean.plateColor]))
                            // Default badge padding is 5dp horizontal and 2dp vertical; the
                            // white-plate branch replaces it with 9dp and 7dp.
                            findViewById<TextView>(R.id.hk_pr_plate_no_type_tv)?.setPadding(DisplayUtils.dp2px(this, 5f), DisplayUtils.dp2px(this, 2f), DisplayUtils.dp2px(this, 5f), DisplayUtils.dp2px(this, 2f))
                            findViewById<TextView>(R.id.hk_pr_plate_no_tv)?.setText(hkLicensePlateBean.plateNoStr)
                            when (hkLicensePlateBean.plateColor) {
                                0 -> findViewById<TextView>(R.id.hk_pr_plate_no_type_tv)?.setText("其它")
                                1 -> findViewById<TextView>(R.id.hk_pr_plate_no_type_tv)?.setText("蓝牌")
                                2 -> findViewById<TextView>(R.id.hk_pr_plate_no_type_tv)?.setText("黄牌")
                                3 -> findViewById<TextView>(R.id.hk_pr_plate_no_type_tv)?.setText("黑牌")
                                4 -> {
                                    findViewById<TextView>(R.id.hk_pr_plate_no_type_tv)?.setText("白牌")
                                    findViewById<TextView>(R.id.hk_pr_plate_no_type_tv)?.setPadding(DisplayUtils.dp2px(this, 9f), DisplayUtils.dp2px(this, 7f), DisplayUtils.dp2px(this, 9f), DisplayUtils.dp2px(this, 7f))
                                    // For the white plate, the shape background set above is
                                    // replaced by a white shadow drawable with a light grey shadow
                                    // color.
                                    ShadowDrawable.setShadowDrawable(findViewById<TextView>(R.id.hk_pr_plate_no_type_tv), Color.parseColor("#FFFFFF"), DisplayUtils.dp2px(this, 5f), Color.parseColor("#50CCCCCC"), DisplayUtils.dp2px(this, 4f), 0, 0)
                                }
                                5 -> findViewById<TextView>(R.id.hk_pr_plate_no_type_tv)?.setText("新能源")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun parkingReservation() {
        val parkCode = hkParkingBean?.parkCode ?: ""
        // Every "•" is removed from the displayed plate text before it is sent; if the view is
        // missing, an empty string is sent.
        val plateNo = findViewById<TextView>(R.id.hk_pr_plate_no_tv)?.text?.toString()?.replace("•", "") ?: ""
        // Appends ":00" seconds to the minute-precision text from the YMDHM picker.
        val startTime = findViewById<TextView>(R.id.hk_pr_end_time_tv)?.text?.toString() + ":00"
        val options = RequestOptions.parkingReservationRequestOptions(parkCode, plateNo, "", startTime)
        // The request runs on the io scheduler and its result is handled on the main thread.
        appClient.parkingReservation(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A null response, body or data falls back to an empty string, which takes the
                    // failure branch.
                    var data = it?.getBody()?.data ?: ""
                    if ("true".equals(data)) {
                        showToast("车位预定办理成功!")
                        finish()
                    } else {
                        showToast("预约失败")
                    }
                }, {
                    // Shows the throwable's message, or the generic failure text when there is no
                    // message.
                    showToast(it?.message ?: "预约失败")
                })
    }


    override fun onDestroy() {
        super.onDestroy()
        timeSelectorDialog = null
    }
}
