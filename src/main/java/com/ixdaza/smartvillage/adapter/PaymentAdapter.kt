/*
 * Backs a ListView of payment bills, each row showing a fee title, price, period, remark, a
 * category icon and a checkbox. The host supplies bills through setDataList, and checkbox state
 * lives in selectData, keyed by row position rather than by bill. getView reads that map when
 * binding and writes it back on each toggle, then hands the whole map to the
 * ItemCheckBoxClickListener so the host can work out which bills are chosen. setSelectData flips
 * every row at once, and selectUserBills is only stored and refilled here, never read by the
 * binding code.
 */
package com.ixdaza.smartvillage.adapter

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.TenmentPayBean

/**
 * Only the constructor taking a context and listener creates selectData; the other two leave it
 * null, so setSelectData, setDataList and getView need an instance built with that constructor.
 */
class PaymentAdapter : BaseAdapter, Parcelable{

    /**
     * Held by reference, so when setSelectUserBills empties and refills it, the list the caller
     * passed to setDataList changes too.
     */
    private var selectUserBills: ArrayList<TenmentPayBean.BodyBean.DataBean>? = null

    private var userBills: ArrayList<TenmentPayBean.BodyBean.DataBean>? = null

    var context: Context?=null
    /**
     * Maps row position to checked flag; setDataList puts false for each index, and getView
     * expects an entry for every position it binds.
     */
    var selectData: HashMap<Int, Boolean>? = null
    private var itemCheckBoxClickListener: ItemCheckBoxClickListener? = null

    constructor(): super()

    constructor(parcel: Parcel) : this()

    constructor(context: Context, itemCheckBoxClickListener: ItemCheckBoxClickListener): super() {
        this.context = context
        this.itemCheckBoxClickListener = itemCheckBoxClickListener

        selectData = HashMap()

    }

    /**
     * Writes the same flag for each current position without notifying the list, so visible rows
     * change only once the host calls notifyDataSetChanged or they are rebound; with no bills it
     * only logs.
     */
    fun setSelectData(checked: Boolean){
        if (checked) {
            if (userBills != null){
                for (i in userBills!!.indices){
                    selectData!!.put(i, true)
                }
            }else{
                Log.e("缴费列表", "列表为空");
            }
        }else{
            if (userBills != null){
                for (i in userBills!!.indices){
                    selectData!!.put(i, false)
                }
            }else{
                Log.e("缴费列表", "列表为空");
            }

        }
    }

    fun setDataList(userBills: ArrayList<TenmentPayBean.BodyBean.DataBean>,selectUserBills:ArrayList<TenmentPayBean.BodyBean.DataBean>){
        this.userBills = userBills
        this.selectUserBills=selectUserBills
        for (i in userBills.indices) {
            selectData!!.put(i, false)
        }
    }

    fun getSelectUserBills():ArrayList<TenmentPayBean.BodyBean.DataBean>?{
        return selectUserBills
    }

    /**
     * Needs setDataList to have run first, since selectUserBills starts null.
     */
    fun setSelectUserBills(selectUserBills: ArrayList<TenmentPayBean.BodyBean.DataBean>){
        this.selectUserBills!!.clear()
        this.selectUserBills!!.addAll(selectUserBills)

    }

    override fun getCount(): Int = if (userBills == null) 0 else userBills!!.size

    override fun getItem(position: Int): Any? = if(userBills == null) null else userBills!![position]

    override fun getItemId(position: Int): Long = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: PaymentViewHolder
        val view: View
        if (convertView == null) {
            holder = PaymentViewHolder()
            view = LayoutInflater.from(MainApplication.appContext).inflate(R.layout.payment_item_view_layout, null)
            holder.titleText = view.findViewById(R.id.payment_item_title) as TextView
            holder.tv_paycontent = view.findViewById(R.id.tv_paycontent) as TextView
            holder.mCheckBox = view.findViewById(R.id.payment_item_checkBox) as CheckBox
            holder.payment_item_tag_icon = view.findViewById(R.id.payment_item_tag_icon) as ImageView
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as PaymentViewHolder
        }
        val userBillsData = userBills!![position]
        val catalogValue = userBillsData.catalogValue
        val discountPrice = userBillsData.discountPrice
        // Prices arrive in hundredths: a discountPrice of 2550 gives 25.5, shown in the title as
        // ¥25.5.
        val payment = discountPrice  * 1.0 / 100.0
        val startTime = userBillsData.startTime
        val endTime = userBillsData.endTime
        val remark = userBillsData.remark

            val paymentTitle = "$catalogValue" + ":" + "\u00a5" + "$payment" + "(" + "$startTime" + "-" + "$endTime" + ")"



        holder.titleText!!.text = paymentTitle
        holder.tv_paycontent!!.text = remark

        // a recycled row still carries the listener of its previous position
        holder.mCheckBox!!.setOnCheckedChangeListener(null)
        // The lookup is forced non-null, so every bound position must already have an entry from
        // setDataList or setSelectData.
        if (selectData?.get(position)!!) {
            holder.mCheckBox!!.isChecked = true
        } else {
            holder.mCheckBox!!.isChecked = false
        }

        // The lambda captures this row's position, so a toggle updates only that key, then passes
        // the full map, not just the changed entry, to the listener.
        holder.mCheckBox!!.setOnCheckedChangeListener { _, isChecked ->
            selectData!![position] = isChecked
            //回调
            itemCheckBoxClickListener!!.onCheckBoxClick(selectData!!)
        }

        // Comparing with the literal first lets a null feecatalog fall through to the generic
        // icon; five known codes get their own image.
        val feecatalog = userBillsData.feecatalog
        when {
            "WY0000001".equals(feecatalog) -> holder.payment_item_tag_icon!!.setImageResource(R.mipmap.wy0000001)
            "WY0000002".equals(feecatalog) -> holder.payment_item_tag_icon!!.setImageResource(R.mipmap.wy0000002)
            "WY0000003".equals(feecatalog) -> holder.payment_item_tag_icon!!.setImageResource(R.mipmap.wy0000003)
            "WY0000004".equals(feecatalog) -> holder.payment_item_tag_icon!!.setImageResource(R.mipmap.wy0000004)
            "WY0000005".equals(feecatalog) -> holder.payment_item_tag_icon!!.setImageResource(R.mipmap.wy0000005)
            else -> holder.payment_item_tag_icon!!.setImageResource(R.mipmap.other)
        }

        return view
    }

    //缴费列表的item点击的接口
    interface ItemCheckBoxClickListener {
        fun onCheckBoxClick(selectData: HashMap<Int, Boolean>)
    }

    private class PaymentViewHolder {
        var titleText: TextView? = null
        var tv_paycontent: TextView? = null

        var mCheckBox: CheckBox? = null
        var payment_item_tag_icon: ImageView? = null
    }

    companion object CREATOR : Parcelable.Creator<PaymentAdapter> {
        override fun createFromParcel(parcel: Parcel): PaymentAdapter {
            return PaymentAdapter(parcel)
        }

        override fun newArray(size: Int): Array<PaymentAdapter?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }
}
