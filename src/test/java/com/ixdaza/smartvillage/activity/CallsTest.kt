/*
 * Call features tested against a fresh VillageServer per test. These cover the house-to-house dial
 * pad, camera preview, and the logon packets sent to an IntercomServer over a raw socket. They
 * also cover a full door-station call, in which the app's services are started by hand because
 * Robolectric does not run started services. Call sides that cannot be reached, such as the call
 * cloud, the camera stream and the door station's P2P link, show up as the error toasts and
 * timeouts the tests expect.
 */
package com.ixdaza.smartvillage.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ixdaza.smartvillage.AppDriver
import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.Resident
import com.ixdaza.smartvillage.yzx.activity.AudioConverseActivity
import com.telvozo.cloud.intercom.base.BaseProtocol
import com.telvozo.cloud.intercom.common.IntercomUser
import com.telvozo.cloud.intercom.entity.EventInfo
import com.telvozo.cloud.intercom.protocol.AppLogonProtocol
import com.telvozo.cloud.intercom.service.HeartbeatService
import com.telvozo.cloud.intercom.service.IntercomService
import com.telvozo.cloud.intercom.util.ByteUtils
import com.telvozo.cloud.intercom.util.DeviceInfoUtils
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import android.provider.Settings
import stubserver.IntercomServer
import stubserver.VillageServer
import java.net.Socket

// Tall enough for every home-page module to be laid out.
@Config(qualifiers = "w360dp-h3000dp")
@RunWith(RobolectricTestRunner::class)
class CallsTest {
    private lateinit var server: VillageServer
    private val app get() = MainApplication.appContext

    @Before
    fun start() {
        // Each test gets its own server and reset app state through AppDriver.startServer.
        server = AppDriver.startServer()
    }

    @After
    fun stop() {
        server.stop()
    }

    /** A room number dialled on the house-to-house pad calls its households, owners first; the call cloud isn't reached. */
    @Test
    fun houseToHouseCallDialsTheRoomsHouseholds() {
        Resident.login()
        // Village id 158 is passed the way the calling screen would pass it.
        val dial = AppDriver.launch(CallPhoneActivity::class.java, Intent(app, CallPhoneActivity::class.java).putExtra(CallPhoneActivity.VILLAGE_ID_KEY, 158L))
        // Dials 99, a room the server knows no household for, so only the no-household toast
        // appears.
        for (id in intArrayOf(R.id.digit9, R.id.digit9)) dial.findViewById<View>(id).performClick()
        dial.findViewById<View>(R.id.activity_call_phone_function_call).performClick()
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "没有住户" })

        // The field is cleared, since the digits append to it, so the next number is exactly 0302.
        dial.findViewById<EditText>(R.id.activity_call_phone_editText).setText("")
        for (id in intArrayOf(R.id.digit0, R.id.digit3, R.id.digit0, R.id.digit2)) dial.findViewById<View>(id).performClick()
        dial.findViewById<View>(R.id.activity_call_phone_function_call).performClick()
        assertTrue(AppDriver.idleUntil { shadowOf(dial).peekNextStartedActivity() != null })
        val call = Resident.open(dial, AudioConverseActivity::class.java)
        // The households are passed to the call screen as phone numbers, in the order the test
        // expects.
        assertEquals(listOf("13800000001", "13800000002"), call.intent.getStringArrayListExtra("USER_INFO_LIST_KEY"))
        assertEquals("通话服务未连接", ShadowToast.getTextOfLatestToast())
        // The call screen reports that the call service is not connected and finishes at once.
        assertTrue(call.isFinishing)
    }

    /** The monitor module lists the community's cameras; a preview hands the camera's stream to the player, which can't reach it, so no snapshot is taken. */
    @Test
    fun surveillanceListsCamerasAndPreviewsOne() {
        val monitoring = Resident.openModule(Resident.home(), "监控", MonitoringActivity::class.java)
        assertTrue(AppDriver.idleUntil { Resident.find(monitoring.window.decorView, "地库出口") != null })
        Resident.tap(Resident.find(monitoring.window.decorView, "东门入口")!!)
        val preview = Resident.open(monitoring, MonitoringPreviewActivity::class.java)
        val hint = preview.findViewById<TextView>(R.id.monitoring_preview_result_hint_text)
        // The player cannot reach the camera's stream, so the screen shows this error text.
        assertTrue(AppDriver.idleUntil { hint.text.toString() == "预览失败，错误码：2" })
        assertTrue(server.requests.contains("ownerApi/previewURLs.do"))
        // With no video playing, a snapshot is refused with that message and none is tried.
        preview.findViewById<View>(R.id.monitoring_preview_pictures_iv).performClick()
        assertEquals("没有视频在播放", ShadowToast.getTextOfLatestToast())
    }

    /** Log-on packets as the app builds them: the stand-in acknowledges the account's own, refuses a wrong password. */
    @Test
    fun intercomLogonPacketsAreAcknowledgedByTheirPassword() {
        // IntercomServer is built from the VillageServer and listens on a port of its own.
        val intercom = IntercomServer(server)
        val port = intercom.start(0)
        // The account id goes into the packet's address below and into the entries the server
        // records.
        IntercomUser.getInstance().accountId = 1001001L
        val logon = AppLogonProtocol.getInstance()
        // Sends one logon packet on a new socket and reads the fixed 37-byte reply; readFully
        // blocks until all 37 bytes arrive or the stream ends.
        fun answer(password: ByteArray): BaseProtocol {
            logon.appUser = DeviceInfoUtils.getAppUser()
            logon.appPwd = password
            Socket("127.0.0.1", port).use { s ->
                s.getOutputStream().write(logon.getRequestData(ByteUtils.buildAddress("0001", 1001001L), ByteUtils.buildAddress("0000", 0L)))
                val reply = ByteArray(37)
                java.io.DataInputStream(s.getInputStream()).readFully(reply)
                return BaseProtocol.parse(reply)
            }
        }
        val ok = answer(DeviceInfoUtils.getAppPwd())
        // The app's own password is acknowledged with command bytes {0, 1} and status 1.
        assertArrayEquals(byteArrayOf(0, 1), ok.command)
        assertEquals(1.toByte(), ok.status)
        // A password of 32 '0' bytes is refused with status 0.
        assertEquals(0.toByte(), answer(ByteArray(32) { '0'.code.toByte() }).status)
        // The server records one entry per packet, accepted or not.
        assertEquals(listOf("1:1001001", "1:1001001"), intercom.received)
        intercom.stop()
    }

    /**
     * Logged in, the app links to the intercom server of its setting and logs the account on;
     * the server rings it as the house's door station calls, and the call screen comes up. The door station
     * itself (its P2P link) can't be reached, so an answered call ends by its timeout.
     */
    @Test
    fun doorStationCallRingsTheCallScreen() {
        val intercom = IntercomServer(server)
        // Points the app at the IntercomServer before login, since the app links to that host once
        // logged in.
        app.getSharedPreferences("server_path.sp", Context.MODE_PRIVATE).edit()
                .putString("intercom_host", "127.0.0.1:" + intercom.start(0)).commit()
        Resident.home()
        var services: ServiceController<IntercomService>? = null
        // Drains the started-service queue. HeartbeatService is only created. IntercomService is
        // built once and kept, so every later intent reaches the same instance through
        // startCommand.
        fun runServices() {
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: return
                when (intent.component?.className) {
                    HeartbeatService::class.java.name -> Robolectric.buildService(HeartbeatService::class.java, intent).create()
                    IntercomService::class.java.name -> (services ?: Robolectric.buildService(IntercomService::class.java).create().also { services = it })
                            .withIntent(intent).startCommand(0, 0)
                }
            }
        }
        // Services must be run inside the wait, since the logon is sent from the service the app
        // starts after login.
        assertTrue(AppDriver.idleUntil { runServices(); intercom.received.contains("1:1001001") })
        // The server rings the account as the door station numbered 01587001 calling.
        assertTrue(intercom.ring(1001001L, "01587001", "call-1"))
        // The ring travels through IntercomService, so services keep running until the call screen
        // has been requested.
        assertTrue(AppDriver.idleUntil { runServices(); shadowOf(app).peekNextStartedActivity()?.component?.className == IntercomCallActivity::class.java.name })
        // Waits for the server's next entry for the account after the ring.
        assertTrue(AppDriver.idleUntil { intercom.received.contains("3:1001001") })
        // The phone's ringtone, as a device has one.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI), ShadowMediaPlayer.MediaInfo(600000, 0))
        // Launches with the intent the app started, consuming it, so the screen gets the event
        // data the app built.
        val call = AppDriver.launch(IntercomCallActivity::class.java, shadowOf(app).nextStartedActivity)
        // The door station's values for the house: its number, the house and the community.
        assertEquals("0158-7001", call.findViewById<TextView>(R.id.intercom_device_name).text.toString())
        assertEquals("呼叫住家号:1栋1单元0302\n小区号:158", ShadowToast.getTextOfLatestToast())
        call.findViewById<View>(R.id.answer).performClick()
        // An answered call can only end by its timeout, so this wait is longer than the default,
        // and services keep running during it.
        assertTrue(AppDriver.idleUntil(20000) { runServices(); call.isFinishing })
        intercom.stop()
    }

    /** A phone whose ringtone can't be played still shows the door station's call. */
    @Test
    fun callScreenComesUpWithoutAPlayableRingtone() {
        // Unlike the test above, no media info is added for the ringtone here, so the player
        // cannot play it.
        val info = EventInfo().apply { deviceName = "0158-7001"; neighStructure = "1栋1单元0302"; neighNo = "158" }
        val call = AppDriver.launch(IntercomCallActivity::class.java, Intent(app, IntercomCallActivity::class.java).putExtra("eventInfo", info))
        assertEquals("0158-7001", call.findViewById<TextView>(R.id.intercom_device_name).text.toString())
    }
}
