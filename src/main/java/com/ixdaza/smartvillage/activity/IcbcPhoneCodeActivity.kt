/*
 * Collects the SMS verification code for an open-account or bind-card order and submits it to the
 * ICBC service. onCreate reads the order extras and creates the SunIcbcManager before initView
 * wires the buttons and starts the resend countdown. getCode requests a new SMS; when the request
 * succeeds it restarts the countdown and replaces smsCodeNo. setVerifyCodeOpenAccounts then
 * submits the typed code with the latest smsCodeNo and the flow type. On a pending or success
 * status it opens the result screen with a flow flag of 0 or 1.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.icbcnetwork.IcbcGetCodeResult
import com.ixdaza.smartvillage.icbcnetwork.IcbcOption
import com.ixdaza.smartvillage.icbcnetwork.IcbcVerifyCodeResult
import com.ixdaza.smartvillage.icbcnetwork.SunIcbcManager
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.VerifyCodeTimerUtil

class IcbcPhoneCodeActivity:BaseActivity(),View.OnClickListener{

    private var id:String=""
    private var orderNo:String=""
    /**
     * Starts as the number passed in the intent. Each successful getCode overwrites it, so
     * verification always sends the most recent SMS number.
     */
    private var smsCodeNo:String=""
    /**
     * 0 is the open-account flow and 1 is the bind-card flow. It decides the request type, the
     * result-screen flag, and whether stored open-account data is cleared.
     */
    private var bindBankCard:Int=0
    private var sunIcbcManager:SunIcbcManager?=null
    private var etPayCode:EditText?=null
    private var btIcbcCode:Button?=null
    private var btPayCodeSummit:Button?=null
    private val codeUtil = VerifyCodeTimerUtil()
    private var type:String=""

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btIcbcCode->{
                getCode()
            }
            R.id.btPayCodeSummit->{
                // Both branches call the same method, which reads bindBankCard itself. Any value
                // other than 0 or 1 makes the submit button do nothing.
                if(bindBankCard==0) {
                    setVerifyCodeOpenAccounts()
                }else if(bindBankCard==1){
                    setVerifyCodeOpenAccounts()
                }
            }
        }
    }

    override fun initLayout(): Int {
       return R.layout.activity_icbc_code
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("验证码",null)
        id=intent.getStringExtra("id")
        orderNo=intent.getStringExtra("orderNo")
        smsCodeNo=intent.getStringExtra("smsCodeNo")
        bindBankCard=intent.getIntExtra("bindBankCard",0)
        sunIcbcManager= SunIcbcManager(this)
        initView()
    }

    fun initView(){
        etPayCode=findViewById(R.id.etPayCode) as EditText
        btIcbcCode=findViewById(R.id.btIcbcCode) as Button
        btPayCodeSummit=findViewById(R.id.btPayCodeSummit) as Button
        btIcbcCode!!.setOnClickListener(this)
        btPayCodeSummit!!.setOnClickListener(this)
        codeUtil.setVerifyCodeListener(object :VerifyCodeTimerUtil.VerifyCodeListener{
            override fun onVerifying(count: String) {
                // While counting, the button shows the remaining count through the resend_count
                // format string and stays disabled until onVerifyEnd.
                btIcbcCode!!.text = getString(R.string.resend_count, count)
            }

            override fun onVerifyStart() {
                btIcbcCode!!.isEnabled = false
            }

            override fun onVerifyEnd() {
                btIcbcCode!!.isEnabled = true
                btIcbcCode!!.text = getString(R.string.get_verify_code)
            }

        })
        // Starting the countdown here disables the resend button as soon as the screen opens. This
        // is the same state a successful getCode produces.
        codeUtil.start()
    }

    fun getCode(){
        sunIcbcManager!!.asyncGetCode( IcbcOption.IcbcGetCode(orderNo),object :INetworkCallback<IcbcGetCodeResult>{
            override fun success(t: IcbcGetCodeResult) {
                // Type "0" means a code was sent: the countdown restarts and the new smsSendNo is
                // kept. Type "1" only shows the message, and any other type is ignored. msg and
                // smsSendNo are force-unwrapped, so a null value throws.
                if(t.type.equals("0")) {
                    codeUtil.start()
                    showToast(t.msg!!)
                    smsCodeNo=t.smsSendNo!!
                }else if(t.type.equals("1")){
                    showToast(t.msg!!)
                }
            }

            override fun error(errorCode: Int, msg: String) {
                showToast(msg)
            }

        })
    }

    fun setVerifyCodeOpenAccounts(){
        // type mirrors bindBankCard as the string "0" or "1". onClick only calls this method for
        // those two values, so type is never left empty when sent.
        if(bindBankCard==0) {
            type="0"
        }else if(bindBankCard==1) {
            type="1"
        }
        // The entered text is sent as-is, with no local check. An empty field still produces a
        // request.
        sunIcbcManager!!.asyncVerifyCode(IcbcOption.IcbcVerifyCode(orderNo,etPayCode!!.text.toString(),smsCodeNo,id,type),object :INetworkCallback<IcbcVerifyCodeResult>{
            override fun success(t: IcbcVerifyCodeResult) {
                if(bindBankCard==0) {
                    // Statuses "0" (pending) and "1" (success) both open the result screen, which
                    // turns the status into its message. Status "2" only shows a toast, leaving
                    // the user here to retry.
                    if (t.status.equals("0")) {
                        ActivityHelper.goOpenAccountSuccess(this@IcbcPhoneCodeActivity, t.status!!,0)
                        // Only the open-account flow calls clearOpenAccountMsg. The bind-card
                        // branch below does not.
                        HaAccountManager.getManager().clearOpenAccountMsg()
                    } else if (t.status.equals("1")) {
                        ActivityHelper.goOpenAccountSuccess(this@IcbcPhoneCodeActivity,t.status!!,0)
                        HaAccountManager.getManager().clearOpenAccountMsg()
                    } else if (t.status.equals("2")) {
                        showToast(t.msg!!)
                    }
                }else if(bindBankCard==1){
                    if (t.status.equals("0")) {
                        // Passing 1 makes the result screen use the bind-card title and texts.
                        ActivityHelper.goOpenAccountSuccess(this@IcbcPhoneCodeActivity, t.status!!,1)
                    } else if (t.status.equals("1")) {
                        ActivityHelper.goOpenAccountSuccess(this@IcbcPhoneCodeActivity,t.status!!,1)
                    } else if (t.status.equals("2")) {
                        showToast(t.msg!!)
                    }
                }
            }

            override fun error(errorCode: Int, msg: String) {
                // Network errors only show the message. The countdown and smsCodeNo are left as
                // they were.
                showToast(msg)
            }

        })

    }




}
