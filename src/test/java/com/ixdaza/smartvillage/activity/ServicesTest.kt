/*
 * Robolectric tests that drive the repair, complaint and ticket screens end to end against a
 * VillageServer, which AppDriver starts before each test and the test stops after it. Each test
 * logs in through shared helpers, with or without an approved house. It launches a screen, taps
 * and types through its views, follows the activity that screen starts, and polls with
 * AppDriver.idleUntil wherever a network reply has to arrive first. Results are checked three
 * ways: the toasts and texts the screens show, the RoomRepair rows read back from Realm, and an
 * HTTP fetch of the photo address the app stored.
 */
package com.ixdaza.smartvillage.activity

import android.support.v7.widget.RecyclerView
import android.widget.GridView
import android.widget.RatingBar
import android.widget.TextView
import com.ixdaza.smartvillage.AppDriver
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.Resident
import com.ixdaza.smartvillage.model.RoomRepair
import com.vicpin.krealmextensions.queryFirst
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubserver.VillageServer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // the repair form shows the picked photo (ImageView.setImageURI)
class ServicesTest {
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
     * Walks the view tree depth first and returns the first RecyclerView found, testing a view
     * before its children. It returns null when there is none, and the caller's !! turns that into
     * a test failure.
     */
    private fun recycler(view: android.view.View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { recycler(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** Rate a finished repair (not with 0 stars), then report a new one with a photo; the list shows both from the server. */
    @Test
    fun rateARepairAndReportOneWithAPhoto() {
        logInWithHouse()
        val list = AppDriver.launch(EquipmentRepairActivity::class.java)
        // The row can only be tapped once the server's repair is listed; idleUntil returns whether
        // the condition came true, and assertTrue fails the test if it never did.
        assertTrue(AppDriver.idleUntil { shows(list, "厨房水龙头漏水") })

        // Row 0 of the first list found is taken as that repair, so the order in which the list
        // shows its repairs matters here.
        recycler(list.window.decorView)!!.getChildAt(0).performClick()
        val details = AppDriver.follow(list) as RepairDetailsActivity
        assertEquals("示范花园1栋1单元0302", details.findViewById<TextView>(R.id.home_adderess_detail).text.toString())
        tap(details, R.id.bt_evaluate)
        val evaluate = AppDriver.follow(details) as EvaluateActivity
        val stars = evaluate.findViewById<RatingBar>(R.id.repair_details_evaluate_ratingBar)
        stars.rating = 2f
        // The rating ends at 0 after having been 2, and the submit below must refuse it with the
        // zero-satisfaction toast.
        stars.rating = 0f
        tap(evaluate, R.id.repair_details_evaluate_submit)
        assertEquals("满意度不能为0", ShadowToast.getTextOfLatestToast())
        stars.rating = 4f
        type(evaluate, R.id.repair_details_evaluate_content, "修得很快")
        tap(evaluate, R.id.repair_details_evaluate_submit)
        // A successful rating is detected only by the evaluation screen finishing.
        assertTrue(AppDriver.idleUntil { evaluate.isFinishing })

        tap(list, R.id.add_repairs)
        val add = AppDriver.follow(list) as TenmentRepairsAddActivity
        // The form checks the description before the repair item: with both empty only the
        // description toast shows, and once text is typed the missing item is reported next.
        tap(add, R.id.bt_submit)
        assertEquals("描述内容不能为空，请您输入描述", ShadowToast.getTextOfLatestToast())
        type(add, R.id.edt_describe, "卫生间下水堵塞")
        tap(add, R.id.bt_submit)
        assertEquals("请选择维修项目", ShadowToast.getTextOfLatestToast())
        // Grid position 2 must be stored as repairType 3, as checked at the end, so the stored
        // type is one more than the position.
        add.findViewById<GridView>(R.id.gv_maintenance_items).performItemClick(null, 2, 2)
        add.findViewById<GridView>(R.id.gv_servicetime).performItemClick(null, 0, 0)
        // Slot 0 with day 1 must give tomorrow at 09:00 below. The list is scrolled first because
        // findViewHolderForAdapterPosition gives null until position 1 is bound, which the next
        // line waits for.
        val days = add.findViewById<RecyclerView>(R.id.rcv_week).apply { scrollToPosition(1) } // tomorrow, after the slot
        assertTrue(AppDriver.idleUntil { days.findViewHolderForAdapterPosition(1) != null })
        days.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        pickPhoto(add, R.id.img_describe)
        // The condition never holds, so this only lets queued work run for the whole limit before
        // the final submit.
        AppDriver.idleUntil(1000) { false }
        tap(add, R.id.bt_submit)
        assertTrue(AppDriver.idleUntil { add.isFinishing })

        // A fresh launch of the list; the earlier list instance is not checked again.
        val again = AppDriver.launch(EquipmentRepairActivity::class.java)
        assertTrue(AppDriver.idleUntil { shows(again, "卫生间下水堵塞") })
        val rated = RoomRepair().queryFirst { equalTo("repairId", 801L) }!!
        assertEquals(4, rated.dealStatus)
        assertEquals("修得很快", rated.comment)
        val added = RoomRepair().queryFirst { equalTo("description", "卫生间下水堵塞") }!!
        assertEquals(3, added.repairType)
        // Derived from the current clock: tomorrow's date at 09:00:00.000 local time, which the
        // picked slot and day must produce to the millisecond.
        val tomorrowAt9 = Calendar.getInstance().apply { add(Calendar.DATE, 1); set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        assertEquals(tomorrowAt9.timeInMillis, added.repairStartTime)
        // describeImage must hold a fetchable URL; a 200 reply shows that the uploaded photo can
        // be fetched from the server.
        val photo = OkHttpClient().newCall(Request.Builder().url(added.describeImage!!).build()).execute()
        assertEquals(200, photo.code())
    }

    /** A user without an approved house cannot report a repair. */
    @Test
    fun repairNeedsAHouse() {
        logIn()
        val list = AppDriver.launch(EquipmentRepairActivity::class.java)
        // Loading the list without a house already shows a toast, so the test waits for it before
        // tapping; the add tap's toast is then the latest one.
        AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        tap(list, R.id.add_repairs)
        assertEquals("请先绑定房屋", ShadowToast.getTextOfLatestToast())
    }

    /** A complaint that the user files shows in the list when it opens again, and its details name the estate. */
    @Test
    fun fileAComplaint() {
        logInWithHouse()
        val complaints = AppDriver.launch(ComplaintActivity::class.java)
        assertTrue(AppDriver.idleUntil { shows(complaints, "当前没有投诉!") })
        pause()
        tap(complaints, R.id.include_title_right_tv)
        val add = AppDriver.follow(complaints) as ComplaintAddActivity
        tap(add, R.id.complaint_add_submit)
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast())
        type(add, R.id.complaint_add_content_et, "楼道灯坏了三天")
        tap(add, R.id.complaint_add_submit)
        assertTrue(AppDriver.idleUntil { add.isFinishing })
        // Read after the screen has finished, so the success toast is the latest one shown.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        val again = AppDriver.launch(ComplaintActivity::class.java)
        assertTrue(AppDriver.idleUntil { shows(again, "楼道灯坏了三天") })
        Resident.tap(Resident.find(again.window.decorView, "楼道灯坏了三天")!!)
        val detail = AppDriver.follow(again) as ComplaintDetailActivity
        assertTrue(shows(detail, "示范花园") && shows(detail, "物业处理中..."))
    }

    /** An unknown ticket code fails, a valid one (typed in lower case) passes once. */
    @Test
    fun verifyAnEventTicket() {
        logIn()
        val tickets = AppDriver.launch(TicketsActivity::class.java)
        val status = tickets.findViewById<TextView>(R.id.textVerifyCodeStatusView)
        tap(tickets, R.id.tickets_no_1_verify)
        // The empty-code check needs no idling: the status text is read straight after the tap.
        assertEquals("门票号码不能为空", status.text.toString())
        type(tickets, R.id.tickets_no_1_input, "TK0000")
        tap(tickets, R.id.tickets_no_1_verify)
        assertTrue(AppDriver.idleUntil { status.text.toString() == "验证失败" })
        type(tickets, R.id.tickets_no_1_input, "tk2024a")
        tap(tickets, R.id.tickets_no_1_verify)
        assertTrue(AppDriver.idleUntil { status.text.toString() == "验证成功" })
    }
}
