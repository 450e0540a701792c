/*
 * Shows a list of paid bill records in a RecyclerView, one row per entry from the list passed to
 * setDataList. onCreateViewHolder inflates a row layout, and PayRecordViewHolder looks up its four
 * views once. onBindViewHolder fills them from the entry at that position: a title with the
 * billing period, a remark, an icon picked by fee catalog code, and a payment-channel label with
 * the formatted pay time. setDataList must run before the adapter is attached, since getItemCount
 * and binding dereference the list without a null check.
 */
package com.ixdaza.smartvillage.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.TenmentPayBean
import com.ixdaza.smartvillage.util.DateUtil

class PayRecordAdapter(context: Context) : RecyclerView.Adapter<PayRecordAdapter.PayRecordViewHolder>() {

    private var mContext: Context = context;
    private var mUserBills: ArrayList<TenmentPayBean.BodyBean.DataBean>? = null
    /**
     * Overwritten on every bind, so it holds whichever entry was bound last, not the one on screen
     * or selected.
     */
    var userBill: TenmentPayBean.BodyBean.DataBean? = null

    /**
     * Stores the caller's list reference without copying and does not notify observers, so later
     * changes need a notify call from the caller.
     */
    fun setDataList(listData: ArrayList<TenmentPayBean.BodyBean.DataBean>) {
        this.mUserBills = listData
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PayRecordViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.payrecord_item_view_layout, parent, false)
        return PayRecordViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mUserBills!!.size
    }

    override fun onBindViewHolder(holder: PayRecordViewHolder?, position: Int) {
        userBill = mUserBills!![position]
        // For example, catalogValue "X", startTime "a" and endTime "b" give "X  账期 (a-b)"; null
        // parts appear as "null".
        val title: String = userBill?.catalogValue + "  账期 (" + userBill?.startTime + "-" + userBill?.endTime + ")"
        holder?.payrecord_item_title?.setText(title)
        holder?.tv_payrecord_content?.setText(userBill?.remark)
        val feecatalog = userBill?.feecatalog
        // The five known catalog codes each map to their own mipmap icon, and any other value,
        // including null, falls back to R.mipmap.other.
        if ("WY0000001" == feecatalog) {
            holder?.payrecord_item_tag_icon!!.setImageResource(R.mipmap.wy0000001)
        } else if ("WY0000002" == feecatalog) {
            holder?.payrecord_item_tag_icon!!.setImageResource(R.mipmap.wy0000002)
        } else if ("WY0000003" == feecatalog) {
            holder?.payrecord_item_tag_icon!!.setImageResource(R.mipmap.wy0000003)
        } else if ("WY0000004" == feecatalog) {
            holder?.payrecord_item_tag_icon!!.setImageResource(R.mipmap.wy0000004)
        } else if ("WY0000005" == feecatalog) {
            holder?.payrecord_item_tag_icon!!.setImageResource(R.mipmap.wy0000005)
        } else {
            holder?.payrecord_item_tag_icon!!.setImageResource(R.mipmap.other)
        }

        // payTime and paymentType must be non-null here, or the !! operators throw.
        var payTime = DateUtil.getInstance().getSimpleTimeStamp(userBill?.payTime!!)
        val paymentType = userBill?.paymentType!!
        // The label stays null when paymentType is not WECHAT, ALIPAY or BANK.
        var payWayTag: String? = null
        if ("WECHAT" == paymentType) {
            payWayTag = "微信";
        } else if ("ALIPAY" == paymentType) {
            payWayTag = "支付宝";
        } else if ("BANK" == paymentType) {
            payWayTag = "工行E支付";
        }
        holder?.tv_PayTime!!.setText(payWayTag + "支付  （" + payTime + "）")
    }

    class PayRecordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_payrecord_content: TextView? = null
        var payrecord_item_title: TextView? = null
        var tv_PayTime: TextView? = null
        var payrecord_item_tag_icon: ImageView? = null

        /**
         * The casts assume the row layout has these ids with these view types, or binding fails.
         */
        init {
            tv_payrecord_content = view.findViewById<View>(R.id.tv_payrecord_content) as TextView
            payrecord_item_title = view.findViewById<View>(R.id.payrecord_item_title) as TextView
            tv_PayTime = view.findViewById<View>(R.id.tv_PayTime) as TextView
            payrecord_item_tag_icon = view.findViewById<View>(R.id.payrecord_item_tag_icon) as ImageView
        }
    }
}
