/*
 * Binds a list of available payment-type beans to rows inflated from the pay_type layout, each
 * holding a type image and a checkbox image. Data comes in one of two ways. setDataList stores the
 * caller's list by reference. nodfiyData copies new items into that same stored list and then
 * refreshes the view, so setDataList has to run before nodfiyData.
 */
package com.ixdaza.smartvillage.adapter.icbcadapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.icbcnetwork.IcbcQueryAvailablePayResult

class PayTypeAdapter(context: Context, passValueListener: payTypeListener) : RecyclerView.Adapter<PayTypeAdapter.PayTypeViewHolder>() {
    private var payAvailableList: ArrayList<IcbcQueryAvailablePayResult.IcbcQueryAvailablePayBean>? = null
    var mContext: Context? = context
    var mPassValueListener: payTypeListener? = passValueListener
    private var map: HashMap<Int, Boolean>? = null

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PayTypeViewHolder {

        val view = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.pay_type, parent, false)
        return PayTypeViewHolder(view)
    }

    class PayTypeViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView){

        var iv_paytype : ImageView? = null
        var checkbox_paytype : ImageView? = null

        init {
            iv_paytype = itemView!!.findViewById<View>(R.id.iv_paytype) as ImageView
            checkbox_paytype = itemView.findViewById<View>(R.id.checkbox_paytype) as ImageView
        }

    }

    override fun getItemCount(): Int {
        // A missing list means zero rows, so binding cannot index into a null list.
        return payAvailableList?.size ?: 0
    }

    override fun onBindViewHolder(holder: PayTypeViewHolder?, position: Int) {
        // The bean is captured at bind time, so a row's click handler refers to whatever item sat
        // at that position when it was last bound.
        var bean = payAvailableList!![position]
        holder!!.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Reads the item id; the result is not used
                bean.itemId
            }

        })

    }

    /**
     * This clears and refills the stored list in place, so it throws if setDataList was never
     * called. It also changes the caller's own list. For example, after setDataList(a) and then
     * nodfiyData(b), list a holds b's items. A null argument skips the copy but still refreshes.
     */
    fun nodfiyData(list: List<IcbcQueryAvailablePayResult.IcbcQueryAvailablePayBean>?){
        if (list != null) {
            payAvailableList!!.clear()
            payAvailableList!!.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Keeps the caller's list itself, not a copy, and triggers no refresh.
     */
    fun setDataList(occupationList: ArrayList<IcbcQueryAvailablePayResult.IcbcQueryAvailablePayBean>) {
        this.payAvailableList = occupationList

    }
    interface payTypeListener{
        fun getValue(value:String,valueCode:String)
    }

}
