/*
 * Robolectric tests of opening doors, making door passwords and reading door logs, run against a
 * VillageServer per test. The Bluetooth cases also use a DoorController, whose opened and verified
 * fields the tests read. Resident.home gives a logged-in main screen; doorDialog opens the door
 * dialog from it and lays its list out by hand, and tapDoor finds a door's row by its title.
 * Network openings are judged by the toast and the server's request log. Bluetooth ones are judged
 * by waiting for the adapter to be discovering, advertising the controller, and then reading what
 * it received.
 */
package com.ixdaza.smartvillage.dialog

import android.app.Dialog
import android.bluetooth.BluetoothManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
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
import com.ixdaza.smartvillage.activity.EntranceguardActivity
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.VillageServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DoorsTest {
    private lateinit var server: VillageServer
    /**
     * Read on each use; the Bluetooth tests get the BluetoothManager through it.
     */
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
        // The latest dialog Robolectric recorded is taken as the door dialog, so no other dialog
        // may open between the click and this line.
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.rcvPupwindow)
        // Measuring and laying out the list at a fixed 1080 by 600 makes it create its rows now,
        // which tapDoor then reads through childCount and getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 600)
        return dialog
    }

    private fun tapDoor(dialog: Dialog, name: String) {
        val list = dialog.findViewById<RecyclerView>(R.id.rcvPupwindow)
        // Only rows that were laid out are searched, so a door beyond the 600-pixel height is not
        // found; first throws when no title matches.
        val item = (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.dialog_open_door_title).text == name }
        item.findViewById<View>(R.id.dialog_open_door_icon).performClick()
    }

    /** An online door opens through the server; an offline one by Bluetooth, with the phone as the user. */
    @Test
    fun doorsOpenByNetworkAndOfflineDoorsByBluetooth() {
        val main = Resident.home()
        var dialog = doorDialog(main)
        tapDoor(dialog, "东门")
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "开门成功" })
        assertTrue(server.requests.contains("ownerApi/fastOpenDoor.do"))
        // Reset so that the Bluetooth case below cannot pass on this door's success toast.
        ShadowToast.reset()

        // Made before the tap. Its key argument matters: bluetoothFailuresEndInTheirTimeouts
        // passes a different key and gets code 1003 instead of an opening.
        val controller = DoorController("awork-7002", "61776F726B2D373030322D6B65793030", "AA:BB:CC:DD:EE:02")
        dialog = doorDialog(main)
        tapDoor(dialog, "1栋单元门")
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        assertTrue(AppDriver.idleUntil { adapter.isDiscovering })
        // The controller is advertised only after the app's discovery has begun.
        controller.advertise(app)
        assertTrue(AppDriver.idleUntil { controller.opened != null && ShadowToast.getTextOfLatestToast() == "开门成功" })
        assertTrue(controller.verified)

        // The controller's record, read with the app's own decoder: an open-door frame whose data
        // name user 0000001 and door 1380 of the phone 13800000001, least significant byte first.
        var decoded = false
        // Used only as a check that the bytes form a complete open-door frame: only
        // onOpenDoorResponse sets the flag, and the other callbacks do nothing.
        ParamDecoder().decoder(controller.opened!!, object : BleNotifyDateListener {
            override fun onSendRandResponse(random: ByteArray, userID: String, uNum: Int, userTypeFlags: Int) {}
            override fun onVerifyResponse(success: Boolean) {}
            override fun onOpenDoorResponse(uNum: Int, userType: Int, userTypeFlags: Long, siteNum: Long) {
                decoded = true
            }
        })
        assertTrue(decoded)
        // copyOfRange's end index is exclusive, so the seven bytes at indices 3 to 9 are compared.
        assertArrayEquals(byteArrayOf(1, 1, 0, 0, 0, 0x64, 0x05), controller.opened!!.copyOfRange(3, 10))
    }

    /** On the older door screen (nothing starts it: its intent): online doors open through the server, offline ones are refused. */
    @Test
    fun doorScreenOpensTheOnlineDoors() {
        Resident.home()
        val list = AppDriver.launch(EntranceguardActivity::class.java).findViewById<RecyclerView>(R.id.entranceguard_recycleView)
        // Two rows, one door reachable over the network and one that is not, and both must be
        // bound before they are searched.
        assertTrue(AppDriver.idleUntil { list.childCount == 2 })
        fun open(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tvEgName).text == name }.findViewById<View>(R.id.tvOpenEg).performClick()
        open("1栋单元门")
        // Read without idling, so the refusal is shown as a direct result of the tap.
        assertEquals("设备不在线", ShadowToast.getTextOfLatestToast())
        open("东门")
        // On this screen the result appears in the dialog's title rather than in a toast.
        val title = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_open_door_title)
        assertTrue(AppDriver.idleUntil { title.text == "开门成功" })
        assertTrue(server.requests.contains("ownerApi/getOpenDoorUrl.do"))
    }

    /** Bluetooth failures show the code's timeouts: no controller in range (scan), one that doesn't know the password (verify, code 1003). */
    @Test
    fun bluetoothFailuresEndInTheirTimeouts() {
        val dialog = doorDialog(Resident.home())
        tapDoor(dialog, "1栋单元门")
        // No controller exists yet, so the scan finds nothing and the failure toast comes only
        // once the app gives up.
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "开门失败" })

        // The dialog stays open: the door is tried again, now with a controller in range.
        val controller = DoorController("awork-7002", "00112233445566778899AABBCCDDEEFF", "AA:BB:CC:DD:EE:02")
        tapDoor(dialog, "1栋单元门")
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        assertTrue(AppDriver.idleUntil { adapter.isDiscovering })
        controller.advertise(app)
        // With the wrong key the controller answers but fails verification, so the toast carries
        // code 1003 and no open frame is recorded.
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "开门失败code_1003" })
        assertEquals(null, controller.opened)
    }

    /** A controller found late in the scan and slow to answer still opens: the scan's timeout ends with the scan. */
    @Test
    fun doorFoundLateInTheScanOpens() {
        val dialog = doorDialog(Resident.home())
        val controller = DoorController("awork-7002", "61776F726B2D373030322D6B65793030", "AA:BB:CC:DD:EE:02", 1500)
        tapDoor(dialog, "1栋单元门")
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        assertTrue(AppDriver.idleUntil { adapter.isDiscovering })
        // Four seconds of main looper time pass after discovery starts and before the controller
        // advertises, which puts the find late in the scan.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        controller.advertise(app)
        assertTrue(AppDriver.idleUntil { controller.opened != null && ShadowToast.getTextOfLatestToast() == "开门成功" })
    }

    /** The dialog's password button leads to a new door password from the server, ready to share. */
    @Test
    fun doorPasswordIsCreatedAndShared() {
        val main = Resident.home()
        doorDialog(main).findViewById<View>(R.id.popupwindow_password_tv).performClick()
        val screen = Resident.open(main, PasswordManagerActivity::class.java)
        val password = screen.findViewById<TextView>(R.id.activity_password_manager_password)
        // Six dashes show until a password has been made.
        assertEquals("------", password.text.toString())
        screen.findViewById<View>(R.id.activity_password_manager_rebuild).performClick()
        // A new password is exactly six digits.
        assertTrue(AppDriver.idleUntil { password.text.matches(Regex("\\d{6}")) })
        AppDriver.tapGuarded(screen.findViewById(R.id.include_title_right_tv))
        // Sharing is detected only by a fragment tagged ShareFragment being added.
        assertTrue(AppDriver.idleUntil { screen.supportFragmentManager.findFragmentByTag("ShareFragment") != null })
    }

    /** The Mine tab's visitor row shows the door station's visitor photos; the door log screens count and list the doors opened by phone. */
    @Test
    fun visitorPhotosAndDoorLogs() {
        val main = Resident.home()
        // One door is opened by phone first, and the record screen below expects a count of
        // exactly 1.
        tapDoor(doorDialog(main), "东门")
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "开门成功" })
        main.findViewById<View>(R.id.main_tab_view_owner).performClick()
        // The Mine tab's views appear only after its fragment shows, so the row is polled through
        // ?. until it is on screen.
        assertTrue(AppDriver.idleUntil { main.findViewById<View>(R.id.owner_visitor_rl)?.isShown == true })
        main.findViewById<View>(R.id.owner_visitor_rl).performClick()
        val photos = Resident.open(main, CallerPhotoActivity::class.java)
        // Visitor photos are kept in Realm as RoomPic rows; exactly one is expected, named after
        // the door opened above.
        assertTrue(AppDriver.idleUntil { RoomPic().queryAll().map { it.switchName } == listOf("东门") })
        // The photo is fetched from the address the server names and shown in place of the default image.
        assertTrue(AppDriver.idleUntil { photos.findViewById<ImageView>(R.id.caller_photo_item_view_image)?.drawable?.javaClass?.simpleName == "PicassoDrawable" })

        // The record screens are started by their intents (nothing in the app starts them).
        val record = AppDriver.launch(OpenDoorRecordActivity::class.java)
        assertTrue(AppDriver.idleUntil { record.findViewById<TextView>(R.id.open_door_record_open_count).text == "1" })
        record.findViewById<View>(R.id.open_door_record_check_record).performClick()
        val list = Resident.open(record, OpenDoorListActivity::class.java)
        // One line of text gives both the phone account and the way the door was opened.
        assertTrue(AppDriver.idleUntil { list.findViewById<TextView>(R.id.open_door_content)?.text?.toString() == "手机用户(13800000001)使用手机开门" })
    }
}
