/*
 * Lists wallet transactions in a RecyclerView, grouped under year-month headers. Each row turns
 * the entry's millisecond createTime into a DateUtil date and shows a year-month header only when
 * the month differs from the previous entry's. It then shows a month-day time line and a text that
 * joins a label for paymentType with orderAmount. Data arrives through setDataList and is kept by
 * reference, and item ids come from payId.
 */
package com.ixdaza.smartvillage.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.WalletHistory
import com.ixdaza.smartvillage.util.DateUtil

import java.util.Locale

class WalletHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mWalletHistories : ArrayList<WalletHistory>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.wallet_history_item_view_layout, null)
        // 创建一个ViewHolder
        return WalletHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // A null element skips all binding, so the recycled row keeps the contents it had before.
        val walletHistory = mWalletHistories!![position]
        if (walletHistory != null){
            if (holder is WalletHistoryViewHolder){
                val date = DateUtil.getInstance()
                date.fromTimeStampMsec(walletHistory.createTime)
                holder.time_year_month.setText(date.toString("yyyy年MM月"))
                // Only the adjacent entry is compared, so grouping holds when the list is sorted
                // by date: for March, March and April entries the header shows on rows 0 and 2
                // only. Visibility is set on every path because holders are recycled.
                if (mWalletHistories!!.size > 1 && position > 0) {
                    val preHistory = mWalletHistories!![position - 1]
                    val preHistoryDate = DateUtil.getInstance()
                    preHistoryDate.fromTimeStampMsec(preHistory.createTime)
                    if (preHistoryDate.getMonth() == date.getMonth() && preHistoryDate.getYear() == date.getYear()) {
                        holder.time_year_month.visibility = View.GONE
                    }else{
                        holder.time_year_month.visibility = View.VISIBLE
                    }
                } else {
                    holder.time_year_month.visibility = View.VISIBLE
                }
                holder.time_details.setText(date.toString("MM-dd HH:mm"))
                // The label is followed directly by the amount and the yuan character, so
                // "RECHARGE" with 50 shows "充值50元"; a null paymentType throws on the !!.
                holder.content.setText(String.format(Locale.getDefault(), "%s%s元", getContent(walletHistory.paymentType!!), walletHistory.orderAmount))
            }

        }


    }

    fun setDataList(mWalletHistories: ArrayList<WalletHistory>) {
        this.mWalletHistories = mWalletHistories
    }

    /**
     * Uses payId as the item id, which RecyclerView consults only when stable ids are enabled.
     */
    override fun getItemId(position: Int): Long {

        return if(null == mWalletHistories) 0 else mWalletHistories!![position].payId.toLong()
    }

    override fun getItemCount(): Int {

        return if(null == mWalletHistories) 0 else mWalletHistories!!.size
    }

    /**
     * Maps the five known paymentType codes to display labels; any other value, including the same
     * code in different case, gets the "未知" fallback.
     */
    private fun getContent(paymentType : String) : String{
        when(paymentType){
            "WITHDRAW" -> return "提现"
            "PAYBILL" -> return "支付账单花费"
            "RECHARGE" -> return "充值"
            "CONSUME" -> return "消费"
            "COUPON" -> return "开门红包奖励"
            else -> return "未知"
        }
    }

    private class WalletHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var time_year_month: TextView = itemView.findViewById<View>(R.id.wallet_history_time_year_month) as TextView
        var time_details: TextView = itemView.findViewById<View>(R.id.wallet_history_time_details) as TextView
        var content: TextView = itemView.findViewById<View>(R.id.wallet_history_content) as TextView

    }
}
