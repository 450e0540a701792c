/*
 * Lets the user top up or withdraw money through the SunIcbcManager network calls. The "faceType"
 * intent extra picks the mode: 1 for a top-up, 2 for a withdrawal. That mode sets the title, the
 * hints and the button text, and decides which request the confirm button sends. The user picks a
 * card in ChoiceBankCardNumbDialog, and its callback stores the choice in userBankMessage. The
 * submit methods read that field along with the typed amount, then close the screen only when the
 * request succeeds.
 */
package com.ixdaza.smartvillage.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.dialog.icbcdialog.ChoiceBankCardNumbDialog
import com.ixdaza.smartvillage.icbcnetwork.IcbcOption
import com.ixdaza.smartvillage.icbcnetwork.IcbcWithdraworChargeResult
import com.ixdaza.smartvillage.icbcnetwork.SunIcbcManager
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.HaAccountManager

class IcbcChargeandWithdrawActivity : BaseActivity(), View.OnClickListener {
    override fun initLayout(): Int {
        return R.layout.activity_chargeorwithdraw
    }

    private lateinit var rlChoiceBankCard: RelativeLayout
    private lateinit var tvChoiceBankCard: TextView
    private lateinit var bt_icbc_confirm: Button
    private lateinit var etWithdrawAmount: EditText
    /**
     * Mode flag read from the intent, defaulting to 0; with any value other than 1 or 2 the
     * confirm button does nothing.
     */
    private var faceType = 0
    private lateinit var tvDescribe: TextView
    private lateinit var tvSumAmount: TextView
    /**
     * Balance text from the "moneySum" extra, displayed only in withdrawal mode.
     */
    private var myMoneySum: String? = null
    /**
     * Stays empty until the card dialog reports a choice, and while it is empty both submit
     * methods refuse to send a request.
     */
    private var userBankMessage = ""
    private var amount = ""
    private lateinit var sunIcbcManager: SunIcbcManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This default title stays only when faceType is neither 1 nor 2; otherwise it is replaced
        // just below.
        setTitleText("绑定银行卡", null)
        faceType = intent.getIntExtra("faceType", 0)
        myMoneySum = intent.getStringExtra("moneySum")
        if (faceType == 1) {
            setTitleText("充值", null)
        } else if (faceType == 2) {
            setTitleText("提现", null)
        }
        sunIcbcManager = SunIcbcManager(this)
        initView()
    }

    fun initView() {
        etWithdrawAmount = findViewById(R.id.etWithdrawAmount)
        tvDescribe = findViewById(R.id.tvDescribe)
        tvSumAmount = findViewById(R.id.tvSumAmount)
        tvChoiceBankCard = findViewById(R.id.tvChoiceBankCard)
        rlChoiceBankCard = findViewById(R.id.rlChoiceBankCard)
        bt_icbc_confirm = findViewById(R.id.bt_icbc_confirm)
        bt_icbc_confirm.setOnClickListener(this)
        rlChoiceBankCard.setOnClickListener(this)
        if (faceType == 1) {
            etWithdrawAmount.hint = "输入充值金额"
            tvDescribe.visibility = View.GONE
            tvSumAmount.visibility = View.GONE
            bt_icbc_confirm.text = "确认充值"
        } else if (faceType == 2) {
            etWithdrawAmount.hint = "输入提现金额"
            tvDescribe.visibility = View.VISIBLE
            tvSumAmount.visibility = View.VISIBLE
            // For a balance of "250.50" the text becomes "250.50元", and the span covers indices 0
            // to 6, so only the final unit character keeps the default colour.
            val s = SpannableString(myMoneySum + "元")
            // Highlight the amount in red, leaving the currency unit uncoloured
            s.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF0000")),
                0,
                s.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvSumAmount.text = s
            bt_icbc_confirm.text = "确认提现"
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.bt_icbc_confirm ->
                if (faceType == 1) {
                    setCharge()
                } else if (faceType == 2) {
                    setWithDraw()
                }
            R.id.rlChoiceBankCard -> {
                // The dialog hands the chosen card text back through this callback, which updates
                // both the label and the value that the submit methods check.
                val choiceBankCardNumbDialog =
                    ChoiceBankCardNumbDialog(this, object : ChoiceBankCardNumbDialog.BankCardNumberListener {
                        override fun getValuetoActivity(value: String) {
                            tvChoiceBankCard.text = value
                            userBankMessage = value
                        }

                    })
                choiceBankCardNumbDialog.show()
            }
        }
    }

    fun setCharge() {
        // The amount is read at click time and sent as a string; it is checked only for emptiness,
        // with no numeric parsing.
        amount = etWithdrawAmount.text.toString()
        if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(userBankMessage)) {
            sunIcbcManager.asyncCharge(
                IcbcOption.IcbcCharge(
                    userBankMessage, amount,
                    HaAccountManager.getManager().userId.toString()
                ),
                object : INetworkCallback<IcbcWithdraworChargeResult> {
                    // On success the server's message is shown and the activity closes, returning
                    // the user to the previous screen.
                    override fun success(t: IcbcWithdraworChargeResult) {
                        showToast(t.msg!!)
                        finish()
                    }

                    // On failure the screen stays open with the entered values intact, so the user
                    // can correct them and retry.
                    override fun error(errorCode: Int, msg: String) {
                        showToast(msg)
                    }
                }
            )
        } else {
            showToast("请输入全部信息!")
        }
    }

    fun setWithDraw() {
        // Uses the same validation and callback handling as setCharge; only the request type and
        // the manager method differ.
        amount = etWithdrawAmount.text.toString()
        if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(userBankMessage)) {
            sunIcbcManager.asyncWithDraw(
                IcbcOption.IcbcWithDraw(
                    userBankMessage,amount, HaAccountManager.getManager().userId.toString()
                ),
                object : INetworkCallback<IcbcWithdraworChargeResult> {
                    override fun success(t: IcbcWithdraworChargeResult) {
                        showToast(t.msg!!)
                        finish()
                    }

                    override fun error(errorCode: Int, msg: String) {
                        showToast(msg)
                    }
                }
            )
        } else {
            showToast("请输入全部信息！")
        }
    }
}
