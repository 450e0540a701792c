/*
 * Shows the outcome of an open-account or bind-card request. onCreate reads the "status" and
 * "openorbind" extras before initView, which picks the message text and title from them. The back
 * button sends the user to the wallet screen and closes this one.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.util.ActivityHelper

class IcbcOpenAccountSatuesActivity : BaseActivity(),View.OnClickListener{
    private var btIcbcBackBalance:Button?=null
    private var tvOpenAccountStatus:TextView?=null
    private var status:String?=""
    private var openorbind:Int?=0
    override fun initLayout(): Int =R.layout.activity_openaccountssuccess

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The open-account title is always set here first. When openorbind is 1, initView replaces
        // it with the bind-card title.
        setTitleText("开户成功",null)
        status=intent.getStringExtra("status")
        // getIntExtra falls back to 0, so a missing extra is treated as the open-account flow.
        openorbind=intent.getIntExtra("openorbind",0)
        initView()
    }

    fun initView(){
        btIcbcBackBalance=findViewById(R.id.btIcbcBackBalance) as Button
        tvOpenAccountStatus=findViewById(R.id.tvOpenAccountStatus) as TextView
        // 0 selects open-account texts and 1 selects bind-card texts. Any other value leaves the
        // layout's default text and keeps the button visible.
        if(openorbind==0) {
            // Kotlin's nullable String.equals returns false for a null status. A missing status
            // therefore falls through to the failure text. Status "0" (pending) also hides the
            // back button.
            if (status.equals("0")) {
                tvOpenAccountStatus!!.text = "开户申请中！"
                btIcbcBackBalance!!.visibility= View.GONE
            }else if (status.equals("1")) {
                tvOpenAccountStatus!!.text = "开户成功！"
            } else {
                tvOpenAccountStatus!!.text = "开户失败！"
            }
        }else if(openorbind!=null&&openorbind==1){
            supportActionBar!!.title="绑卡成功"
            if (status.equals("0")) {
                tvOpenAccountStatus!!.text = "绑卡申请中！"
                btIcbcBackBalance!!.visibility= View.GONE
            }else if (status.equals("1")) {
                tvOpenAccountStatus!!.text = "绑卡成功！"
            } else {
                tvOpenAccountStatus!!.text = "绑卡失败！"
            }
        }
        btIcbcBackBalance!!.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btIcbcBackBalance->{
                ActivityHelper.goIcbcYllWalletActivity(this)
                // finish() removes this result screen, so Back from the wallet does not return
                // here.
                finish()
            }
        }
    }
}
