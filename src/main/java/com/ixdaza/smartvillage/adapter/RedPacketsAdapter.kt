/*
 * Binds a list of red packets to a RecyclerView, each row showing the bonus amount and company
 * name from the matching entry.
 */
package com.ixdaza.smartvillage.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.RedPacketsResult

class RedPacketsAdapter(context: Context): RecyclerView.Adapter<RedPacketsAdapter.RedpacketsViewHolder>() {

    private var mRedPacketsListData: ArrayList<RedPacketsResult.GetRedPacketsResult>? = null

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RedpacketsViewHolder {
        val view: View = LayoutInflater.from(parent!!.context).inflate(R.layout.item_redpackets, parent, false)
        return RedpacketsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mRedPacketsListData == null) 0 else mRedPacketsListData!!.size
    }

    /**
     * Stores the list by reference without notifying, so the host must call notifyDataSetChanged
     * afterwards for rows to redraw.
     */
    fun setDataList(redPacketsListData: ArrayList<RedPacketsResult.GetRedPacketsResult>) {
        mRedPacketsListData = redPacketsListData
    }

    /**
     * Reads the entry at the given position directly; getItemCount keeps positions within the
     * stored list, which counts as empty until setDataList runs.
     */
    override fun onBindViewHolder(holder: RedpacketsViewHolder?, position: Int) {
        holder!!.bonusAmount.text = mRedPacketsListData!![position].bonusAmount
        holder.companyName.text = mRedPacketsListData!![position].companyName
    }



    /**
     * Looks up both text views once when the holder is made, so binding only has to set their
     * text.
     */
    class RedpacketsViewHolder(itemView: View?): RecyclerView.ViewHolder(itemView) {
        val companyName: TextView = itemView?.findViewById(R.id.companyName) as TextView
        val bonusAmount: TextView = itemView?.findViewById(R.id.bonusAmount) as TextView
    }
}
