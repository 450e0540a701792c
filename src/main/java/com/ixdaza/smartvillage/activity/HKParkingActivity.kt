/*
 * Parking home screen that shows the parking lot bound to the user's current village and routes to
 * the parking feature pages. getCurrUserAndVillageBindingParkingInfo fills hkParkingBean
 * asynchronously. A result for request code 100 can replace the bean later. Every feature button
 * is blocked until the bean is set. Each target page receives the bean in a Bundle under "data",
 * plus page-specific extras.
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.HKParkingBean
import com.ixdaza.smartvillage.bean.HKParkingInfoResultBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.ShapeUtil

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class HKParkingActivity : BaseActivity(), View.OnClickListener {

    private val appClient: YeZhuAppClient = YeZhuAppClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("云停车", null)
        initData()
    }

    override fun initLayout(): Int {
        return R.layout.activity_hk_parking
    }

    /**
     * Null until the binding lookup or an activity result supplies a lot. Shared by the bind row,
     * the click guard and every outgoing bundle.
     */
    private var hkParkingBean: HKParkingBean? = null

    /**
     * Sets the placeholder text, styles the two detail labels, wires the click handlers and then
     * starts the binding lookup.
     */
    private fun initData() {

        findViewById<TextView>(R.id.hk_parking_bind_tv)?.text = "请绑定停车场"
        // The bind row is not guarded by the null check in onClick, so it opens the bind page even
        // when no lot is bound; the bundle then carries a null "data".
        findViewById<RelativeLayout>(R.id.hk_parking_bind_rl)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                var bundle = Bundle()
                bundle.putSerializable("data", hkParkingBean)
                ActivityHelper.toHKParkingBindActivity(this@HKParkingActivity, bundle)
            }
        })

        findViewById<TextView>(R.id.hk_parking_order_appoint_detail_tv)?.let {
            ShapeUtil.setViewBackGround(
                it,
                null,
                2,
                "#FFFFFF",
                DisplayUtils.dp2px(this, 2f)
            )
        }

        findViewById<TextView>(R.id.hk_parking_order_monthly_detail_tv)?.let {
            ShapeUtil.setViewBackGround(
                it,
                null,
                2,
                "#FFFFFF",
                DisplayUtils.dp2px(this, 2f)
            )
        }
        findViewById<LinearLayout>(R.id.hk_parking_order_appoint_ll)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.hk_parking_order_monthly_ll)?.setOnClickListener(this)
        findViewById<TextView>(R.id.hk_parking_reservation_tv)?.setOnClickListener(this)
        findViewById<TextView>(R.id.hk_parking_stop_record_tv)?.setOnClickListener(this)
        findViewById<TextView>(R.id.hk_parking_license_plate_tv)?.setOnClickListener(this)

        // Runs last, so the listeners are wired before the reply can arrive. The reply overwrites
        // the placeholder text.
        getCurrUserAndVillageBindingParkingInfo()

    }

    /**
     * 获取当前用户所在园区的绑定的停车场信息
     */
    private fun getCurrUserAndVillageBindingParkingInfo() {

        val villageId = HaAccountManager.manager.villageId

        val requestOptions = RequestOptions.getCurrUserAndVillageBindingParkingInfoRequestOptions(
            villageId
        )

        appClient.getCurrUserAndVillageBindingParkingInfo(requestOptions)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<HKParkingInfoResultBean?> {
                // A null result or a null body.data leaves the bean and the placeholder untouched.
                override fun call(it: HKParkingInfoResultBean?) {
                    if (it != null) {
                        val data = it.body?.data
                        if (data != null) {
                            hkParkingBean = data
                            findViewById<TextView>(
                                R.id.hk_parking_bind_tv
                            )?.setText(hkParkingBean?.parkName);
                        }
                    }
                }
            }, object : Action1<Throwable> {
                // Errors are ignored, so a failed lookup leaves the screen in the unbound state.
                override fun call(it: Throwable?) {

                }
            })
    }

    override fun onClick(v: View?) {

        // Guards every button registered with this listener, because each one forwards
        // hkParkingBean.
        if (hkParkingBean == null) {
            showToast("请先绑定停车场")
            return
        }

        when (v?.id) {

            // The appointment and monthly rows open the same page. Only "type" (0 or 1) and the
            // page title tell the two apart.
            R.id.hk_parking_order_appoint_ll -> {
                var bundle = Bundle()
                bundle.putSerializable("data", hkParkingBean)
                bundle.putInt("type", 0)
                bundle.putString(Contants.ENUM_PAGE_TITLE, "预约记录")
                ActivityHelper.toHKParkingReservationRecordActivity(this, bundle)
            }

            R.id.hk_parking_order_monthly_ll -> {
                var bundle = Bundle()
                bundle.putSerializable("data", hkParkingBean)
                bundle.putInt("type", 1)
                bundle.putString(Contants.ENUM_PAGE_TITLE, "包月订单")
                ActivityHelper.toHKParkingReservationRecordActivity(this, bundle)
            }

            R.id.hk_parking_reservation_tv -> {
                //预约
                var bundle = Bundle()
                bundle.putSerializable("data", hkParkingBean)
                ActivityHelper.toHKParkingReservationActivity(this, bundle)
            }

            R.id.hk_parking_stop_record_tv -> {
                //停车记录
                var bundle = Bundle()
                bundle.putSerializable("data", hkParkingBean)
                ActivityHelper.toHKParkingRecordActivity(this, bundle)
            }

            R.id.hk_parking_license_plate_tv -> {
                //车辆管理
                var bundle = Bundle()
                bundle.putSerializable("data", hkParkingBean)
                bundle.putString(Contants.ENUM_PAGE_TITLE, "车辆管理")
                // "management" is passed as the page type for the plate list page.
                bundle.putString(Contants.ENUM_PAGE_TYPE, "management")
                ActivityHelper.toHKLicensePlateActivity(this, bundle)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Accepts a replacement lot only for request code 100 with non-null data. The result code
        // is not checked.
        if (requestCode == 100 && data != null) {
            // A missing bundle or a wrong type under "data" throws, is printed, and leaves the
            // previous bean and label in place.
            try {
                val bundleExtra = data.getBundleExtra(Contants.BUNDLE_KEY)
                hkParkingBean = bundleExtra.getSerializable("data") as HKParkingBean
                findViewById<TextView>(
                    R.id.hk_parking_bind_tv
                )?.setText(hkParkingBean?.parkName);
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
