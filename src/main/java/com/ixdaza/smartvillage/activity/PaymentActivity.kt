/*
 * Shows the current room's bills in a list, lets the user tick bills one by one or all at once,
 * and sends the chosen ones to the payment screen. Every onResume fetches the bill list through
 * HaVillageServiceManager and hands it to PaymentAdapter together with the current selection.
 * Checkbox changes from either the adapter or the select-all box rebuild selectUserBills.
 * loadTotalMoney then derives totalMoney, the comma-joined billNos and the total label from that
 * selection. Paying, or opening a bill's details, resets those three pieces of shared state.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.PaymentAdapter
import com.ixdaza.smartvillage.adapter.TenmentPayAdapter
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.fragment.PayConfirmFragment
import com.ixdaza.smartvillage.model.TenmentPayBean.BodyBean.DataBean
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.FastClickUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.village.HaVillageServiceManager
import com.ixdaza.smartvillage.village.HouseLifeFeeListResult
import com.ixdaza.smartvillage.village.VillageServiceOption
import com.renmevel.showToastMsg
import com.vicpin.krealmextensions.queryFirst

class PaymentActivity : BaseActivity(), View.OnClickListener {


    private var listView: ListView? = null
    private var paymentBtn: Button? = null
    private var selectAllCheckBox: CheckBox? = null
    private var selectAllText: TextView? = null
    private var payment_all_select_parent: RelativeLayout? = null
    private var totalMoneyText: TextView? = null
    // 当前选中账单的总额
    private var totalMoney: Double = 0.toDouble()
    // 用户账单
    private var mUserBills = ArrayList<DataBean>()
    private var mAdapter: PaymentAdapter? = null
    private var mPayTenmentAdapter: TenmentPayAdapter? = null

    // 待支付的账单
    private val selectUserBills = ArrayList<DataBean>()
    // 二次确认Fragment
    private var payConfirmFragment: PayConfirmFragment? = null

    private var isSelectAll: Boolean = false

    private var isRefreshList = true

    private var tv_reminds: TextView? = null

    private var tenmentpay_rclistview: RecyclerView? = null

    /**
     * Comma-joined workBillNo values of the selected bills, rebuilt by loadTotalMoney. It is null
     * until the first recalculation and is set to an empty string after paying or opening details.
     */
    private var billNos: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleText("物业缴费", null)
        setRightText("缴费记录", null)
        setRightTextClick(object : TitleRightTvOnClickListener {
            override fun onClick() {
                // 跳转到缴费记录页面
                ActivityHelper.toPayRecordActivity(this@PaymentActivity)
            }
        })

        val payment_village_name = findViewById<TextView>(R.id.payment_village_name)
        val payment_room_name = findViewById<TextView>(R.id.payment_room_name)

        // Reads the first cached RoomBean whose roomId matches the signed-in account's room. If
        // none is stored, both header labels keep their layout text.
        var room = RoomBean().queryFirst { equalTo("roomId", HaAccountManager.manager.roomId) }
        if (room != null) {
            val villageName = room.villageName
            payment_village_name.text = villageName ?: ""
            val roomInfo = room.roomInfo
            payment_room_name.text = roomInfo ?: ""
        }

        initView()

        // Refuses to pay when nothing is selected and no bill numbers are pending, showing a toast
        // instead.
        paymentBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (selectUserBills.size <= 0 && TextUtils.isEmpty(billNos)) {
                    this@PaymentActivity.showToastMsg(R.string.please_select_payment)
                    return
                }
                // billNos!! holds here because any non-empty selection was built together with a
                // call to loadTotalMoney, which always assigns a string.
                ActivityHelper.toPayTenmentActivity(this@PaymentActivity,totalMoney,billNos!!,selectUserBills,"缴费")
                // The selection, total and bill numbers are cleared right after launching, so this
                // screen has nothing chosen on return; onResume also reloads the list.
                selectUserBills.clear()
                totalMoney = 0.0

                billNos = ""
                totalMoneyText!!.text = ""
                mAdapter!!.notifyDataSetChanged()
            }

        })


        // selectData maps list positions to checked state. Every index from 0 to mUserBills.size -
        // 1 needs an entry, or the !! below throws.
        mAdapter = PaymentAdapter(this, object : PaymentAdapter.ItemCheckBoxClickListener {
            override fun onCheckBoxClick(selectData: HashMap<Int, Boolean>) {
                // 将当前选中的数据都添加到待缴费的集合中
                val size = mUserBills.size
                // loadTotalMoney runs once per position, so the total and bill numbers are only
                // final after the last index is processed.
                for (i in 0..size - 1) {
                    // 如果集合中包含该model就不添加, 如果不包含就把model添加
                    val booleen = selectData[i]!!
                    if (booleen) {
                        // The contains check keeps a bill from being added twice; it relies on
                        // DataBean equality.
                        if (!selectUserBills.contains(mUserBills[i])) {
                            selectUserBills.add(mUserBills[i])
                        }
                        // 如果当前选中的账单有变化就重新计算总金额
                        loadTotalMoney(selectUserBills)

                    } else {
                        if (selectUserBills.contains(mUserBills[i])) {
                            selectUserBills.remove(mUserBills[i])
                        }
                        // 如果当前选中的账单有变化就重新计算总金额
                        loadTotalMoney(selectUserBills)
                    }
                }

                // Compares counts only: with 3 bills and all 3 selected, the select-all box gets
                // the ticked background. This swaps the drawable without changing its checked
                // state, so the listener below does not fire.
                if (selectUserBills.size == mUserBills.size) {
                    selectAllCheckBox!!.setBackground(resources.getDrawable(R.mipmap.bg_checkboxpichon))
                } else {
                    selectAllCheckBox!!.setBackground(resources.getDrawable(R.mipmap.bg_checkbox))
                }
            }
        })

        // Pushes the new state into the adapter, then replaces the selection wholesale with either
        // every loaded bill or none before recomputing.
        selectAllCheckBox!!.setOnCheckedChangeListener { compoundButton:CompoundButton, isCheck:Boolean ->
            // 设置状态
            mAdapter!!.setSelectData(isCheck)
            if (isCheck) {
                selectUserBills.clear()
                selectUserBills.addAll(mUserBills)
                // 如果当前选中的账单有变化就重新计算总金额
                loadTotalMoney(selectUserBills)
            } else {
                selectUserBills.clear()
                loadTotalMoney(selectUserBills)
            }
            mAdapter!!.notifyDataSetChanged()
        }

        // 列表点击事件
        listView!!.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
            if (!FastClickUtil.isFastClick(2000L)) {
                // 进入列表详情时 清空已选择的账单
                if (selectUserBills.size > 0 || !TextUtils.isEmpty(billNos)) {
                    // Opening a bill's details drops any pending selection so that a stale total
                    // is not kept on screen.
                    selectUserBills.clear()
                    totalMoney = 0.0
                    billNos = ""
                    totalMoneyText!!.text = ""
                    mAdapter!!.notifyDataSetChanged()
                }
                // Position i indexes mUserBills, the list last passed to the adapter.
                ActivityHelper.toPayDetailsActivity(this@PaymentActivity, mUserBills[i])
            }
        }

    }

    private fun initView(){
        tv_reminds = findViewById<TextView>(R.id.tv_reminds)
        listView = findViewById<ListView>(R.id.payment_listView)
        tenmentpay_rclistview = findViewById<RecyclerView>(R.id.tenmentpay_rclistview)
        totalMoneyText = findViewById<TextView>(R.id.payment_total_money)
        selectAllText = findViewById<TextView>(R.id.payment_all_select_text)
        selectAllCheckBox = findViewById<CheckBox>(R.id.payment_all_select_checkBox)
        payment_all_select_parent = findViewById<RelativeLayout>(R.id.payment_all_select_parent)
        paymentBtn = findViewById<Button>(R.id.payment_pay_btn)
    }

    // 计算用户选中缴费项的总金额
    private fun loadTotalMoney(selectUserBills: ArrayList<DataBean>) {
        // 应缴费用
        var money = 0.0

        // Reset before rebuilding, so an empty selection leaves billNos as an empty string.
        this.billNos = ""

        for (bean in selectUserBills) {
            val discountPrice = bean.discountPrice
            money += discountPrice

            // Example: bills with workBillNo A1 and B2 give "A1,B2," here, which is trimmed below
            // to "A1,B2".
            billNos = this.billNos + bean.workBillNo!!+","
        }

        // An empty string skips the trim, so only a non-empty list loses its trailing comma.
        if (billNos!!.length>1){
            billNos = billNos!!.substring(0,billNos!!.length-1)
        }

        this.totalMoney = money

        // totalMoney is divided by 100 only for display. For example, discountPrice values 1250
        // and 750 sum to 2000.0 and show as 20.0 in the rmb_value string.
        totalMoneyText!!.text = getString(R.string.rmb_value, (totalMoney / 100).toString())
    }

    // 显示支付二次确认界面
    fun payment(money: Double, billNos: String?) {
        // Adds PayConfirmFragment under a fixed tag. commitAllowingStateLoss lets the commit run
        // even after the activity state is saved, at the cost of the transaction possibly not
        // being restored.
        val transaction = supportFragmentManager.beginTransaction()
        // billNos!! throws if a null value is passed in.
        payConfirmFragment = PayConfirmFragment.newInstance(money, billNos!!)
        transaction.add(payConfirmFragment, "PayConfirmFragment")
        transaction.show(payConfirmFragment)
        transaction.commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()

        // 默认请求全部账单
        getPaymentList()
        // Clears the total on every return; the list is re-requested above.
        totalMoneyText!!.text = ""
        // If the box was checked, this fires its listener, which empties selectUserBills and
        // resets the adapter. If it was already unchecked, no change event fires.
        selectAllCheckBox?.isChecked = false
        selectAllCheckBox?.setBackground(resources.getDrawable(R.mipmap.bg_checkbox))
    }

    protected override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Although it is declared after the methods, the property initializer runs during
     * construction, so the manager exists before onCreate.
     */
    private val villageManager = HaVillageServiceManager(this)
    private var code_weChat: Int? = 0

    override fun onClick(view: View?) {
        if (null != view)
            when (view.id) {

            }
    }


    // 调用所有的物业缴费查询接口
    private fun getPaymentList() {
        // Passes the account's village, room, company and room code; the four fixed arguments are
        // the same on every call.
        var option = VillageServiceOption.TenmentPayList(HaAccountManager
                .manager.villageId, HaAccountManager.manager.roomId, HaAccountManager
                .manager.companyId, HaAccountManager.manager.roomCode,
                1.toString(),
                (-1).toString(),
                "0",
                (-1).toString())

        /**
         * 调用所有的物业缴费查询
         */
        villageManager.asyncGetTenmentPayList(option, object : INetworkCallback<HouseLifeFeeListResult> {
            override fun success(result: HouseLifeFeeListResult) {
                // result.data!! throws on a null list; only a non-empty list is shown.
                if (result.data!!.size != 0) {
                    selectAllCheckBox?.isClickable = true
                    // mUserBills is replaced by the response list, while selectUserBills is kept
                    // and passed to the adapter along with it.
                    mUserBills = result.data!!
                    mAdapter!!.setDataList(mUserBills, selectUserBills)
                    // The adapter is reattached on every successful fetch.
                    listView!!.adapter = mAdapter
                    mAdapter!!.notifyDataSetChanged()
                } else {
                    // With no bills, the reminder replaces the list and select-all is disabled and
                    // unticked.
                    tv_reminds!!.visibility = View.VISIBLE
                    listView!!.visibility = View.GONE
                    selectAllCheckBox?.isClickable = false
                    selectAllCheckBox?.isChecked = false
                }
            }

            override fun error(errorCode: Int, msg: String) {
                // Failures only show the server message; the previously loaded list stays as it
                // was.
                showToastMsg(this@PaymentActivity, msg)
            }
        })
    }

    override fun initLayout(): Int {
        return R.layout.activity_payment
    }

    companion object {

        private val TAG = "PaymentActivity"
    }
}
