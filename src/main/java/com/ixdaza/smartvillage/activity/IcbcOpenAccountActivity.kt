/*
 * Collects the details for opening an account and submits them through SunIcbcManager. initView
 * binds the views and pre-fills the ID card and card number fields from HaAccountManager. Clicks
 * on the row layouts open an occupation dialog, a bank dialog or a date picker, and each writes
 * its choice back into the matching TextView. Occupation and bank codes are kept in fields by the
 * dialog callbacks, while the other values are read from the views only when the next-step button
 * is pressed. On that press, the numbers are stored back into HaAccountManager and the request is
 * sent, and a response type of "3" leads to ActivityHelper.goIcbcPhoneCodeActivity.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.datepicker.CustomDatePicker
import com.ixdaza.smartvillage.datepicker.DateFormatUtils
import com.ixdaza.smartvillage.dialog.icbcdialog.ChoiceBankDialog
import com.ixdaza.smartvillage.dialog.icbcdialog.OccupationDialog
import com.ixdaza.smartvillage.icbcnetwork.IcbcOpenAccountResult
import com.ixdaza.smartvillage.icbcnetwork.IcbcOption
import com.ixdaza.smartvillage.icbcnetwork.SunIcbcManager
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.HaAccountManager

class IcbcOpenAccountActivity : BaseActivity() ,View.OnClickListener{
    private var etOwnerName: EditText? = null
    private var userName = ""

    private var etOwnerIdCard: EditText? = null
    private var userIdCard = ""

    private var etOccupation: TextView? = null
    /**
     * Set only by the occupation dialog callback to the chosen valueCode, never read from
     * etOccupation, so the shown text and the submitted value come from different sources.
     */
    private var userOccupation = ""

    private var etOwnerPhone: EditText? = null
    private var userPhone = ""

    private var etIcbcIdCard: EditText? = null
    private var userBankNumber = ""


    private var etChoiceBank: TextView? = null
    /**
     * Holds the valueCode from ChoiceBankDialog, not the name shown in etChoiceBank; it stays
     * empty until a bank is picked, which blocks submission.
     */
    private var userBankMessage = ""

    private var etIdCardDateofIssue: TextView? = null
    /**
     * Read from etIdCardDateofIssue in getIcbcCode and required to be non-empty there with the
     * other eight values.
     */
    private var userIdCardDateLess = ""

    private var etIdCardDueDate: TextView? = null
    private var userIdCardDateDue = ""

    private var etIdCardAddress: EditText? = null
    private var userIdCardAddress = ""

    //职业选择
    private var rlOccupation: RelativeLayout? = null

    //请选择开户银行
    private var rlChoiceBank: RelativeLayout? = null

    //证件签发日期
    private var rlIdCardIssue: RelativeLayout? = null

    //证件到期日期
    private var rlIdCardDue: RelativeLayout? = null

    private var btNextStep: Button? = null
    private var mDatePicker: CustomDatePicker? = null

    private var sunIcbcManager: SunIcbcManager? = null
    /**
     * sunIcbcManager is created right after initView, before any click can reach getIcbcCode and
     * dereference it with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("开户信息", null)
        initView()
        sunIcbcManager = SunIcbcManager(this)
    }

    fun initView() {
        etOwnerName = findViewById<View>(R.id.etOwnerName) as EditText
        etOwnerIdCard = findViewById<View>(R.id.etOwnerIdCard) as EditText
        etOwnerPhone = findViewById<View>(R.id.etOwnerPhone) as EditText
        etIcbcIdCard = findViewById<View>(R.id.etIcbcIdCard) as EditText
        etIdCardAddress = findViewById<View>(R.id.etIdCardAddress) as EditText
        etOccupation = findViewById<View>(R.id.etOccupation) as TextView
        etChoiceBank = findViewById<View>(R.id.etChoiceBank) as TextView
        etIdCardDateofIssue = findViewById<View>(R.id.etIdCardDateofIssue) as TextView
        etIdCardDueDate = findViewById<View>(R.id.etIdCardDueDate) as TextView
        btNextStep = findViewById<View>(R.id.btNextStep) as Button
        rlIdCardIssue = findViewById<View>(R.id.rlIdCardIssue) as RelativeLayout
        rlIdCardDue = findViewById<View>(R.id.rlIdCardDue) as RelativeLayout
        rlOccupation = findViewById<View>(R.id.rlOccupation) as RelativeLayout
        rlChoiceBank = findViewById<View>(R.id.rlChoiceBank) as RelativeLayout

        btNextStep!!.setOnClickListener(this)
        rlIdCardIssue!!.setOnClickListener(this)
        rlIdCardDue!!.setOnClickListener(this)
        rlOccupation!!.setOnClickListener(this)
        rlChoiceBank!!.setOnClickListener(this)

        // Values saved here by an earlier getIcbcCode call come back into the fields, so reopening
        // the screen shows the last submitted ID and card numbers.
        etOwnerIdCard!!.text = Editable.Factory.getInstance().newEditable(HaAccountManager.getManager().userIdCardOpenAccount)
        etIcbcIdCard!!.text = Editable.Factory.getInstance().newEditable(HaAccountManager.getManager().bindBankCardOpenAccount)
    }

    /**
     * A new picker is built on every row click, and stype fixes which TextView receives the date:
     * "签发" targets the issue date and any other value targets the due date.
     */
    private fun initDatePicker(stype: String) {
        //根据已有时间初始化日期选择框
        val beginTimstamp = "2009-05-01"
        val beginTimstamp1 = DateFormatUtils.str2Long(beginTimstamp, false)
        // The current time is assigned and then at once replaced, so the selectable range is fixed
        // at 2009-05-01 to 2030-01-01 whatever today's date is.
        var endTimestamp = System.currentTimeMillis()
        endTimestamp = DateFormatUtils.str2Long("2030-01-01", false)

        //初始化
        mDatePicker = CustomDatePicker(this@IcbcOpenAccountActivity, object : CustomDatePicker.Callback {
            // The timestamp is turned back into text with the same long2Str(…, false) format used
            // for the bounds.
            override fun onTimeSelected(timestamp: Long) {
                if (stype == "签发") {
                    etIdCardDateofIssue!!.text = DateFormatUtils.long2Str(timestamp, false)
                } else {
                    etIdCardDueDate!!.text = DateFormatUtils.long2Str(timestamp, false)
                }

            }
        }, beginTimstamp1, endTimestamp)
        //不允许点击屏幕或物理返回键关闭
        mDatePicker!!.setCancelable(false)
        //不显示时和分
        mDatePicker!!.setCanShowPreciseTime(false)
        //不允许循环滚动
        mDatePicker!!.setScrollLoop(false)
        //不允许滚动动画
        mDatePicker!!.setCanShowAnim(false)
    }


    override fun onClick(v: View?) {
        // v!! throws if onClick is given a null view; ids not listed below fall through the when
        // and do nothing.
        val id = v!!.id
        when(id){
            R.id.rlIdCardIssue->{
                initDatePicker("签发")
                // The picker opens on today's date, so an issue date before 2009-05-01 or a due
                // date after 2030-01-01 cannot be chosen.
                val endTimestamp = System.currentTimeMillis()
                mDatePicker!!.show(DateFormatUtils.long2Str(endTimestamp, false))
            }
            R.id.rlIdCardDue->{
                initDatePicker("到期")
                val endTimestamp = System.currentTimeMillis()
                mDatePicker!!.show(DateFormatUtils.long2Str(endTimestamp, false))
            }
            R.id.rlOccupation->{
                val mOccupationDialog = OccupationDialog(this@IcbcOpenAccountActivity, object :
                        OccupationDialog.PassValuetoActivityListener {
                    // value is the display text and valueCode is what getIcbcCode submits.
                    override fun getValuetoActivity(value: String, valueCode: String) {
                        etOccupation!!.text = value
                        userOccupation = valueCode
                    }
                })
                mOccupationDialog.show()


            }
            R.id.rlChoiceBank->{
                val choiceBankDialog = ChoiceBankDialog(this@IcbcOpenAccountActivity, object :
                        ChoiceBankDialog.ValueChoiceBankListener {
                    override fun getValuetoActivity(value: String, valueCode: String) {
                        etChoiceBank!!.text = value
                        userBankMessage = valueCode
                    }
                })
                choiceBankDialog.show()
            }
            R.id.btNextStep->{
                getIcbcCode()

            }
        }
    }

    /**
     * Reads seven values from the views and checks them, together with the two dialog codes, for
     * emptiness; if any of the nine is empty, only the "信息不能为空" toast is shown and no request is
     * made.
     */
    fun getIcbcCode() {
        userName = etOwnerName!!.text.toString()
        userIdCard = etOwnerIdCard!!.text.toString()
        userPhone = etOwnerPhone!!.text.toString()
        userBankNumber = etIcbcIdCard!!.text.toString()

        userIdCardDateLess = etIdCardDateofIssue!!.text.toString()
        userIdCardDateDue = etIdCardDueDate!!.text.toString()
        userIdCardAddress = etIdCardAddress!!.text.toString()
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userIdCard)&& !TextUtils.isEmpty(userOccupation)&&
                !TextUtils.isEmpty(userPhone)&&!TextUtils.isEmpty(userBankNumber)&&!TextUtils.isEmpty(userBankMessage)
                &&!TextUtils.isEmpty(userIdCardDateLess)&&!TextUtils.isEmpty(userIdCardDateDue)&&!TextUtils.isEmpty(userIdCardAddress)) {
            // These are written to HaAccountManager before the request is sent, so they are kept
            // even if the call later fails or returns type "1" or "2".
            HaAccountManager.getManager().bindBankCardOpenAccount = userBankNumber
            HaAccountManager.getManager().userIdCardOpenAccount = userIdCard
            // companyId and userId are passed as strings via toString, and the fields go to
            // IcbcOpenAccount in the order of the argument list.
            sunIcbcManager!!.asyncOpenAccount(IcbcOption.IcbcOpenAccount(userName, userPhone, userIdCard, userBankNumber,
                    userOccupation,userBankMessage, HaAccountManager.getManager().companyId.toString(), HaAccountManager.getManager().userId.toString(),
                    userIdCardDateDue,userIdCardAddress),object :INetworkCallback<IcbcOpenAccountResult>{
                override fun success(t: IcbcOpenAccountResult) {

                    // Type "3" asserts id, orderNo and smsCodeNo with !!, so a null in any of them
                    // throws instead of navigating; "1" and "2" both show t.msg, and any other
                    // type is silently ignored.
                    val type = t.type
                    if (type == "3") {
                        val id = t.id
                        val orderNo = t.orderNo
                        val smsCodeNo = t.smsCodeNo
                        ActivityHelper.goIcbcPhoneCodeActivity(this@IcbcOpenAccountActivity,id!!,orderNo!!,smsCodeNo!!,0)
                    } else if (type == "1") {
                        val msg = t.msg
                        showToast(msg!!)
                    } else if (type == "2") {
                        val msg = t.msg
                        showToast(msg!!)
                    }
                }

                // Network or server failures only show msg, and the values already stored in
                // HaAccountManager stay.
                override fun error(errorCode: Int, msg: String) {
                    showToast(msg)
                }

            } )



        } else {
            showToast("信息不能为空")
        }
    }

    /**
     * Layout given to BaseActivity; every id looked up in initView has to exist in it, or the cast
     * to a non-null view type fails.
     */
    override fun initLayout(): Int {
        return R.layout.activity_icbcopenaccount
    }

}
