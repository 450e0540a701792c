/*
 * Runs the house flows end to end against a local VillageServer started for each test: claiming a
 * room, applying to join, appealing, authorizing, handing over, removing members and the older
 * claim screens. Tests switch users with login(), which takes a password path for two phones and a
 * code path for 13800000003. Screens are reached either by launching them with a bundle under
 * Contants.BUNDLE_KEY, or through AppDriver.follow from the screen that started them. Owners and
 * applicants meet through the message list, where openNotice() finds a notice by the start of its
 * text. Views are found by text prefix, and short fixed waits let queued work settle between
 * steps.
 */
package com.ixdaza.smartvillage.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.ixdaza.smartvillage.AppDriver
import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.Resident
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.VillageBean
import com.ixdaza.smartvillage.fragment.OwnerInfoFragment
import com.ixdaza.smartvillage.fragment.SelectPhotoFragment
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.widget.WheelView
import com.vicpin.krealmextensions.deleteAll
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.VillageServer

/** Houses, from log-in to the server's answer. A tall screen shows whole lists. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class HouseTest {
    /**
     * Started anew in start() and stopped in stop(); tests read its recorded requests and the
     * login codes it sent.
     */
    private lateinit var server: VillageServer

    @Before
    fun start() {
        server = AppDriver.startServer()
        // Deletes every stored RoomBean, so houses saved in one test do not carry into the next.
        RoomBean().deleteAll()
    }

    @After
    fun stop() {
        server.stop()
    }

    /** The area picker narrows the communities; a search hit opens the claim screen. */
    @Test
    fun choosesAreaAndCommunity() {
        // This phone logs in by code, and starts with no house to list.
        login("13800000003")
        val list = AppDriver.launch(RoomListActivity::class.java)
        AppDriver.tapGuarded(list.findViewById(R.id.include_title_right_tv))
        // follow() returns the next activity the list started; the cast fails the test if it is
        // another screen.
        val house = AppDriver.follow(list) as ClaimHouseActivity
        val villages = house.findViewById<RecyclerView>(R.id.claim_house_xrv)
        // Three communities are listed before any area is chosen; the picker must narrow this to
        // one.
        assertTrue(AppDriver.idleUntil { villages.adapter!!.itemCount == 3 })
        house.findViewById<View>(R.id.claim_house_address_rl).performClick()
        assertTrue(AppDriver.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val picker = ShadowDialog.getLatestDialog()
        // wheels() returns the dialog's NumberPickers in tree order, so index 2 is the third
        // wheel.
        wheels(picker.window!!.decorView)[2].value = 1 // 北京市 > 北京市 > 海淀区
        click(picker.window!!.decorView, "确定")
        assertTrue(AppDriver.idleUntil { villages.adapter!!.itemCount == 1 && find(villages, "海淀小区") != null })

        AppDriver.tapGuarded(house.findViewById(R.id.claim_house_search_tv))
        val search = AppDriver.follow(house) as ClaimSearchActivity
        // Typing alone starts the search; no button is pressed.
        search.findViewById<EditText>(R.id.claim_search_et).setText("南山")
        val hits = search.findViewById<RecyclerView>(R.id.claim_search_xrv)
        assertTrue(AppDriver.idleUntil { find(hits, "南山苑") != null })
        click(hits, "南山苑")
        val room = AppDriver.follow(search) as ClaimRoomActivity
        // Opening a community's claim screen loads its buildings from the server, which this
        // request shows.
        assertTrue(AppDriver.idleUntil { server.requests.contains("ownerApi/v2/village/getBuildingInfoListByVillageId.do") })
        assertEquals("认领房屋", room.findViewById<TextView>(R.id.include_title_center_tv).text.toString())
    }

    /** The owner named in the property's data claims a free room; it becomes the current house. */
    @Test
    fun claimsARoomThatMatchesTheOwnerData() {
        login("13800000003")
        val room = claimRoom("0401")
        // Both are needed: the room screen finishes itself only after the claim succeeds.
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "申请成功" && room.isFinishing })

        val list = AppDriver.launch(RoomListActivity::class.java)
        // The test expects listing houses to make the claimed room, id 502, the current room.
        assertTrue(AppDriver.idleUntil { HaAccountManager.getManager().roomId == 502L })
        assertTrue(AppDriver.idleUntil { find(list.findViewById(R.id.room_list_xrv), "1栋1单元0401") != null })
    }

    /** Claim rules: no room number, a number the unit lacks, a room someone owns (offers appeal). */
    @Test
    fun claimRulesShowTheCodesMessages() {
        login("13800000003")
        // An empty number is refused before any request, so the toast is checked at once.
        val room = claimRoom("")
        assertEquals("请输入房号", ShadowToast.getTextOfLatestToast())
        room.findViewById<EditText>(R.id.claim_room_et).setText("9999")
        room.findViewById<View>(R.id.claim_room_bt).performClick()
        // A number the unit lacks is also refused at once, with no wait.
        assertEquals("请输入正确的房号", ShadowToast.getTextOfLatestToast())

        // Typed without the leading zero, yet the appeal page below names the room 0302.
        room.findViewById<EditText>(R.id.claim_room_et).setText("302")
        room.findViewById<View>(R.id.claim_room_bt).performClick()
        val error = room.findViewById<TextView>(R.id.claim_room_error_tv)
        // The owner's name is masked in the error, so only the start of the text is compared.
        assertTrue(AppDriver.idleUntil { error.text.startsWith("该房屋已被张*认领") })
        AppDriver.tapGuarded(room.findViewById(R.id.include_title_right_tv))
        val appeal = AppDriver.follow(room) as AppealActivity
        assertEquals("示范花园1栋1单元0302", appeal.findViewById<TextView>(R.id.appeal_address_tv).text.toString())
        // Emptying the reason makes the commit stop on it with a toast.
        appeal.findViewById<TextView>(R.id.appeal_instructions_tv).text = ""
        appeal.findViewById<View>(R.id.appeal_commit_bt).performClick()
        assertEquals("请填写申诉理由", ShadowToast.getTextOfLatestToast())
    }

    /** A resident asks to join an owned room; the owner agrees on the audit notice. */
    @Test
    fun ownerAgreesToAnApplicationOnTheNotice() {
        login("13800000003")
        // For the owned room 0302 the screen shows an identity choice, which must be set before
        // applying.
        val room = claimRoom("0302")
        val identity = room.findViewById<TextView>(R.id.claim_room_identity_tv)
        assertTrue(AppDriver.idleUntil { identity.visibility == View.VISIBLE })
        identity.performClick()
        assertTrue(AppDriver.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        // The identity dialog is confirmed with its default choice.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        room.findViewById<View>(R.id.claim_room_bt).performClick()
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "申请成功" })

        // Switches to the owner, whose message list now holds the application.
        login("13800000001")
        val notice = openNotice("王五申请加入") as ClaimNoticeActivity
        // The status text carries a label prefix, which is removed so only the status word is
        // compared.
        assertEquals("待处理", notice.findViewById<TextView>(R.id.claim_notice_status_tv).text.toString().removePrefix("状态："))
        notice.findViewById<View>(R.id.claim_notice_agree_bt).performClick()
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "操作成功" && notice.isFinishing })
        // members() reopens room 501's member page to read the phones back.
        assertTrue(members(501, Contants.ROOM_USER_TYPE_OWNER).contains("13800000003"))
    }

    /** Older apply screen (started by its intent): the application (authorize.do, belong 2) goes to the owner's notices. */
    @Test
    fun olderApplyScreenSendsTheApplicationToTheOwner() {
        login("13800000003")
        // The older screen takes the room id from the bundle, so it is launched directly with room
        // 501.
        val apply = AppDriver.launch(ClaimApplyActivity::class.java, Intent(MainApplication.appContext, ClaimApplyActivity::class.java)
                .putExtra(Contants.BUNDLE_KEY, Bundle().apply { putLong("roomId", 501) }))
        apply.findViewById<View>(R.id.claim_apply_identity_tv).performClick()
        assertTrue(AppDriver.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        apply.findViewById<View>(R.id.claim_apply_bt).performClick()
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "申请成功" })
        login("13800000001")
        assertTrue(openNotice("王五申请加入") is ClaimNoticeActivity)
    }

    /** My houses lists the owner's room as current; the owner removes a member. */
    @Test
    fun ownerSeesHisHouseAndRemovesAMember() {
        login("13800000001")
        val list = AppDriver.launch(RoomListActivity::class.java)
        val rooms = list.findViewById<RecyclerView>(R.id.room_list_xrv)
        assertTrue(AppDriver.idleUntil { find(rooms, "查看") != null })
        // Once the list has loaded, the account holds room 501 and village 158 as current.
        assertEquals(501L, HaAccountManager.getManager().roomId)
        assertEquals(158L, HaAccountManager.getManager().villageId)
        click(rooms, "查看")
        val mine = AppDriver.follow(list) as ClaimMineActivity
        val users = mine.findViewById<RecyclerView>(R.id.claim_mine_xrv)
        assertTrue(AppDriver.idleUntil { users.adapter!!.itemCount == 2 })
        // The phone's TextView sits directly in its row, so its parent is the row with that
        // member's unbind button.
        val row = (find(users, "13800000002")!!.parent as View)
        row.findViewById<View>(R.id.item_claim_mine_unbind_tv).performClick()
        // Removing a member asks twice; each confirm() presses the next prompt.
        confirm()
        confirm()
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "删除成功" })
        assertEquals(1, users.adapter!!.itemCount)
        assertTrue(!members(501, Contants.ROOM_USER_TYPE_OWNER).contains("13800000002"))
    }

    /** The owner authorizes a family member, who then lives in the room. */
    @Test
    fun ownerAuthorizesAFamilyMember() {
        login("13800000001")
        // The room id and the names shown on the page come from the bundle.
        val auth = AppDriver.launch(ClaimAuthorizationActivity::class.java, Intent(MainApplication.appContext, ClaimAuthorizationActivity::class.java)
                .putExtra(Contants.BUNDLE_KEY, Bundle().apply { putLong("roomId", 501); putString("villageName", "示范花园"); putString("roomName", "1栋1单元0302") }))
        // Submits are tried in the order the screen validates, identity, name and then phone, and
        // each toast names the missing field.
        auth.findViewById<View>(R.id.authorization_bt).performClick()
        assertEquals("请选择被授权人的身份", ShadowToast.getTextOfLatestToast())
        auth.findViewById<View>(R.id.authorization_identity_tv).performClick()
        assertTrue(AppDriver.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        auth.findViewById<View>(R.id.authorization_bt).performClick()
        assertEquals("请输入被授权人的姓名", ShadowToast.getTextOfLatestToast())
        auth.findViewById<EditText>(R.id.authorization_name_tv).setText("赵六")
        // Seven digits are refused as a phone number; the message comes from the app's string
        // resources.
        auth.findViewById<EditText>(R.id.authorization_phone_tv).setText("1380000")
        auth.findViewById<View>(R.id.authorization_bt).performClick()
        assertEquals(auth.getString(R.string.please_input_phone_number), ShadowToast.getTextOfLatestToast())
        auth.findViewById<EditText>(R.id.authorization_phone_tv).setText("13800000009")
        // A permanent authorization is chosen before the valid submit.
        auth.findViewById<View>(R.id.authorization_type_permanent_tv).performClick()
        auth.findViewById<View>(R.id.authorization_bt).performClick()
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "授权成功" && auth.isFinishing })
        assertTrue(members(501, Contants.ROOM_USER_TYPE_OWNER).contains("13800000009"))
    }

    /** The owner hands the house to a member, who accepts it on the notice, keeps the old owner as a parent and becomes the owner. */
    @Test
    fun handOverMovesTheHouseToTheOtherUser() {
        login("13800000001")
        val turn = startTurn()
        // A commit with nobody chosen is refused with a toast, even before the list is waited on.
        turn.findViewById<View>(R.id.claim_turn_commit_tv).performClick()
        assertEquals("请选择一个人员进行转手", ShadowToast.getTextOfLatestToast())
        val others = turn.findViewById<RecyclerView>(R.id.claim_turn_xrv)
        assertTrue(AppDriver.idleUntil { find(others, "李四") != null })
        click(others, "李四")
        turn.findViewById<View>(R.id.claim_turn_commit_tv).performClick()
        confirm()
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "转手成功" })

        login("13800000002")
        // The receiver finds the hand-over notice in his own message list by the start of its
        // text.
        val operate = openNotice("张三将示范花园1栋1单元0302转让给您") as ClaimTurnOperateActivity
        // The receiver sees the room's other members, the old owner first.
        assertTrue(AppDriver.idleUntil { operate.findViewById<RecyclerView>(R.id.cto_xrv).adapter!!.itemCount == 1 })
        operate.findViewById<View>(R.id.cto_agree_tv).performClick()
        // Agreeing before choosing what to keep of the old owner shows an error tip instead of
        // sending.
        assertEquals(View.VISIBLE, operate.findViewById<View>(R.id.cto_error_tip_tv).visibility)
        // Tapping the old owner opens a single-choice wheel for the relation to keep.
        click(operate.findViewById(R.id.cto_xrv), "张三")
        assertTrue(AppDriver.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        // setDefault selects the wheel item by index before the dialog is confirmed.
        ShadowDialog.getLatestDialog().findViewById<WheelView>(R.id.single_select_wv).setDefault(3) // 不保留 配偶 子女 父母
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        operate.findViewById<View>(R.id.cto_agree_tv).performClick()
        confirm()
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "操作成功" })
        // Read back in the new owner's session: the member page must list two people.
        val users = openMine(501, Contants.ROOM_USER_TYPE_OWNER).findViewById<RecyclerView>(R.id.claim_mine_xrv)
        assertTrue(AppDriver.idleUntil { users.adapter!!.itemCount == 2 })
        // texts() of each row: the old owner now carries the parent relation and the receiver the
        // owner's label.
        assertTrue(texts(find(users, "13800000001")!!.parent as View).contains("父母"))
        assertTrue(texts(find(users, "13800000002")!!.parent as View).contains("业主"))
    }

    /** The owner rolls a hand-over back on his notice; the receiver's notice then reads so. */
    @Test
    fun ownerRollsBackAHandOver() {
        login("13800000001")
        val turn = startTurn()
        // The other-person option lets the owner type the receiver's name and phone instead of
        // picking a member.
        turn.findViewById<View>(R.id.claim_turn_other_tv).performClick()
        turn.findViewById<EditText>(R.id.claim_turn_user_name_tv).setText("李四")
        turn.findViewById<EditText>(R.id.claim_turn_user_phone_tv).setText("13800000002")
        turn.findViewById<View>(R.id.claim_turn_commit_tv).performClick()
        confirm()
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "转手成功" })
        // The owner's own notice of the hand-over; its title-bar action rolls it back after one
        // confirm.
        val notice = openNotice("您发起了") as ClaimTurnNoticeActivity
        AppDriver.tapGuarded(notice.findViewById(R.id.include_title_right_tv))
        confirm()
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "操作成功" && notice.isFinishing })

        login("13800000002")
        val seen = openNotice("张三将") as ClaimTurnNoticeActivity
        // The receiver's notice for the same hand-over now shows the revoked status.
        assertEquals("已撤销", seen.findViewById<TextView>(R.id.notice_status_tv).text.toString())
    }

    /** An appeal against an owned room, its reason written on its own screen; then withdrawn. */
    @Test
    fun appealsAndWithdrawsTheAppeal() {
        login("13800000003")
        val room = claimRoom("0302")
        assertTrue(AppDriver.idleUntil { room.findViewById<View>(R.id.claim_room_error_tv).visibility == View.VISIBLE })
        AppDriver.tapGuarded(room.findViewById(R.id.include_title_right_tv))
        val appeal = AppDriver.follow(room) as AppealActivity
        appeal.findViewById<View>(R.id.appeal_instructions_tv).performClick()
        // Peeked before follow() takes the intent, so the original request can be paired with the
        // result below.
        val asked = shadowOf(appeal).peekNextStartedActivityForResult()
        val instructions = AppDriver.follow(appeal) as AppealInstructionsActivity
        instructions.findViewById<EditText>(R.id.appeal_instructions_reason_tv).setText("房产证在我名下")
        // The title-bar action saves the reason as the screen's result.
        AppDriver.tapGuarded(instructions.findViewById(R.id.include_title_right_tv))
        // The result is delivered to the appeal screen by hand, pairing the original request with
        // the code and data the instructions screen set.
        shadowOf(appeal).receiveResult(asked.intent, shadowOf(instructions).resultCode, shadowOf(instructions).resultIntent)
        appeal.findViewById<View>(R.id.appeal_commit_bt).performClick()
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "申诉成功" && appeal.isFinishing })

        // The applicant's own notice of the appeal, found by the start of its text.
        val notice = openNotice("您对") as AppealNoticeActivity
        assertEquals("房产证在我名下", notice.findViewById<TextView>(R.id.appeal_notice_content_tv).text.toString())
        assertEquals("审核中", notice.findViewById<TextView>(R.id.notice_status_tv).text.toString())
        // Withdrawing is the notice's title-bar action, confirmed once.
        AppDriver.tapGuarded(notice.findViewById(R.id.include_title_right_tv))
        confirm()
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "操作成功" && notice.isFinishing })
    }

    /**
     * Older claim screen: the city's communities come from the server, the room is checked there; its owner
     * page checks the name and the ID number before it sends the claim, which then shows in the claim records.
     */
    @Test
    fun olderClaimScreenChecksNameAndIdNumber() {
        login("13800000001")
        // The older claim screen lists the communities of the city named in the extra.
        val claim = AppDriver.launch(ClaimActivity::class.java, Intent(MainApplication.appContext, ClaimActivity::class.java).putExtra("cityName", "北京市"))
        val villages = claim.findViewById<RecyclerView>(R.id.select_village_list)
        assertTrue(AppDriver.idleUntil { find(villages, "示范花园") != null })
        click(villages, "示范花园")
        // Clicking a community sets the screen's villageId field.
        assertEquals(158L, claim.villageId)
        for ((id, text) in listOf(R.id.room_build_number to "1", R.id.room_unit_number to "2", R.id.room_number to "0101"))
            claim.findViewById<EditText>(id).setText(text)
        claim.findViewById<View>(R.id.room_info_verify).performClick()
        // Building 1, unit 2, room 0101 verifies as room 503 on the server.
        assertTrue(AppDriver.idleUntil { claim.roomId == 503L })
        // The condition never holds, so this call only waits out its bound while the owner page
        // comes up.
        AppDriver.idleUntil(300) { false }
        // The owner-info fragment must exist by now; first() throws otherwise.
        val page = claim.supportFragmentManager.fragments.first { it is OwnerInfoFragment }.view!!
        // Back on the photo screen hands back no data; the page stays.
        tap(claim, R.id.owner_info_add_pic)
        AppDriver.idleUntil { claim.supportFragmentManager.fragments.any { it is SelectPhotoFragment } }
        claim.supportFragmentManager.fragments.last { it is SelectPhotoFragment }.view!!.findViewById<View>(R.id.select_album).performClick()
        // Delivers a cancelled result with no data for the album request that was just started.
        shadowOf(claim).receiveResult(shadowOf(claim).nextStartedActivity, Activity.RESULT_CANCELED, null)
        val name = page.findViewById<EditText>(R.id.owner_info_identity_name)
        val card = page.findViewById<EditText>(R.id.owner_info_identity_card)
        // The page comes prefilled with the owner's name and ID number.
        assertEquals("张三" to "110101199001011234", name.text.toString() to card.text.toString())
        // Each triple is a name, an ID number and the toast that submitting must show at once;
        // each pair is refused before anything is sent.
        for ((n, c, msg) in listOf(Triple("张三", "", "身份证信息不完整"), Triple("Tom", "110101199001011234", "您输入的名字有误！"),
                Triple("张三", "110101199013011234", "身份证号码不合法"))) {
            name.setText(n)
            card.setText(c)
            page.findViewById<View>(R.id.room_info_submit).performClick()
            assertEquals(msg, ShadowToast.getTextOfLatestToast())
        }
        // Restores the prefilled number, while the name is still 张三 from the last triple.
        card.setText("110101199001011234")
        page.findViewById<View>(R.id.room_info_submit).performClick()
        // On success the page shows a toast and starts the next screen; peeking leaves that intent
        // in the queue.
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "提交成功" && shadowOf(claim).peekNextStartedActivity() != null })
        val records = Resident.open(claim, ClaimRecordActivity::class.java).window.decorView
        // The records list the new claim as under review and the room 0302 as already verified.
        assertTrue(AppDriver.idleUntil { texts(records).containsAll(listOf("1栋2单元0101", "审核中", "1栋1单元0302", "已认证")) })
    }

    // ---- steps a user takes ----

    /** The owner's "转手" on his own row of my houses (room 501). */
    private fun startTurn(): ClaimTurnActivity {
        // Room 501 is opened as its owner; the owner's own row is the one holding his phone.
        val mine = openMine(501, Contants.ROOM_USER_TYPE_OWNER)
        val users = mine.findViewById<RecyclerView>(R.id.claim_mine_xrv)
        assertTrue(AppDriver.idleUntil { find(users, "13800000001") != null })
        (find(users, "13800000001")!!.parent as View).findViewById<View>(R.id.item_claim_mine_change_tv).performClick()
        // follow() must return the hand-over screen started by that row's change button.
        return AppDriver.follow(mine) as ClaimTurnActivity
    }

    /** Logs in with the password (the seed's users 1001, 1002) or, for 1003, a code sent to the phone. */
    private fun login(phone: String) {
        // Every phone but 13800000003 is handed to Resident.login, and the method returns there.
        if (phone != "13800000003") return Resident.login(phone)
        val login = AppDriver.launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.login_phone_et).setText(phone)
        // Code login: the app asks the server to send a code, which is read back and typed into
        // the password field.
        login.findViewById<View>(R.id.login_verify_code_button).performClick()
        // codeFor stays null until the app has asked the server for a code.
        assertTrue(AppDriver.idleUntil { server.codeFor(phone) != null })
        login.findViewById<EditText>(R.id.login_pwd_et).setText(server.codeFor(phone))
        AppDriver.tapGuarded(login.findViewById(R.id.login_phone_button))
        assertTrue(AppDriver.idleUntil { login.isFinishing })
    }

    /** Opens the claim screen of 示范花园, picks 1栋 1单元 and checks the room number. */
    private fun claimRoom(number: String): ClaimRoomActivity {
        // A community record, put in the bundle under "data" where the claim screen reads it.
        val village = VillageBean.VillageResultBean().apply { villageId = 158; villageName = "示范花园" }
        val room = AppDriver.launch(ClaimRoomActivity::class.java, Intent(MainApplication.appContext, ClaimRoomActivity::class.java)
                .putExtra(Contants.BUNDLE_KEY, Bundle().apply { putSerializable("data", village) }))
        // Launching shows the building picker at once; confirming keeps its default choice.
        assertTrue(AppDriver.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        click(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        // The unit's room list must be loaded before a number can be checked against it.
        assertTrue(AppDriver.idleUntil { server.requests.contains("ownerApi/v2/village/getRoomInfoListByItemId.do") })
        // A fixed wait lets the loaded rooms settle before the number is typed.
        AppDriver.idleUntil(500) { false }
        room.findViewById<EditText>(R.id.claim_room_et).setText(number)
        // Returns right after submitting; each caller waits for the outcome it expects.
        room.findViewById<View>(R.id.claim_room_bt).performClick()
        return room
    }

    /** Opens the message list and the notice whose text starts so. */
    private fun openNotice(text: String): Activity {
        val msgs = AppDriver.launch(MsgListActivity::class.java)
        val rows = msgs.findViewById<RecyclerView>(R.id.msglistView)
        assertTrue(AppDriver.idleUntil { find(rows, text) != null })
        click(rows, text)
        // The !! fails the test if tapping the notice started nothing.
        return AppDriver.follow(msgs)!!
    }

    /**
     * villageName and roomName are fixed to the one room the tests use, whatever roomId is passed.
     */
    private fun openMine(roomId: Long, userType: String): ClaimMineActivity =
            AppDriver.launch(ClaimMineActivity::class.java, Intent(MainApplication.appContext, ClaimMineActivity::class.java)
                    .putExtra(Contants.BUNDLE_KEY, Bundle().apply {
                        putLong("roomId", roomId); putString("userType", userType)
                        putString("villageName", "示范花园"); putString("roomName", "1栋1单元0302")
                    }))

    /** The phones of the room's members, as my-houses shows them (in the owner's session). */
    private fun members(roomId: Long, userType: String): List<String> {
        val users = openMine(roomId, userType).findViewById<RecyclerView>(R.id.claim_mine_xrv)
        // Waits for the first rows, then lets the rest bind before reading.
        AppDriver.idleUntil { users.adapter!!.itemCount > 0 }
        AppDriver.idleUntil(300) { false }
        // Keeps only 11-digit numbers starting with 1, so names and labels drop out: "13800000002"
        // stays, "李四" goes.
        return texts(users).filter { it.matches(Regex("1\\d{10}")) }
    }

    /**
     * Presses the confirm button of the latest prompting dialog, failing if none shows, then lets
     * the resulting work run.
     */
    private fun confirm() {
        assertTrue(AppDriver.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.dialog_prompting_confirm_tv).performClick()
        AppDriver.idleUntil(300) { false }
    }

    // ---- finding views by their text ----

    private fun find(root: View, text: String): TextView? {
        // Prefix match, depth first, and the first hit wins, so "您对" finds the appeal notice whose
        // text starts with it.
        if (root is TextView && root.text.toString().startsWith(text)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Every TextView's text in tree order; EditTexts are TextViews, so typed values are included.
     */
    private fun texts(root: View): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * NumberPickers in tree order, the indexes used by the area picker.
     */
    private fun wheels(root: View): List<NumberPicker> = when (root) {
        is NumberPicker -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { wheels(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the nearest clickable view around the text. */
    private fun click(root: View, text: String) {
        // Climbs from the found text to the nearest ancestor with a click listener, since a row
        // often handles the click rather than its text.
        var v: View? = find(root, text)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        // Throws if the text is missing or nothing above it is clickable.
        v!!.performClick()
        // A short wait lets the click's effects run before the caller goes on.
        AppDriver.idleUntil(200) { false }
    }
}
