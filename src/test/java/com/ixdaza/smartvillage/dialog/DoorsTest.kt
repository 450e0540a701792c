package com.ixdaza.smartvillage.dialog

import android.app.Dialog
import android.bluetooth.BluetoothManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.elvovia.bledemo.ble.BleNotifyDateListener
import com.elvovia.bledemo.ble.ParamDecoder
import com.ixdaza.smartvillage.AppDriver
import com.ixdaza.smartvillage.DoorController
import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.Resident
import com.ixdaza.smartvillage.activity.MainActivity
import com.ixdaza.smartvillage.activity.CallerPhotoActivity
import com.ixdaza.smartvillage.activity.OpenDoorListActivity
import com.ixdaza.smartvillage.activity.OpenDoorRecordActivity
import com.ixdaza.smartvillage.activity.PasswordManagerActivity
import com.ixdaza.smartvillage.model.RoomPic
import com.vicpin.krealmextensions.queryAll
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.VillageServer

@RunWith(RobolectricTestRunner::class)
class DoorsTest {
    private lateinit var server: VillageServer
    private val app: Context get() = MainApplication.appContext

    @Before
    fun start() {
        server = AppDriver.startServer()
    }

    @After
    fun stop() {
        server.stop()
    }

    /** The door key on the main screen shows the house's doors, online ones first. */
    private fun doorDialog(main: MainActivity): Dialog {
        main.findViewById<View>(R.id.openDoorKey).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.rcvPupwindow)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 600)
        return dialog
    }

    private fun tapDoor(dialog: Dialog, name: String) {
        val list = dialog.findViewById<RecyclerView>(R.id.rcvPupwindow)
        val item = (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.dialog_open_door_title).text == name }
        item.findViewById<View>(R.id.dialog_open_door_icon).performClick()
    }

    /** J13: an online door opens through the server; an offline one by Bluetooth, with the phone as the user. */
    @Test
    fun doorsOpenByNetworkAndOfflineDoorsByBluetooth() {
        val main = Resident.home()
        var dialog = doorDialog(main)
        tapDoor(dialog, "东门")
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "开门成功" })
        assertTrue(server.requests.contains("ownerApi/fastOpenDoor.do"))
        ShadowToast.reset()

        val controller = DoorController("awork-7002", "61776F726B2D373030322D6B65793030", "AA:BB:CC:DD:EE:02")
        dialog = doorDialog(main)
        tapDoor(dialog, "1栋单元门")
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        assertTrue(AppDriver.idleUntil { adapter.isDiscovering })
        controller.advertise(app)
        assertTrue(AppDriver.idleUntil { controller.opened != null && ShadowToast.getTextOfLatestToast() == "开门成功" })
        assertTrue(controller.verified)

        // The controller's record, read with the app's own decoder: an open-door frame whose data
        // name user 0000001 and door 1380 of the phone 13800000001, least significant byte first.
        var decoded = false
        ParamDecoder().decoder(controller.opened!!, object : BleNotifyDateListener {
            override fun onSendRandResponse(random: ByteArray, userID: String, uNum: Int, userTypeFlags: Int) {}
            override fun onVerifyResponse(success: Boolean) {}
            override fun onOpenDoorResponse(uNum: Int, userType: Int, userTypeFlags: Long, siteNum: Long) {
                decoded = true
            }
        })
        assertTrue(decoded)
        assertArrayEquals(byteArrayOf(1, 1, 0, 0, 0, 0x64, 0x05), controller.opened!!.copyOfRange(3, 10))
    }

    /** A controller that doesn't know the door's password never confirms: the verify stage times out (code 1003). */
    @Test
    fun wrongPasswordEndsInTheVerifyTimeout() {
        val main = Resident.home()
        val controller = DoorController("awork-7002", "00112233445566778899AABBCCDDEEFF", "AA:BB:CC:DD:EE:02")
        tapDoor(doorDialog(main), "1栋单元门")
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        assertTrue(AppDriver.idleUntil { adapter.isDiscovering })
        controller.advertise(app)
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "开门失败code_1003" })
        assertEquals(null, controller.opened)
    }

    /** J14: the dialog's password button leads to a new door password from the server, ready to share. */
    @Test
    fun doorPasswordIsCreatedAndShared() {
        val main = Resident.home()
        doorDialog(main).findViewById<View>(R.id.popupwindow_password_tv).performClick()
        val screen = AppDriver.follow(main) as PasswordManagerActivity
        val password = screen.findViewById<TextView>(R.id.activity_password_manager_password)
        assertEquals("------", password.text.toString())
        screen.findViewById<View>(R.id.activity_password_manager_rebuild).performClick()
        assertTrue(AppDriver.idleUntil { password.text.matches(Regex("\\d{6}")) })
        screen.findViewById<View>(R.id.include_title_right_tv).performClick()
        assertTrue(AppDriver.idleUntil { screen.supportFragmentManager.findFragmentByTag("ShareFragment") != null })
    }


}
