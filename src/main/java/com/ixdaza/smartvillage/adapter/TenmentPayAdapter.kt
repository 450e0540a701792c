/*
 * Binds a list of bills into a RecyclerView of checkbox rows and reports each tick or untick to a
 * CheckItemListener. The set of ticked bills lives in checkedBills inside the adapter. When a row
 * view is reused for another position, its checkbox is restored from that set rather than keeping
 * the previous bill's state.
 */
package com.ixdaza.smartvillage.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.TenmentPayBean.BodyBean.DataBean

class TenmentPayAdapter(
    private var context: Context,
    private var listData: ArrayList<DataBean>,
    private var checkItemListener: CheckItemListener
) : RecyclerView.Adapter<TenmentPayAdapter.TenmentPayViewHolder>() {

    /**
     * Holds whichever bill was bound most recently, not a bill the user selected.
     */
    var userBill:DataBean? = null

    /**
     * Membership uses the DataBean equals and hashCode, so two equal bills count as one ticked
     * entry.
     */
    private val checkedBills = HashSet<DataBean>()

    public override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): TenmentPayViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.payment_item_view_layout, parent, false)
        return TenmentPayViewHolder(view)
    }

    public override fun getItemCount(): Int {
        return listData.size
    }

    public override fun onBindViewHolder(tenmentPayViewHolder: TenmentPayViewHolder?, position: Int) {
        val bill = listData[position]
        userBill = bill
        // The listener is replaced on every bind so a recycled checkbox reports only its current
        // bill; both checking and unchecking are forwarded.
        tenmentPayViewHolder!!.payment_item_checkBox!!.setOnCheckedChangeListener(null)
        // Because the old listener was cleared first, restoring the checked state here fires no
        // callback for the bill the view showed before.
        tenmentPayViewHolder.payment_item_checkBox!!.isChecked = checkedBills.contains(bill)
        tenmentPayViewHolder.payment_item_checkBox!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) checkedBills.add(bill) else checkedBills.remove(bill)
                checkItemListener.itemChecked(bill,isChecked)
            }

        })
    }

    interface CheckItemListener {
        /**
         * isChecked defaults to true; this adapter sends false when a bill is unticked.
         */
        fun itemChecked(userBill: DataBean, isChecked :Boolean= true)
    }

    class TenmentPayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var payment_item_checkBox: CheckBox? = view.findViewById<View>(R.id.payment_item_checkBox) as CheckBox
    }
}
