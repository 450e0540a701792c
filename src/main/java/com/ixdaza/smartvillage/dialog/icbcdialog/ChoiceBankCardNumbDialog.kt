/*
 * Lets the user pick one of their already bound bank cards. The window setup is deferred to
 * onCreate, which runs on the first show: it sizes a centered window to 80% of the screen width
 * and attaches the list adapter. It then queries, asynchronously, the cards available to the
 * current user. On success the list is filled, and on error the message is only logged. Tapping a
 * row passes the adapter's string to the BankCardNumberListener given to the constructor and
 * dismisses the dialog.
 */
package com.ixdaza.smartvillage.dialog.icbcdialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.WindowManager

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.icbcadapter.BankCardsNumberAdapter
import com.ixdaza.smartvillage.icbcnetwork.IcbcBindBankListResult
import com.ixdaza.smartvillage.icbcnetwork.IcbcOption
import com.ixdaza.smartvillage.icbcnetwork.SunIcbcManager
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.HaAccountManager

import java.util.ArrayList

/**
 * 功能简介：iCBC绑卡：选择已绑定的银行卡
 */
class ChoiceBankCardNumbDialog : Dialog {

    /**
     * These fields are declared nullable but are set from non-null constructor arguments, so the
     * later !! on them holds.
     */
    private val mContext: Context?
    private val mPassValuetoActivityListener: BankCardNumberListener?

    constructor(mContext: Context, mPassValuetoActivityListener: BankCardNumberListener) : super(mContext) {
        this.mContext = mContext
        this.mPassValuetoActivityListener = mPassValuetoActivityListener
    }

    override fun show() {
        super.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    var rvChoiceBank: RecyclerView? = null//显示银行列表
    var choiceBankAdapter: BankCardsNumberAdapter? = null//recyclerview适配器
    /**
     * Starts empty and is replaced wholesale by the server's list when the query succeeds.
     */
    var bankListData: ArrayList<IcbcBindBankListResult.IcbcBindBankListBean> = ArrayList()//定义银行列表数据
    fun initView() {
        setContentView(R.layout.occupationdialog)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val windows = window
        windows!!.setGravity(Gravity.CENTER)
        val attributes = windows.attributes
        val widthPixels = mContext!!.resources.displayMetrics.widthPixels
        // Integer math multiplies before dividing, so a 1080 px wide screen gives 1080 * 8 / 10 =
        // 864 px.
        attributes.width = (widthPixels * 8 / 10)//设置dialog宽度为屏幕的4/5
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        windows.attributes = attributes
        rvChoiceBank = findViewById(R.id.rvOccupation) as RecyclerView
        val llm = LinearLayoutManager(mContext)
        rvChoiceBank!!.layoutManager = llm
        //Adapter监听
        choiceBankAdapter = BankCardsNumberAdapter(mContext!!, object : BankCardsNumberAdapter.ChoiceBankNumberListener {
            override fun getValue(value: String) {
                // Forwards the tapped value first and then closes, so a single pick ends the
                // dialog.
                mPassValuetoActivityListener!!.getValuetoActivity(value)
                dismiss()
            }
        })
        rvChoiceBank!!.adapter = choiceBankAdapter

        // The query starts only after the adapter exists, because the success callback writes into
        // choiceBankAdapter.
        getBankInfo()
    }

    /**
     * 获取已绑定的银行卡的信息
     */
    fun getBankInfo() {
        var manager = SunIcbcManager(mContext!!)
        // The current user's id, as a string, is the only value sent with the query.
        val accountId: String = HaAccountManager.getManager().userId.toString()
        var options = IcbcOption.QuaryAccountBalance(accountId)
        manager.asyncQueryAvailableBindCard(options, object : INetworkCallback<IcbcBindBankListResult> {
            override fun success(t: IcbcBindBankListResult) {
                Log.e("choicebank", t.toString())
                // The result replaces the list, and the adapter is told to redraw every row.
                bankListData = t.data!!
                choiceBankAdapter!!.setDataList(bankListData)
                choiceBankAdapter!!.notifyDataSetChanged()
            }

            override fun error(errorCode: Int, msg: String) {
                // A failure is only logged, so the list keeps its previous rows and the dialog
                // stays open.
                Log.e("choicebank", msg)
            }
        })
    }

    /**
     * 选择已绑定的银行卡号码点击listener
     */
    public interface BankCardNumberListener {
        /**
         * Receives the string the adapter reports for the tapped card row.
         */
        fun getValuetoActivity(value: String)
    }
}
