package com.ixdaza.smartvillage.activity

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixdaza.smartvillage.AppDriver
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.Resident
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.VillageServer

@RunWith(RobolectricTestRunner::class)
class ParkingTest {
    private lateinit var server: VillageServer

    @Before
    fun start() {
        server = AppDriver.startServer()
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun tap(on: View, text: String) {
        assertTrue("no $text", AppDriver.idleUntil { Resident.find(on, text) != null })
        var v = Resident.find(on, text)!!
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
    }

    /**
     * J31: the parking module lists my space and my car, the car's entries and exits, and a
     * renewal of 3 months that extends the space once the payment provider reports it paid.
     */
    @Test
    fun spacesVehiclesRecordsAndRenewal() {
        val parking = Resident.openModule(Resident.home(), "停车") as ParkingActivity
        val decor = parking.window.decorView
        assertTrue(AppDriver.idleUntil { Resident.find(decor, "示范花园地库B1-023") != null })

        parking.findViewById<View>(R.id.rbMyVehicle).performClick()
        tap(decor, "京A12345/")
        val records = AppDriver.follow(parking) as EntryandExitRecordsActivity
        assertTrue(AppDriver.idleUntil { Resident.find(records.window.decorView, "2023年11月") != null })

        parking.findViewById<View>(R.id.rbMyParkingLot).performClick()
        parking.findViewById<View>(R.id.btParkingRenew).performClick()
        val renewal = AppDriver.follow(parking) as ParkingLotRenewalActivity
        renewal.findViewById<EditText>(R.id.renewalmonth).setText("3")
        assertEquals("应缴金额：900.00元", renewal.findViewById<TextView>(R.id.tvAmountPayable).text.toString())
        renewal.findViewById<View>(R.id.btSureRenewal).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rlAli).performClick()
        assertTrue(AppDriver.idleUntil { shadowOf(renewal).peekNextStartedActivity() != null })
        val pay = AppDriver.follow(renewal) as PayWbvActivity
        assertTrue(AppDriver.idleUntil(15000) { server.requests.contains("ownerApi/getWapPayStatusUrl.do") })
        assertEquals(null, shadowOf(renewal).peekNextStartedActivity())

        server.paid(pay.intent.getStringExtra("outTradeNo"))
        assertTrue(AppDriver.idleUntil { shadowOf(renewal).peekNextStartedActivity() != null })
        assertTrue(AppDriver.follow(renewal) is SuccessfulRenewalActivity)
        val again = AppDriver.launch(ParkingActivity::class.java)
        assertTrue(AppDriver.idleUntil { Resident.find(again.window.decorView, "车位有效期：2023-01-01-2024-03-31") != null })
    }

    /** J32: bind the cloud car park, then add a plate with the plate keyboard; a short plate is refused. */
    @Test
    fun cloudParkingBindAndPlates() {
        val main = Resident.home()
        val hk = Resident.openModule(main, "智慧停车") as HKParkingActivity
        hk.findViewById<View>(R.id.hk_parking_license_plate_tv).performClick()
        assertEquals("请先绑定停车场", ShadowToast.getTextOfLatestToast())

        hk.findViewById<View>(R.id.hk_parking_bind_rl).performClick()
        val request = shadowOf(hk).peekNextStartedActivityForResult().intent
        val bind = AppDriver.follow(hk) as HKParkingBindActivity
        assertTrue(AppDriver.idleUntil { Resident.find(bind.window.decorView, "示范花园停车场") != null })
        tap(bind.window.decorView, "绑定")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_prompting_confirm_tv).performClick()
        assertTrue(AppDriver.idleUntil { bind.isFinishing })
        shadowOf(hk).receiveResult(request, shadowOf(bind).resultCode, shadowOf(bind).resultIntent)
        assertEquals("示范花园停车场", hk.findViewById<TextView>(R.id.hk_parking_bind_tv).text.toString())

        hk.findViewById<View>(R.id.hk_parking_license_plate_tv).performClick()
        val plates = AppDriver.follow(hk) as HKLicensePlateActivity
        plates.findViewById<View>(R.id.license_plate_add_tv).performClick()
        val add = AppDriver.follow(plates) as HKLicensePlateAddActivity
        val keyboard = add.findViewById<RelativeLayout>(R.id.hk_lpa_rl_container)
        for (key in listOf("京", "B", "1", "2", "3")) tap(keyboard, key)
        add.findViewById<View>(R.id.hk_lpa_add_tv).performClick()
        assertEquals("请先输入完整车牌号码", ShadowToast.getTextOfLatestToast())
        for (key in listOf("4", "5")) tap(keyboard, key)
        assertEquals("京B•12345", add.findViewById<TextView>(R.id.hk_lpa_content_tv).text.toString())
        add.findViewById<View>(R.id.hk_lpa_add_tv).performClick()
        assertTrue(AppDriver.idleUntil { add.isFinishing })

        val list = AppDriver.launch(HKLicensePlateActivity::class.java, plates.intent)
        assertTrue(AppDriver.idleUntil { list.findViewById<ListView>(R.id.license_plate_lv).adapter?.count == 1 })
    }
}
