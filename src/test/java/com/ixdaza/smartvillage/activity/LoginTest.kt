/*
 * Drives the log-in flows through Robolectric against a VillageServer started fresh for each test,
 * and checks both the screens and the session that a later start would read. The top-level helpers
 * type into and tap views by id, and logIn chains them into a password log-in. Each test taps,
 * then lets AppDriver.idleUntil run the main looper until a condition holds, so assertions read
 * state only after the client's answers have arrived. The stored session is checked through
 * nextStartUser, which reloads HaAccountManager and asks the server whose token it holds.
 */
package com.ixdaza.smartvillage.activity

import android.view.View
import android.widget.EditText
import com.ixdaza.smartvillage.AppDriver
import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.HaAccountManager
import com.umeng.socialize.UMShareAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.VillageServer

/**
 * Default account for logIn and the reset test; passwordLogsInAndOpensTheMainScreen shows the
 * fresh server accepts it with 123456.
 */
const val PHONE = "13800000001"

/** The app ignores a tap within a second of the last (FastClickUtil): a user's next tap comes later. */
fun pause() = AppDriver.forgetLastTap()

/** The app's own client answers on the main thread: run it until the answer comes. */
fun <T> await(call: rx.Observable<T>): T? {
    // An error also sets done, so a failing call ends the wait and await returns null;
    // nextStartUser's safe calls then yield null.
    var result: T? = null
    var done = false
    call.subscribe({ result = it; done = true }, { done = true })
    // The Boolean that idleUntil returns is ignored here, so a call that never answers also leaves
    // result null.
    AppDriver.idleUntil { done }
    return result
}

fun type(activity: android.app.Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

fun tap(activity: android.app.Activity, id: Int) = activity.findViewById<View>(id).performClick()

/** Logs in on the log-in screen with phone and password, as a user does; the screen then opens the main screen. */
fun logIn(phone: String = PHONE, password: String = "123456"): LoginActivity {
    val login = AppDriver.launch(LoginActivity::class.java)
    // The screen starts in code mode, where login_pwd_et takes the SMS code (as smsCodeLogsIn and
    // wrongInputShowsTheMessages show), so without this tap the password would be checked as a
    // code.
    tap(login, R.id.login_type_password_tv)
    type(login, R.id.login_phone_et, phone)
    type(login, R.id.login_pwd_et, password)
    // pause lets this tap count despite earlier ones, and the toast is reset so the wait below
    // stops only on a toast from this attempt.
    pause()
    ShadowToast.reset()
    tap(login, R.id.login_phone_button)
    // Either outcome ends the wait: success finishes the screen, failure shows a toast, so callers
    // read isFinishing to tell which, as the reset test does for the old and new passwords.
    AppDriver.idleUntil { login.isFinishing || ShadowToast.getTextOfLatestToast() != null }
    return login
}

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Reassigned in invalidTokenLogsOut, so stop closes whichever server is current.
     */
    private lateinit var server: VillageServer

    @Before
    fun start() {
        server = AppDriver.startServer()
    }

    @After
    fun stop() {
        // Cleared so a social sign-in answer set by one test does not carry into the next.
        UMShareAPI.answer = null
        server.stop()
    }

    /** What a new start reads: the stored session, which the server accepts. */
    private fun nextStartUser(): String? {
        // initManager runs again so the check reads the stored session rather than what the
        // screens left in memory.
        HaAccountManager.initManager(MainApplication.appContext)
        if (!HaAccountManager.manager.isLogined()) return null
        // The phone comes from the server's answer, so the result is non-null only when the stored
        // token is one the server accepts.
        return await(YeZhuAppClient().getUserInfo())?.body?.phone
    }

    /** A code sent to the phone logs the user in; the session outlives the process. */
    @Test
    fun smsCodeLogsIn() {
        val login = AppDriver.launch(LoginActivity::class.java)
        type(login, R.id.login_phone_et, "13800000009")
        tap(login, R.id.login_verify_code_button)
        // Waiting for the button to turn disabled comes before codeFor, which is read next with !!
        // and would throw if no code were issued.
        assertTrue(AppDriver.idleUntil { !login.findViewById<View>(R.id.login_verify_code_button).isEnabled })
        type(login, R.id.login_pwd_et, server.codeFor("13800000009")!!)
        pause()
        tap(login, R.id.login_phone_button)
        assertTrue(AppDriver.idleUntil { login.isFinishing })
        assertEquals("13800000009", nextStartUser())
    }

    /** Phone and password (sent as its MD5) log in and open the main screen. */
    @Test
    fun passwordLogsInAndOpensTheMainScreen() {
        val login = logIn()
        assertTrue(login.isFinishing)
        // nextStartedActivity consumes the intent it returns, so a second check would see the
        // following one.
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertEquals(PHONE, nextStartUser())
    }

    /** The logged-in user resets the password from the settings and logs in with the new one. */
    @Test
    fun resetPasswordThenLogInWithTheNewOne() {
        logIn()
        val settings = AppDriver.launch(SettingActivity::class.java)
        tap(settings, R.id.reset_pwd_rl)
        val reset = AppDriver.follow(settings) as ResetPassWordActivity
        tap(reset, R.id.reset_password_verify_code_bt)
        assertTrue(AppDriver.idleUntil { server.codeFor(PHONE) != null })
        type(reset, R.id.reset_password_verify_code_et, server.codeFor(PHONE)!!)
        type(reset, R.id.reset_password_et, "654321")
        type(reset, R.id.reset_password_confirm_et, "654321")
        pause()
        tap(reset, R.id.reset_password_confirm_tv)
        assertTrue(AppDriver.idleUntil { reset.isFinishing })
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast())

        // The old password now fails: logIn returns an unfinished screen and the toast reports a
        // wrong phone or password.
        assertFalse(logIn(password = "123456").isFinishing)
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(logIn(password = "654321").isFinishing)
    }

    /** A platform account that no phone holds yet binds a phone by code, then logs in by itself. */
    @Test
    fun socialLogInBindsAPhone() {
        val login = AppDriver.launch(LoginActivity::class.java)
        tap(login, R.id.login_wechat_button)
        assertFalse(login.isFinishing)  // the sign-in stand-in answers "cancelled"

        // With an answer set, the sign-in yields this openid; as no phone holds it yet, the screen
        // starts BindingActivity instead of finishing.
        UMShareAPI.answer = mapOf("openid" to "wx-42", "screen_name" to "微信用户", "profile_image_url" to "")
        tap(login, R.id.login_wechat_button)
        assertTrue(AppDriver.idleUntil { shadowOf(login).peekNextStartedActivity() != null })
        val binding = AppDriver.follow(login) as BindingActivity
        type(binding, R.id.binding_phone_et, "13800000008")
        tap(binding, R.id.login_verify_code_button)
        assertTrue(AppDriver.idleUntil { server.codeFor("13800000008") != null })
        type(binding, R.id.binding_verify_code_et, server.codeFor("13800000008")!!)
        tap(binding, R.id.binding_btn)
        assertTrue(AppDriver.idleUntil { binding.isFinishing })
        assertEquals("13800000008", nextStartUser())

        // Only the local session is cleared, so the binding stays on the server and the same
        // answer now logs in directly: the screen finishes and starts no other activity.
        HaAccountManager.manager.clearUserInfo()
        val again = AppDriver.launch(LoginActivity::class.java)
        tap(again, R.id.login_wechat_button)
        assertTrue(AppDriver.idleUntil { again.isFinishing })
        assertNull(shadowOf(again).nextStartedActivity)
        assertEquals("13800000008", nextStartUser())
    }

    /** The older welcome screen (registered, started by no code) logs in inline with a code. */
    @Test
    fun olderWelcomeScreenLogsInWithACode() {
        // The extra is set before launch; the next line waits until the inline log-in panel is
        // visible before typing into it.
        val intent = android.content.Intent(MainApplication.appContext, WelcomeActivity::class.java).putExtra(WelcomeActivity.IS_FROM_GUIDE, true)
        val welcome = AppDriver.launch(WelcomeActivity::class.java, intent)
        assertTrue(AppDriver.idleUntil { welcome.findViewById<View>(R.id.activity_welcome_login_parent).visibility == View.VISIBLE })
        type(welcome, R.id.login_phone_number_editText, "13800000007")
        tap(welcome, R.id.register_get_verificationCode_btn)
        assertTrue(AppDriver.idleUntil { server.codeFor("13800000007") != null })
        type(welcome, R.id.login_verify_code_editText, server.codeFor("13800000007")!!)
        tap(welcome, R.id.btn_confirm_login)
        assertTrue(AppDriver.idleUntil { shadowOf(welcome).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        assertEquals("13800000007", nextStartUser())
    }

    /** The checks of the log-in screen: a short phone, a short or wrong code. */
    @Test
    fun wrongInputShowsTheMessages() {
        val login = AppDriver.launch(LoginActivity::class.java)
        // Seven digits fail the phone check before any request, so the toast is read at once
        // without idling.
        type(login, R.id.login_phone_et, "1380000")
        tap(login, R.id.login_verify_code_button)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        type(login, R.id.login_phone_et, PHONE)
        // A three-character code fails locally, while the six-digit wrong code below reaches the
        // server, so only that case needs idleUntil.
        type(login, R.id.login_pwd_et, "123")
        pause()
        tap(login, R.id.login_phone_button)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        type(login, R.id.login_pwd_et, "000000")
        pause()
        tap(login, R.id.login_phone_button)
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" })
        // A rejected code leaves no session stored.
        assertFalse(HaAccountManager.manager.isLogined())
    }

    /** Status 100 (the server no longer knows the token) logs the user out and returns to the welcome screen. */
    @Test
    fun invalidTokenLogsOut() {
        logIn()
        // Intents started by the log-in are cleared from the application shadow, so the wait below
        // sees only the start that the logout makes.
        shadowOf(MainApplication.appContext).clearNextStartedActivities()
        server.stop()
        server = AppDriver.startServer()  // a new server knows no token
        // Server calls from this screen carry a token the new server rejects; the logout starts
        // WelcomeNewActivity through the application context, so it is read there, not on this
        // activity.
        AppDriver.launch(EquipmentRepairActivity::class.java)
        assertTrue(AppDriver.idleUntil { shadowOf(MainApplication.appContext).peekNextStartedActivity() != null })
        assertFalse(HaAccountManager.manager.isLogined())
        assertEquals(WelcomeNewActivity::class.java.name, shadowOf(MainApplication.appContext).nextStartedActivity.component!!.className)
    }
}
