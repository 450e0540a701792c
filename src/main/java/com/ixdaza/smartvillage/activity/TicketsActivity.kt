/*
 * Runs a three-step ticket flow: check a ticket number with the server, show the user's face
 * image, then show a completion message. stepOne, stepTwo and stepThree mark the current step by
 * toggling the selected and enabled states of each step's views. A successful ticket check moves
 * to step two, and goes straight on to step three when the locally stored user record already has
 * an avatar URL. Otherwise a FACE_DETECTION_FINISH broadcast re-reads the user record and finishes
 * step two once an avatar exists. The receiver is registered in onCreate and unregistered in
 * onDestroy, so each call needs the other.
 */
package com.ixdaza.smartvillage.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.media.ActivityTicketOption
import com.ixdaza.smartvillage.media.HaServiceManager
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.user.HaUserManager
import com.ixdaza.smartvillage.util.HaAccountManager
import com.squareup.picasso.Picasso
import com.vicpin.krealmextensions.queryFirst

class TicketsActivity : BaseActivity() {
    private var mTicketsNo1: TextView? = null
    private var mTicketsNo2: TextView? = null
    private var mTicketsNo3: TextView? = null
    private var editVerifyCodeView: EditText? = null
    private var btnVerifyCodeView: Button? = null
    private var textVerifyCodeStatusView: TextView? = null
    private var imageUserFaceView: ImageView? = null
    private var textUserFaceStatusView: TextView? = null
    private val userManager = HaUserManager(this)
    private val serverManager = HaServiceManager(this)
    /**
     * User record matched by the login phone; it is read in onCreate and again on every broadcast,
     * and stays null when no stored record matches.
     */
    private var userInfo: UserInfoBean? = null

    override fun initLayout(): Int {
        return R.layout.activity_tickets
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("活动", null)

        // mBroadcastReceiver is a property initializer, so it already exists when onCreate runs
        // and is non-null here.
        registerReceiver(mBroadcastReceiver, IntentFilter("FACE_DETECTION_FINISH"))

        mTicketsNo1 = findViewById(R.id.tickets_no_1)
        editVerifyCodeView = findViewById<View>(R.id.tickets_no_1_input) as EditText
        btnVerifyCodeView = findViewById<View>(R.id.tickets_no_1_verify) as Button
        textVerifyCodeStatusView = findViewById<View>(R.id.textVerifyCodeStatusView) as TextView
        mTicketsNo2 = findViewById<View>(R.id.tickets_face) as TextView
        imageUserFaceView = findViewById(R.id.imageUserFaceView)
        textUserFaceStatusView = findViewById(R.id.textUserFaceStatusView)
        mTicketsNo3 = findViewById<View>(R.id.tickets_finish) as TextView
        // Must follow the findViewById calls, because stepOne dereferences every view with !! and
        // would throw on an unbound one.
        stepOne()
        val phone = HaAccountManager.manager.loginUserPhone
        // Read here so that stepOneSucc can skip straight to step three if an avatar URL is
        // already stored.
        userInfo = UserInfoBean()
                .queryFirst { equalTo("phone", phone) }
    }

    private val mBroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val phone = HaAccountManager.manager.loginUserPhone
            userInfo = UserInfoBean()
                    .queryFirst { equalTo("phone", phone) }
            // Nothing changes unless the re-read record has a non-empty avatar URL.
            if (userInfo != null && !TextUtils.isEmpty(userInfo!!.avatarUrl)) {
                Picasso.with(this@TicketsActivity)
                        .load(userInfo!!.avatarUrl)
                        .into(imageUserFaceView)
                // Called whatever step is showing, so the broadcast alone moves the screen to step
                // three.
                stepTwoSucc()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * Focus moves to the final-step view first. Blank input shows an error and makes no request;
     * other input is upper-cased, so " ab12 " is sent as "AB12".
     */
    fun submitVerifyCode(view: View) {
        mTicketsNo3!!.requestFocus()
        // Strips leading and trailing characters up to and including space, which covers control
        // characters as well as blanks.
        val content: String = editVerifyCodeView!!.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(content)) {
            textVerifyCodeStatusView!!.text = "门票号码不能为空"
            textVerifyCodeStatusView!!.setTextColor(resources.getColor(R.color.action_bar_color))
        } else {
            verifyTicketNumber(content.toUpperCase())
        }

    }

    /**
     * 验证门票号
     */
    private fun verifyTicketNumber(content: String) {
        serverManager.asyncVerifyActivityTicketInfo(ActivityTicketOption(content),
                object : INetworkCallback<BasicNetworkResponseBody> {
                    override fun success(t: BasicNetworkResponseBody) {
                        // Only a data value of true counts as verified; null or false shows the
                        // failure text.
                        if ((t.data as Boolean?) == true) {
                            stepOneSucc()
                        } else {
                            textVerifyCodeStatusView!!.text = "验证失败"
                            textVerifyCodeStatusView!!.setTextColor(resources.getColor(R.color.action_bar_color))
                        }
                    }

                    // Shows the callback's message in the same colour as the other failure texts.
                    override fun error(errorCode: Int, msg: String) {
                        textVerifyCodeStatusView!!.setTextColor(resources.getColor(R.color.action_bar_color))
                        textVerifyCodeStatusView!!.text = msg
                    }
                })
    }

    /**
     * Starting state: step one highlighted, step two's views disabled, and both status texts
     * cleared.
     */
    private fun stepOne() {
        mTicketsNo1!!.isSelected = true
        editVerifyCodeView!!.isSelected = true
        btnVerifyCodeView!!.isSelected = true

        mTicketsNo2!!.isSelected = false
        imageUserFaceView!!.isSelected = false
        mTicketsNo2!!.isEnabled = false
        imageUserFaceView!!.isEnabled = false

        mTicketsNo3!!.isSelected = false

        textVerifyCodeStatusView!!.text = ""
        textUserFaceStatusView!!.text = ""
    }

    private fun stepTwo() {
        mTicketsNo1!!.isSelected = false
        editVerifyCodeView!!.isSelected = false
        btnVerifyCodeView!!.isSelected = false
        // Once the ticket is verified, its input and button are disabled so it cannot be sent
        // again.
        editVerifyCodeView!!.isEnabled = false
        btnVerifyCodeView!!.isEnabled = false

        mTicketsNo2!!.isSelected = true
        imageUserFaceView!!.isSelected = true
        mTicketsNo2!!.isEnabled = true
        imageUserFaceView!!.isEnabled = true

        mTicketsNo3!!.isSelected = false

        textUserFaceStatusView!!.text = ""
    }

    /**
     * Leaves the enabled flags as stepTwo set them, so the face views stay enabled.
     */
    private fun stepThree() {
        mTicketsNo1!!.isSelected = false
        editVerifyCodeView!!.isSelected = false
        btnVerifyCodeView!!.isSelected = false

        mTicketsNo2!!.isSelected = false
        imageUserFaceView!!.isSelected = false

        mTicketsNo3!!.isSelected = true
        mTicketsNo3!!.text = "门票已与人脸绑定,可以在现场刷脸入园了"
    }

    private fun stepOneSucc() {
        textVerifyCodeStatusView!!.text = "验证成功"
        textVerifyCodeStatusView!!.setTextColor(resources.getColor(R.color.gray_dark))
        stepTwo()
        // Same avatar check as the receiver, so either path can finish step two, depending on
        // which one sees the avatar first.
        if (userInfo != null && !TextUtils.isEmpty(userInfo!!.avatarUrl)) {
            Picasso.with(this@TicketsActivity)
                    .load(userInfo!!.avatarUrl)
                    .into(imageUserFaceView)
            stepTwoSucc()
        }
    }

    /**
     * Sets the face status text and then moves straight to the final step.
     */
    private fun stepTwoSucc() {
        textUserFaceStatusView!!.text = "人脸认证完成，点击头像可修改"
        stepThree()
    }

    fun bindUserFace(view: View) {
    }
}
