/*
 * Lets the user type a licence plate, pick its plate colour and register it with the bound parking
 * lot. The parking bean arrives from the caller's bundle under "data". Picking a colour calls
 * resetLicensePlate, which clears the input and updates the highlighted option and the keyboard
 * theme. The plate view calls inputComplete to build the display string. The add button sends that
 * string, with the separator removed, to the server and closes the screen when the reply's data is
 * "true".
 */
package com.ixdaza.smartvillage.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.HKParkingBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.Contants
import com.zendania.licenseplatelibrary.LicensePlateView

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HKLicensePlateAddActivity : BaseActivity(), LicensePlateView.InputListener, View.OnClickListener {

    /**
     * Set only in onCreate and may stay null; addLicensePlate then sends an empty parkCode.
     */
    private var hkParkingBean: HKParkingBean? = null
    private val appClient: YeZhuAppClient = YeZhuAppClient()
    private var views: ArrayList<View> = ArrayList()

    //车牌色
    private var licensePlateColorsType = arrayOf(2, 1, 5, 4, 3)

    //车牌色
    private val LICENSE_PLATE_TYPE_IDS = intArrayOf(
        R.id.license_plate_type_yellow_tv,
        R.id.license_plate_type_blue_tv,
        R.id.license_plate_type_green_tv,
        R.id.license_plate_type_white_tv,
        R.id.license_plate_type_black_tv
    )

    //车牌色
    private val LICENSE_PLATE_TYPE_LL_IDS = intArrayOf(
        R.id.license_plate_type_yellow_iv,
        R.id.license_plate_type_blue_iv,
        R.id.license_plate_type_green_iv,
        R.id.license_plate_type_white_iv,
        R.id.license_plate_type_black_iv
    )

    private val normalDrawable = intArrayOf(
        R.mipmap.icon_license_plate_yellow_normal,
        R.mipmap.icon_license_plate_blue_normal,
        R.mipmap.icon_license_plate_green_normal,
        R.mipmap.icon_license_plate_white_normal,
        R.mipmap.icon_license_plate_blcak_normal
    )

    private val selectedDrawable = intArrayOf(
        R.mipmap.icon_license_plate_yellow_selected,
        R.mipmap.icon_license_plate_blue_selected,
        R.mipmap.icon_license_plate_green_selected,
        R.mipmap.icon_license_plate_white_selected,
        R.mipmap.icon_license_plate_blcak_selected
    )

    private val licensePlateTypes = arrayOf(
        LicensePlateView.LicensePlateType.YELLO,
        LicensePlateView.LicensePlateType.BLUE,
        LicensePlateView.LicensePlateType.GREEN,
        LicensePlateView.LicensePlateType.WHITE,
        LicensePlateView.LicensePlateType.BLACK
    )

    //车牌色
    private var licensePlateType = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("添加车牌", null)

        // A missing bundle leaves the bean null; a failed cast is printed and also leaves it null.
        try {
            val budle = intent.getBundleExtra(Contants.BUNDLE_KEY)
            if (budle != null) {
                hkParkingBean = budle.getSerializable("data") as HKParkingBean
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<LicensePlateView>(R.id.hk_lpa_lpv)?.setInputListener(this)
        // The plate view uses this container for its on-screen keyboard.
        findViewById<LicensePlateView>(R.id.hk_lpa_lpv)?.setKeyboardContainerLayout(findViewById<RelativeLayout>(R.id.hk_lpa_rl_container))
        findViewById<TextView>(R.id.hk_lpa_add_tv)?.setOnClickListener(this)

        findViewById<LinearLayout>(R.id.hk_lpa_yellow_ll)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.hk_lpa_blue_ll)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.hk_lpa_green_ll)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.hk_lpa_white_ll)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.hk_lpa_black_ll)?.setOnClickListener(this)

    }

    override fun initLayout(): Int {
        return R.layout.activity_hk_license_plate_add
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hk_lpa_add_tv -> {
                addLicensePlate()
            }

            R.id.hk_lpa_yellow_ll -> {
                resetLicensePlate(0)
            }
            R.id.hk_lpa_blue_ll -> {
                resetLicensePlate(1)
            }
            R.id.hk_lpa_green_ll -> {
                resetLicensePlate(2)
            }
            R.id.hk_lpa_white_ll -> {
                resetLicensePlate(3)
            }
            R.id.hk_lpa_black_ll -> {
                resetLicensePlate(4)
            }
        }
    }

    /**
     * For example, position 1 sets licensePlateType to 1, switches the plate view to BLUE, gives
     * the blue option its selected drawable and #5B83F7 text, and resets the other four to their
     * normal drawable and #1B1B1B. Clearing the input also discards plate text typed under the
     * previous colour.
     */
    private fun resetLicensePlate(position: Int) {
        licensePlateType = licensePlateColorsType[position]
        // 清空当前车牌内容
        findViewById<LicensePlateView>(R.id.hk_lpa_lpv)?.clearInputContent()
        // 更改车牌主题
        findViewById<LicensePlateView>(R.id.hk_lpa_lpv)?.setLicensePlateType(
            licensePlateTypes[position]
        )
        LICENSE_PLATE_TYPE_IDS.forEachIndexed { index, i ->

            val ll = findViewById<ImageView>(LICENSE_PLATE_TYPE_LL_IDS[index])
            val tv = findViewById<TextView>(LICENSE_PLATE_TYPE_IDS[index])

            if (index == position) {
                ll.setBackgroundResource(selectedDrawable[index])
                tv.setTextColor(
                    Color.parseColor("#5B83F7")
                )
            } else {
                ll.setBackgroundResource(normalDrawable[index])
                tv.setTextColor(
                    Color.parseColor("#1B1B1B")
                )
            }
        }
    }

    override fun inputComplete(dataList: ArrayList<String>) {
        if (dataList.size > 0) {
            val buffer = StringBuffer()
            // A plate whose first segment is "WJ" gets no separator.
            val isEF = dataList.get(0).equals("WJ")
            for (index in 0..dataList.size - 1) {
                // Inserts "•" before the third segment, so segments A,B,C,D,E,F,G display as
                // "AB•CDEFG".
                if (index == 2 && !isEF) {
                    buffer.append("•");
                }
                buffer.append(dataList.get(index))
            }
            findViewById<TextView>(R.id.hk_lpa_content_tv)?.setText(buffer)
        } else {
            findViewById<TextView>(R.id.hk_lpa_content_tv)?.setText("")
        }
    }

    private fun addLicensePlate() {

        // The displayed text from inputComplete is the only source of the plate number.
        val licensePlate = findViewById<TextView>(R.id.hk_lpa_content_tv)?.text?.toString() ?: ""

        if (TextUtils.isEmpty(licensePlate)) {
            showToast("请先输入车牌号码")
            return
        }

        // The length includes the "•" separator, so "AB•CDEFG" passes at exactly 8 characters.
        if (licensePlate.length < 8) {
            showToast("请先输入完整车牌号码")
            return
        }

        val parkCode = hkParkingBean?.parkCode ?: ""
        // Strips the display separator so the server receives only the plate characters.
        val realPlateNumber = licensePlate.replace("•", "")

        val requestOption = RequestOptions.addLicensePlateRequestOptions(
            parkCode,
            realPlateNumber,
            licensePlateType
        )

        appClient.addLicensePlate(requestOption)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                var resulBean = it?.body?.data
                // Success is signalled only by the data string "true"; any other value, including
                // null, counts as failure.
                if (resulBean == "true") {
                    this@HKLicensePlateAddActivity.finish()
                } else {
                    showToast("添加失败")
                }
            },
                {
                    showToast(it?.message ?: "添加失败")
                })
    }
}
