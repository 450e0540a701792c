/*
 * Shows a list of consumption records in a RecyclerView, one row per record with its deal name,
 * time and amount. The caller hands over the list through setDataList, and the row count and
 * bindings then read that stored list directly.
 */
package com.ixdaza.smartvillage.adapter.icbcadapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.icbcnetwork.IcbcConsumeInfoResult

import java.util.ArrayList

class ConsumptionDetailsAdapter(context: Context): RecyclerView.Adapter<ConsumptionDetailsAdapter.ConsumptionDetailsViewHolder>() {
    /**
     * Null until setDataList is called; while null the adapter reports zero rows.
     */
    private var consumptionDetailsData:ArrayList<IcbcConsumeInfoResult.IcbcConsumeBean>?=null
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ConsumptionDetailsViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_consumptiondetails, parent,false)
        return ConsumptionDetailsViewHolder(view)
    }

    override fun getItemCount(): Int {
        // With no list set this gives 0, so onBindViewHolder is never called on a null list.
        return consumptionDetailsData?.size ?: 0
    }

    fun setDataList(listData:ArrayList<IcbcConsumeInfoResult.IcbcConsumeBean>) {
        // Keeps the caller's list reference and makes no notify call, so the view only redraws
        // when a change is signalled elsewhere.
        this.consumptionDetailsData = listData;
    }

    override fun onBindViewHolder(holder: ConsumptionDetailsViewHolder?, position: Int) {
        // Position maps straight to a list index because the item count equals the list size and
        // there are no extra rows.
        holder!!.tvCostCategory!!.setText(consumptionDetailsData!![position].dealName)
        holder.tvPaymentTime!!.setText(consumptionDetailsData!![position].dealTime)
        holder.tvPaymentAmount!!.setText(consumptionDetailsData!![position].dealAmount)
    }

    class ConsumptionDetailsViewHolder : RecyclerView.ViewHolder {
        var tvCostCategory: TextView? = null
        var tvPaymentTime: TextView? = null
        var tvPaymentAmount: TextView? = null
        /**
         * Looks up the three TextViews once per inflated row, so each later bind only sets their
         * text.
         */
        constructor(itemView: View?) : super(itemView) {
            tvCostCategory = itemView!!.findViewById(R.id.tvCostCategory) as TextView;
            tvPaymentTime = itemView.findViewById(R.id.tvPaymentTime) as TextView;
            tvPaymentAmount = itemView.findViewById(R.id.tvPaymentAmount) as TextView;
        }
    }

}
