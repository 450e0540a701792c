/*
 * Walks a resident through the parking screens against a fresh VillageServer: the home module,
 * vehicle records, space renewal with payment, and the cloud car park with its plate keyboard and
 * reservations. Screens are found by their visible text through Resident, opened by following the
 * intent the previous screen started, and waited on with AppDriver.idleUntil. Payment is completed
 * from the test side by server.paid with the order number the payment page was started with, after
 * which the renewal screen starts its success screen. The server's data is read back by reopening
 * screens rather than by inspecting it.
 */
package com.ixdaza.smartvillage.activity

import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.ixdaza.smartvillage.AppDriver
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.Resident
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.VillageServer
import java.util.concurrent.TimeUnit

// Tall enough for every home-page module to be laid out.
@Config(qualifiers = "w360dp-h3000dp")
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

    /**
     * Lists fill in only after the server answers, so the text is waited for before tapping; the
     * assertion message names the missing text.
     */
    private fun tap(on: View, text: String) {
        assertTrue("no $text", AppDriver.idleUntil { Resident.find(on, text) != null })
        Resident.tap(Resident.find(on, text)!!)
    }

    /**
     * The parking module lists my space and my car, the car's entries and exits, and a
     * renewal of 3 months that extends the space once the payment provider reports it paid.
     */
    @Test
    fun spacesVehiclesRecordsAndRenewal() {
        val parking = Resident.openModule(Resident.home(), "停车", ParkingActivity::class.java)
        val decor = parking.window.decorView
        // The space's name appearing shows the space list has loaded before the tabs are switched.
        assertTrue(AppDriver.idleUntil { Resident.find(decor, "示范花园地库B1-023") != null })

        // The radio button switches to the vehicle tab, and tapping the plate row starts the entry
        // and exit records screen that Resident.open follows.
        parking.findViewById<View>(R.id.rbMyVehicle).performClick()
        tap(decor, "京A12345/")
        val records = Resident.open(parking, EntryandExitRecordsActivity::class.java)
        assertTrue(AppDriver.idleUntil { Resident.find(records.window.decorView, "2023年11月") != null })

        parking.findViewById<View>(R.id.rbMyParkingLot).performClick()
        parking.findViewById<View>(R.id.btParkingRenew).performClick()
        val renewal = Resident.open(parking, ParkingLotRenewalActivity::class.java)
        renewal.findViewById<EditText>(R.id.renewalmonth).setText("3")
        // The amount is months times the space's monthly price with two decimals: 3 months give
        // 900.00, so the seeded price is 300 a month.
        assertEquals("应缴金额：900.00元", renewal.findViewById<TextView>(R.id.tvAmountPayable).text.toString())
        renewal.findViewById<View>(R.id.btSureRenewal).performClick()
        // Choosing rlAli in the payment choice dialog places the order, after which the screen
        // starts the payment page.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rlAli).performClick()
        assertTrue(AppDriver.idleUntil { shadowOf(renewal).peekNextStartedActivity() != null })
        val pay = Resident.open(renewal, PayWbvActivity::class.java)
        // The longer limit given to idleUntil leaves room for a pay-status request to reach the
        // server; the check after it shows that an unpaid order starts nothing.
        assertTrue(AppDriver.idleUntil(4000) { server.requests.contains("ownerApi/getWapPayStatusUrl.do") })
        assertEquals(null, shadowOf(renewal).peekNextStartedActivity())

        // The order number comes from the payment page's intent, so the server marks exactly the
        // order this renewal placed.
        server.paid(pay.intent.getStringExtra("outTradeNo"))
        assertTrue(AppDriver.idleUntil { shadowOf(renewal).peekNextStartedActivity() != null })
        Resident.open(renewal, SuccessfulRenewalActivity::class.java)
        val again = AppDriver.launch(ParkingActivity::class.java)
        // Reopening parking reloads the space, whose validity now ends on the date after the
        // 3-month extension.
        assertTrue(AppDriver.idleUntil { Resident.find(again.window.decorView, "车位有效期：2023-01-01-2024-03-31") != null })
    }

    /**
     * A monthly price with cents is charged in full, and a renewal paid while the payment page
     * covers the renewal screen is confirmed once the user comes back to it.
     */
    @Test
    fun renewalWithCentsIsConfirmedAfterThePaymentPage() {
        // Reflection reaches the server's private store and its JSON db to set the first lot's
        // monthly price to 150.9 before any screen loads it; the names store, db, parkLots and
        // parkLotsPrice must match VillageServer.
        val store = VillageServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)
        (store.javaClass.getDeclaredField("db").apply { isAccessible = true }.get(store) as JsonObject)
                .getAsJsonArray("parkLots")[0].asJsonObject.addProperty("parkLotsPrice", 150.9)
        val parking = Resident.openModule(Resident.home(), "停车", ParkingActivity::class.java)
        assertTrue(AppDriver.idleUntil { Resident.find(parking.window.decorView, "示范花园地库B1-023") != null })
        parking.findViewById<View>(R.id.btParkingRenew).performClick()
        // Building the renewal screen with its own controller, rather than Resident.open, lets the
        // test pause and resume it around the payment.
        val controller = Robolectric.buildActivity(ParkingLotRenewalActivity::class.java, shadowOf(parking).nextStartedActivity).setup()
        val renewal = controller.get()
        renewal.findViewById<EditText>(R.id.renewalmonth).setText("1")
        // 1 month at 150.9 shows 150.90, so the cents are kept rather than rounded away.
        assertEquals("应缴金额：150.90元", renewal.findViewById<TextView>(R.id.tvAmountPayable).text.toString())
        renewal.findViewById<View>(R.id.btSureRenewal).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rlAli).performClick()
        assertTrue(AppDriver.idleUntil { shadowOf(renewal).peekNextStartedActivity() != null }) // the order is taken
        val pay = Resident.open(renewal, PayWbvActivity::class.java)
        // The screen is paused while the payment page covers it and the looper runs 5 seconds; the
        // order is paid only then, and the test expects the success screen once the screen
        // resumes.
        controller.pause()
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS) // the user takes a while on the payment page
        server.paid(pay.intent.getStringExtra("outTradeNo"))
        controller.resume()
        assertTrue(AppDriver.idleUntil { shadowOf(renewal).peekNextStartedActivity() != null })
        Resident.open(renewal, SuccessfulRenewalActivity::class.java)
    }

    /**
     * Bind the cloud car park, add a plate with the plate keyboard (a short one is refused), see it
     * and its colour in its row, reserve a space for it and see the reservation, remove the plate.
     */
    @Test
    fun cloudParkingBindAndPlates() {
        val main = Resident.home()
        val hk = Resident.openModule(main, "智慧停车", HKParkingActivity::class.java)
        hk.findViewById<View>(R.id.hk_parking_license_plate_tv).performClick()
        // Plates need a bound car park first, so until binding the plate entry only shows a toast.
        assertEquals("请先绑定停车场", ShadowToast.getTextOfLatestToast())

        hk.findViewById<View>(R.id.hk_parking_bind_rl).performClick()
        // The request intent is kept so the bind screen's result can be handed back to hk by hand
        // with receiveResult, as Robolectric does not pass results between activities.
        val request = shadowOf(hk).peekNextStartedActivityForResult().intent
        val bind = Resident.open(hk, HKParkingBindActivity::class.java)
        assertTrue(AppDriver.idleUntil { Resident.find(bind.window.decorView, "示范花园停车场") != null })
        tap(bind.window.decorView, "绑定")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_prompting_confirm_tv).performClick()
        assertTrue(AppDriver.idleUntil { bind.isFinishing })
        shadowOf(hk).receiveResult(request, shadowOf(bind).resultCode, shadowOf(bind).resultIntent)
        assertEquals("示范花园停车场", hk.findViewById<TextView>(R.id.hk_parking_bind_tv).text.toString())

        hk.findViewById<View>(R.id.hk_parking_license_plate_tv).performClick()
        val plates = Resident.open(hk, HKLicensePlateActivity::class.java)
        plates.findViewById<View>(R.id.license_plate_add_tv).performClick()
        val add = Resident.open(plates, HKLicensePlateAddActivity::class.java)
        val keyboard = add.findViewById<RelativeLayout>(R.id.hk_lpa_rl_container)
        // Five keys leave the plate one character short, and the add button refuses it with a
        // toast; two more keys complete it, shown with a dot after the first two characters.
        for (key in listOf("京", "B", "1", "2", "3")) tap(keyboard, key)
        add.findViewById<View>(R.id.hk_lpa_add_tv).performClick()
        assertEquals("请先输入完整车牌号码", ShadowToast.getTextOfLatestToast())
        for (key in listOf("4", "5")) tap(keyboard, key)
        assertEquals("京B•12345", add.findViewById<TextView>(R.id.hk_lpa_content_tv).text.toString())
        add.findViewById<View>(R.id.hk_lpa_add_tv).performClick()
        assertTrue(AppDriver.idleUntil { add.isFinishing })

        // A new list screen with the same intent loads the plate from the server, since the
        // earlier one opened before the plate existed.
        val list = AppDriver.launch(HKLicensePlateActivity::class.java, plates.intent)
        val rows = list.findViewById<ListView>(R.id.license_plate_lv)
        assertTrue(AppDriver.idleUntil { rows.adapter?.count == 1 })
        for (id in listOf(R.id.item_license_plate_no_tv, R.id.item_license_plate_no_type_tv)) { // on screen, in the row
            val v = rows.findViewById<TextView>(id)
            val seen = Rect()
            // Each text must be fully shown: its visible rect as wide as the view and ending
            // inside the list, so a long plate or colour is neither clipped nor pushed past the
            // row.
            assertTrue(v.text.toString(), v.getGlobalVisibleRect(seen) && seen.width() == v.width && seen.right <= rows.width)
        }
        assertEquals("京B•12345", rows.findViewById<TextView>(R.id.item_license_plate_no_tv).text.toString())

        hk.findViewById<View>(R.id.hk_parking_order_monthly_ll).performClick() // the plate, not yet reserved
        val monthly = Resident.open(hk, HKParkingReservationRecordActivity::class.java).window.decorView
        assertTrue(AppDriver.idleUntil { Resident.find(monthly, "预约时间：") != null })
        hk.findViewById<View>(R.id.hk_parking_reservation_tv).performClick()
        val reserve = Resident.open(hk, HKParkingReservationActivity::class.java)
        reserve.findViewById<TextView>(R.id.hk_pr_plate_no_tv).text = "京B•12345" // as the plate list and time selector write them
        reserve.findViewById<TextView>(R.id.hk_pr_end_time_tv).text = "2099-01-01 08:30"
        reserve.findViewById<View>(R.id.hk_pr_confirm_tv).performClick()
        assertTrue(AppDriver.idleUntil { reserve.isFinishing })
        hk.findViewById<View>(R.id.hk_parking_order_appoint_ll).performClick()
        val booked = Resident.open(hk, HKParkingReservationRecordActivity::class.java).window.decorView
        // The start is the booking time, so only its shape is matched; the end is the value
        // written above.
        assertTrue(AppDriver.idleUntil { Resident.texts(booked).any { it.matches(Regex("预约时间：20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d~2099-01-01 08:30")) } })
        // The row's delete button in the list screen removes the plate after the confirm dialog,
        // and the list must refresh to empty.
        rows.findViewById<View>(R.id.delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_prompting_confirm_tv).performClick()
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "删除成功" && rows.adapter?.count == 0 })
    }
}
