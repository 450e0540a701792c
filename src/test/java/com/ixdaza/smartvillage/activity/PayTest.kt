/*
 * Robolectric tests that drive the app's payment screens against a local VillageServer, which is
 * started and stopped around each test. They cover bills, scanned codes, opening a bank account,
 * bank top-ups and withdrawals, the card form, the rewards wallet and coupons. login returns the
 * main screen only after HaAccountManager holds room 501. next waits until a screen has started
 * another activity and follows it with AppDriver.follow, which lets tests walk a chain of screens.
 * The test also plays the bank and the SMS sender: server.paid confirms an order and
 * server.codeFor reads the code that was sent.
 */
package com.ixdaza.smartvillage.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.ixdaza.smartvillage.AppDriver
import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.Resident
import com.ixdaza.smartvillage.activity.icbcwebclient.IcbcWebViewPayActivity
import com.ixdaza.smartvillage.mvp.HomePFragment
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.VillageServer

/** Bills, scanned payment codes, the bank e-wallet, the rewards wallet, coupons. */
@RunWith(RobolectricTestRunner::class)
class PayTest {
    /**
     * A new server is created for each test, and its request log is read by the assertions.
     */
    private lateinit var server: VillageServer

    @Before
    fun start() {
        server = AppDriver.startServer()
    }

    @After
    fun stop() {
        server.stop()
    }

    /** Logs in on the password form; the main screen then picks the user's house (room 501). */
    private fun login(phone: String): MainActivity {
        val login = AppDriver.launch(LoginActivity::class.java)
        // The password form is chosen before the phone and password are typed.
        click(login, R.id.login_type_password_tv)
        type(login, R.id.login_phone_et, phone)
        type(login, R.id.login_pwd_et, "123456")
        AppDriver.tapGuarded(login.findViewById(R.id.login_phone_button))
        val main = next<MainActivity>(login)
        // The main screen picks the user's house asynchronously, so the room id is polled.
        assertTrue(AppDriver.idleUntil { HaAccountManager.manager.roomId == 501L })
        return main
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<TextView>(id).setText(text)
    /**
     * This searches from the decor view, so the same lookup also works on list rows and dialogs.
     */
    private fun text(a: Activity, id: Int) = text(a.window.decorView, id)
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Returns null when no toast has been shown.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> next(from: Activity): T {
        assertTrue(AppDriver.idleUntil { shadowOf(from).peekNextStartedActivity() != null })
        return AppDriver.follow(from) as T
    }

    /** Taps row n of a list once the server's rows are shown. */
    private fun tapRow(list: RecyclerView, n: Int = 0) {
        // Waits until row n is bound, because rows appear only after the server answers.
        assertTrue(AppDriver.idleUntil { list.findViewHolderForAdapterPosition(n) != null })
        list.findViewHolderForAdapterPosition(n)!!.itemView.performClick()
    }

    /**
     * The occupation, bank and bank-card choice dialogs are all read through their rvOccupation
     * list.
     */
    private fun tapDialogRow(n: Int = 0) = tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rvOccupation), n)

    /** A bill's details; two bills chosen, paid by bank; they stay unpaid until the bank (this test) says paid. */
    @Test
    @Config(qualifiers = "w360dp-h1000dp") // tall enough for every pay record
    fun billsArePaidByBankOnlyWhenTheBankConfirms() {
        val main = login("13800000002")
        ActivityHelper.toPaymentActivity(main) // the home module "payCost"
        val bills = next<PaymentActivity>(main)
        // The bill list must hold the server's two bills before one is tapped.
        assertTrue(AppDriver.idleUntil { bills.findViewById<ListView>(R.id.payment_listView).adapter?.count == 2 })
        AppDriver.forgetLastTap()
        bills.findViewById<ListView>(R.id.payment_listView).performItemClick(null, 0, 0)
        val details = next<PayDetailsActivity>(bills)
        assertTrue(AppDriver.idleUntil { text(details, R.id.tvSumMoney) == "120.00元" })
        // Paying with nothing selected is refused with a toast.
        click(bills, R.id.payment_pay_btn)
        assertEquals(bills.getString(R.string.please_select_payment), toast())
        click(bills, R.id.payment_all_select_checkBox)
        // Selecting all gives 150.0, the first bill's 120.00 plus the second's 30.0.
        assertEquals("¥150.0", text(bills, R.id.payment_total_money))
        click(bills, R.id.payment_pay_btn)

        // This screen is built through a Robolectric controller so that the test can later pause
        // and resume it.
        val controller: ActivityController<PayTenmentActivity> =
                Robolectric.buildActivity(PayTenmentActivity::class.java, shadowOf(bills).nextStartedActivity).setup()
        val pay = controller.get()
        assertEquals("150.0元", text(pay, R.id.tv_money))
        click(pay, R.id.bt_pay)
        assertEquals("请选择支付方式", toast())
        // Row 1 of the pay types is bank card.
        tapRow(pay.findViewById(R.id.rvPayType), 1) // 银行卡支付
        click(pay, R.id.bt_pay)
        val bank = next<IcbcWebViewPayActivity>(pay)
        // The order number is kept so the test can later mark that order as paid.
        val orderNo = bank.intent.getStringExtra("orderNo")!!
        // The bank form writes the amount with two decimals, 150.00, unlike the 150.0 shown on the
        // screens.
        assertTrue(bank.intent.getStringExtra("form")!!.contains("150.00元"))

        // Resuming the screen, as after coming back from the bank page, starts polling the order
        // status; the poll request is awaited for up to 15 s.
        controller.pause().resume() // back from the bank page: the order's status is polled
        assertTrue(AppDriver.idleUntil(15000) { server.requests.contains("ownerApi/getWapPayStatusUrl.do") })
        // Idles for one second with a condition that never holds, so the screen has time to poll
        // while the order is still unpaid.
        AppDriver.idleUntil(1000) { false }
        assertFalse(pay.isFinishing)
        server.paid(orderNo)
        // Only after server.paid does the pay screen finish, which is awaited for up to 30 s.
        assertTrue(AppDriver.idleUntil(30000) { pay.isFinishing })
        assertEquals("支付成功！", toast())

        val record = AppDriver.launch(PayRecordActivity::class.java).findViewById<RecyclerView>(R.id.rcv_payrecord)
        assertTrue(AppDriver.idleUntil { record.adapter?.itemCount == 3 })
        // The pay way is cut from each row's text and sorted so that the row order does not
        // matter. The two bank entries are expected alongside one Alipay record.
        val ways = { (0 until record.childCount).map { text(record.getChildAt(it), R.id.tv_PayTime).substringBefore("支付  （") }.sorted() }
        assertTrue(AppDriver.idleUntil { ways() == listOf("工行E支付", "工行E支付", "支付宝") })
    }

    /** A scanned payment code asks for an amount and opens the bank page for that amount. */
    @Test
    fun scannedPaymentCodeOpensTheBankPageForTheTypedAmount() {
        val main = login("13800000002")
        val home = main.supportFragmentManager.findFragmentByTag("homepageFragment") as HomePFragment
        // A scanned code of the pay kind, with the bank as its pay type.
        val scanned = Intent().putExtra("result_content", """{"dataType":"pay","payType":"BANK"}""")
        // The scan result is delivered by calling onActivityResult directly with the request code
        // and OK.
        home.onActivityResult(0x0000c0de, Activity.RESULT_OK, scanned)
        val amount = next<SureTotalPayActivity>(main)
        click(amount, R.id.btSurePay)
        assertEquals("请输入金额！", toast())
        // A lone dot is refused the same way as an empty amount.
        type(amount, R.id.etPayTotal, ".")
        click(amount, R.id.btSurePay)
        assertEquals("请输入金额！", toast())
        type(amount, R.id.etPayTotal, "12.34")
        click(amount, R.id.btSurePay)
        val bank = next<IcbcWebViewPayActivity>(amount)
        // The typed amount reaches the bank form as 12.34元.
        assertTrue(bank.intent.getStringExtra("form")!!.contains("12.34元"))

        // A door code of another host gets no token and opens nothing; one of the app's server opens with it.
        home.onActivityResult(0x0000c0de, Activity.RESULT_OK, Intent().putExtra("result_content", "https://door.example/weixin/opendoor.php?d=7"))
        assertNull(shadowOf(main).nextStartedActivity)
        // The door page is built from the host part of the app's server path.
        val doorPage = MainApplication.appContext.serverFullPath.substringBefore("/ownerapp/") + "/weixin/opendoor.php?d=7"
        home.onActivityResult(0x0000c0de, Activity.RESULT_OK, Intent().putExtra("result_content", doorPage))
        val door = shadowOf(main).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, door.component!!.className)
        // The token is added with & because the URL already has a query.
        assertEquals(doorPage + "&token=" + HaAccountManager.manager.loginToken,
                door.getBundleExtra(Contants.BUNDLE_KEY)!!.getString(Contants.ENUM_PAGE_URL))
    }

    /** The Mine tab's wallet row leads a user without an account through opening one. */
    @Test
    fun openingABankAccountIsConfirmedByTheSmsCode() {
        val main = login("13800000001")
        // The first ask for the camera shows only the system prompt; the settings dialog comes once it was refused for good.
        shadowOf(main.application).denyPermissions(Manifest.permission.CAMERA)
        // The latest alert is kept so the test can show that no new dialog comes with the first
        // ask.
        val dialogBefore = ShadowAlertDialog.getLatestAlertDialog()
        ActivityHelper.goIcbcHtmlOpen(main)
        // The first ask only starts the system permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).nextStartedActivity.action)
        assertSame(dialogBefore, ShadowAlertDialog.getLatestAlertDialog())
        ActivityHelper.goIcbcHtmlOpen(main)
        // The second ask, after a refusal, shows the settings dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        ActivityHelper.goIcbcHtmlOpen(main) // the "wallet" row of the Mine tab
        // The wallet row goes through an entry screen, which then opens the account form for a
        // user without an account.
        val entry = next<IcbcOpenWBActivity>(main)
        val form = next<IcbcOpenAccountActivity>(entry)
        type(form, R.id.etOwnerName, "张三")
        type(form, R.id.etOwnerIdCard, "110101199001011234")
        type(form, R.id.etOwnerPhone, "13800000001")
        type(form, R.id.etIcbcIdCard, "6222000011112222")
        type(form, R.id.etIdCardAddress, "北京市朝阳区")
        type(form, R.id.etIdCardDateofIssue, "2015-01-01") // as the date picker writes them
        type(form, R.id.etIdCardDueDate, "2035-01-01")
        click(form, R.id.btNextStep)
        // With occupation and bank not yet chosen, the form is refused.
        assertEquals("信息不能为空", toast())
        click(form, R.id.rlOccupation)
        tapDialogRow()
        click(form, R.id.rlChoiceBank)
        tapDialogRow()
        click(form, R.id.btNextStep)

        val code = next<IcbcPhoneCodeActivity>(form)
        type(code, R.id.etPayCode, "000000x")
        click(code, R.id.btPayCodeSummit)
        // A wrong code is refused only after the server answers, so the toast is polled.
        assertTrue(AppDriver.idleUntil { toast() == "验证码错误" })
        // The test reads from the server the code that was sent to this phone.
        type(code, R.id.etPayCode, server.codeFor("13800000001"))
        click(code, R.id.btPayCodeSummit)
        val done = next<IcbcOpenAccountSatuesActivity>(code)
        assertEquals("开户成功！", text(done, R.id.tvOpenAccountStatus))
        click(done, R.id.btIcbcBackBalance)
        val wallet = next<IcbcYllWalletActivity>(done)
        // A newly opened account shows a balance of 0.00.
        assertTrue(AppDriver.idleUntil { text(wallet, R.id.tvYllWallet) == "0.00" })
    }

    /** The Mine tab shows the wallet to its holder; a top-up waits for the bank; a withdrawal over the balance is refused, one within it is booked. */
    @Test
    fun topUpWaitsForTheBankAndWithdrawalStaysWithinTheBalance() {
        val main = login("13800000002")
        // The tabs are clicked again on every poll until the Mine tab shows the points hint and
        // the wallet row.
        assertTrue(AppDriver.idleUntil { // a user goes back and forth between tabs
            click(main, R.id.main_tab_view_community)
            click(main, R.id.main_tab_view_owner)
            main.findViewById<TextView>(R.id.owner_balance_hint_tv)?.text == "我的积分" && main.findViewById<View>(R.id.owner_wallet_rl).isShown })
        AppDriver.tapGuarded(main.findViewById(R.id.owner_wallet_rl))
        // For this account holder, the entry screen forwards straight to the wallet.
        val wallet = next<IcbcYllWalletActivity>(next<IcbcOpenWBActivity>(main))
        assertTrue(AppDriver.idleUntil { text(wallet, R.id.tvYllWallet) == "50.00" })

        click(wallet, R.id.btChargeIcbc)
        val charge = next<IcbcChargeandWithdrawActivity>(wallet)
        type(charge, R.id.etWithdrawAmount, "100")
        click(charge, R.id.bt_icbc_confirm)
        // Without a chosen card, the top-up is refused.
        assertEquals("请输入全部信息!", toast())
        click(charge, R.id.rlChoiceBankCard)
        tapDialogRow()
        click(charge, R.id.bt_icbc_confirm)
        assertTrue(AppDriver.idleUntil { charge.isFinishing })

        val balance = AppDriver.launch(IcbcYllWalletActivity::class.java)
        // The balance stays at 50.00 after the top-up screen closes, because the bank has not
        // confirmed it.
        assertTrue(AppDriver.idleUntil { text(balance, R.id.tvYllWallet) == "50.00" })
        click(balance, R.id.btWithDrawIcbc)
        val withdraw = next<IcbcChargeandWithdrawActivity>(balance)
        click(withdraw, R.id.rlChoiceBankCard)
        tapDialogRow()
        type(withdraw, R.id.etWithdrawAmount, "80")
        click(withdraw, R.id.bt_icbc_confirm)
        // A withdrawal of 80 is more than the 50.00 balance and is refused.
        assertTrue(AppDriver.idleUntil { toast() == "提现金额超过账户余额" })
        type(withdraw, R.id.etWithdrawAmount, "20")
        click(withdraw, R.id.bt_icbc_confirm)
        assertTrue(AppDriver.idleUntil { withdraw.isFinishing })
        val after = AppDriver.launch(IcbcYllWalletActivity::class.java)
        // A withdrawal of 20 is booked, leaving 50.00 - 20 = 30.00.
        assertTrue(AppDriver.idleUntil { text(after, R.id.tvYllWallet) == "30.00" })
    }

    /** A bank card form sent with a field left empty can be sent again once completed. */
    @Test
    fun bankCardFormCanBeSentAgainAfterAnEmptyField() {
        login("13800000002")
        val bind = AppDriver.launch(BindBankCardActivity::class.java) // the footer row of the wallet's card list
        click(bind, R.id.btBandBankCardSummit)
        assertEquals("所有信息不能为空！", toast())
        // After the empty-field toast the button stays enabled, so the form can be sent again.
        assertTrue(bind.findViewById<View>(R.id.btBandBankCardSummit).isEnabled)
    }

    /** The rewards balance, its red packets, and a withdrawal to an added account. */
    @Test
    fun rewardsAreWithdrawnToAnAddedAccount() {
        val main = login("13800000001")
        click(main, R.id.main_tab_view_owner)
        // The rewards balance of 3.70 has to be shown on the Mine tab before the wallet is opened.
        assertTrue(AppDriver.idleUntil { main.findViewById<TextView>(R.id.owner_balance_tv)?.text == "3.70" })
        ActivityHelper.toWalletActivity(main)
        val wallet = next<WalletActivity>(main)
        assertTrue(AppDriver.idleUntil { text(wallet, R.id.activity_wallet_balance) == "3.70" })
        AppDriver.tapGuarded(wallet.findViewById(R.id.include_title_right_tv))

        val withdraw = next<WithdrawCashActivity>(wallet)
        click(withdraw, R.id.btWithDrawCash)
        // With no withdrawal account yet, the withdrawal is refused.
        assertEquals("请选择提现账户", toast())
        ActivityHelper.goAddAccountActivity(withdraw, "") // the dialog's "Ali" choice
        val add = next<AddAccountActivity>(withdraw)
        type(add, R.id.etAliAccountNumber, "abc")
        click(add, R.id.btConfirm)
        // An account that is neither a phone number nor an email is refused.
        assertEquals("请输入正确的手机号或邮箱！", toast())
        type(add, R.id.etAliAccountNumber, "13800000001")
        click(add, R.id.btConfirm)
        assertTrue(AppDriver.idleUntil { add.isFinishing }) // once the server has saved the account
        click(withdraw, R.id.btWithDrawCash)
        val applied = next<ApplySuccessActivity>(withdraw)
        // The success screen names the account that was just added.
        assertTrue(text(applied, R.id.tvAccountApplyName).contains("13800000001"))
        val again = AppDriver.launch(WalletActivity::class.java)
        // The whole 3.70 has been withdrawn, so the balance drops to 0.00.
        assertTrue(AppDriver.idleUntil { text(again, R.id.activity_wallet_balance) == "0.00" })
        val history = AppDriver.launch(WalletHistoryActivity::class.java).window.decorView
        // The history shows the 3.70 withdrawal and the two door red packets it was made of, 1.20
        // + 2.50.
        assertTrue(AppDriver.idleUntil { listOf("提现3.70元", "开门红包奖励1.20元", "开门红包奖励2.50元").all { Resident.find(history, it) != null } })
    }

    /** The Mine tab's coupon row shows unused and used gift cards with their counts. */
    @Test
    fun couponsShowUnusedAndUsedCards() {
        val main = login("13800000001")
        ActivityHelper.toCouponActivity(main)
        val coupons = next<CouponActivity>(main)
        val pager = coupons.findViewById<android.support.v4.view.ViewPager>(R.id.coupon_viewPager)
        // The tab titles carry the card counts; the first tab, for unused cards, must read 1.
        assertTrue(AppDriver.idleUntil { pager.adapter!!.getPageTitle(0) == "未使用(1)" })
        // The second page is selected so that its used cards are loaded and counted.
        pager.currentItem = 1
        assertTrue(AppDriver.idleUntil { pager.adapter!!.getPageTitle(1) == "已使用(1)" })
    }
}
