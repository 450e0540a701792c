/*
 * Shows the result of a withdrawal request that arrives as a serializable intent extra under
 * "applySuc". onCreate reads the extra after the base class has inflated the layout and set up the
 * title bar. initView then binds the views, fills in the amount, message and account text, and
 * picks one of two account icons. The back button opens the wallet screen and closes this one.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.RedPacketsResult
import com.ixdaza.smartvillage.util.ActivityHelper

class ApplySuccessActivity : BaseActivity(), View.OnClickListener {
    private var tvApplyMsg: TextView? = null
    private var tvAccountApplyName: TextView? = null
    private var tvApplyMoney: TextView? = null
    private var ivApplyAccount: ImageView? = null
    private var btBackBalance: Button? = null
    private var getRedPacketsWithdrawalResult: RedPacketsResult.GetRedPacketsWithdrawalResult? = null
    override fun initLayout(): Int = R.layout.activity_applysuccess

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("申请成功", null)
        // The cast targets a nullable type, so a missing extra leaves the field null, and every
        // safe call in initView then yields null.
        getRedPacketsWithdrawalResult = intent.getSerializableExtra("applySuc") as RedPacketsResult.GetRedPacketsWithdrawalResult?
        initView()
    }

    fun initView() {
        tvApplyMsg = findViewById<View>(R.id.tvApplyMsg) as TextView
        tvAccountApplyName = findViewById<View>(R.id.tvAccountApplyName) as TextView
        tvApplyMoney = findViewById<View>(R.id.tvApplyMoney) as TextView
        ivApplyAccount = findViewById<View>(R.id.ivApplyAccount) as ImageView
        btBackBalance = findViewById<View>(R.id.btBackBalance) as Button
        tvApplyMoney!!.text = "￥${getRedPacketsWithdrawalResult?.amount}"
        tvApplyMsg!!.text = getRedPacketsWithdrawalResult?.alertDesc
        tvAccountApplyName!!.text = getRedPacketsWithdrawalResult?.account
        // Only an exact match with this literal selects the first icon; any other type, or a null
        // result, gets the second.
        if (getRedPacketsWithdrawalResult?.type == "支付宝") {
            ivApplyAccount!!.setBackgroundResource(R.mipmap.icon_ali_wd)
        } else
            ivApplyAccount!!.setBackgroundResource(R.mipmap.icon_wechat_wd)
        btBackBalance!!.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.btBackBalance -> {
                // Finishing after starting the wallet screen keeps this page out of the back
                // stack.
                ActivityHelper.toWalletActivity(this)
                finish()
            }
        }
    }
}
