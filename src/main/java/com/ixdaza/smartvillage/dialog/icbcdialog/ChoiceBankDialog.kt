/*
 * Lets the user choose a bank from the list the bank manager returns. onCreate sizes a centered
 * window to 70% of the screen width and attaches the adapter. It then starts an asynchronous
 * bank-list query with an empty option set. On success the list is replaced and redrawn, and on
 * error the message is only logged. A tap hands the chosen bank's value and code to the
 * ValueChoiceBankListener from the constructor and closes the dialog.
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
import com.ixdaza.smartvillage.adapter.icbcadapter.ChoiceBankAdapter
import com.ixdaza.smartvillage.icbcnetwork.IcbcBankInfoResult
import com.ixdaza.smartvillage.icbcnetwork.IcbcOption
import com.ixdaza.smartvillage.icbcnetwork.SunIcbcManager
import com.ixdaza.smartvillage.network.INetworkCallback

import java.util.ArrayList

/**
 * 功能简介：ICBC绑定银行卡
 */
class ChoiceBankDialog : Dialog {
    /**
     * These fields are declared nullable but are filled from non-null constructor arguments, which
     * keeps the later !! calls valid.
     */
    private val mContext: Context?
    private val mPassValuetoActivityListener: ValueChoiceBankListener?

    constructor(mContext: Context, mPassValuetoActivityListener: ValueChoiceBankListener) : super(mContext) {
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
    var choiceBankAdapter: ChoiceBankAdapter? = null//recyclerview适配器
    /**
     * Starts empty and is swapped for the server's list on success.
     */
    var bankListData: ArrayList<IcbcBankInfoResult.IcbcBankInfoBean> = ArrayList()//定义银行列表数据
    fun initView() {
        setContentView(R.layout.occupationdialog)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val windows = window
        windows!!.setGravity(Gravity.CENTER)
        val attributes = windows.attributes
        val widthPixels = mContext!!.resources.displayMetrics.widthPixels
        // Integer math truncates: 1080 px gives 1080 * 7 / 10 = 756, and 1079 px gives 7553 / 10 =
        // 755.
        attributes.width = (widthPixels * 7 / 10)//设置dialog宽度为屏幕的7/10
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        windows.attributes = attributes
        rvChoiceBank = findViewById(R.id.rvOccupation) as RecyclerView
        val llm = LinearLayoutManager(mContext)
        rvChoiceBank!!.layoutManager = llm
        //Adapter监听
        choiceBankAdapter = ChoiceBankAdapter(mContext!!, object : ChoiceBankAdapter.PassValueChoiceBankListener {
            override fun getValue(value: String,valueCode:String) {
                // Both strings from the adapter are forwarded in the same order before the dialog
                // closes.
                mPassValuetoActivityListener!!.getValuetoActivity(value,valueCode)
                dismiss()
            }
        })
        rvChoiceBank!!.adapter = choiceBankAdapter

        // Runs after the adapter is attached, since the success callback updates
        // choiceBankAdapter.
        getBankInfo()
    }

    /**
     * 获取iCBC银行信息
     */
    fun getBankInfo() {
        var manager = SunIcbcManager(mContext!!)
        // The bank-list request takes no parameters, so an empty option object is sent.
        var options = IcbcOption.IcbcOptionEmpty()
        manager.asyncBankInfo(options, object : INetworkCallback<IcbcBankInfoResult> {
            override fun success(t: IcbcBankInfoResult) {
                Log.e("choicebank", t.toString())
                // The returned list replaces the old one, and the adapter then redraws all rows.
                bankListData = t.data!!
                choiceBankAdapter!!.setDataList(bankListData)
                choiceBankAdapter!!.notifyDataSetChanged()
            }

            override fun error(errorCode: Int, msg: String) {
                // The error is only logged, leaving the list unchanged and the dialog open.
                Log.e("choicebank", msg)
            }
        })
    }

    /**
     * 选择银行点击listener
     */
    interface ValueChoiceBankListener {
        /**
         * Receives the value and valueCode that the adapter reports for the tapped bank.
         */
        fun getValuetoActivity(value: String,valueCode:String)
    }
}
