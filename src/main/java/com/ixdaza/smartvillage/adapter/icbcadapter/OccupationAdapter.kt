/*
 * Lists occupation beans in a RecyclerView, one row per bean showing its occupation name. Tapping
 * a row passes the row's displayed name and the bean's occupation code to the PassValueListener
 * given to the constructor. The list arrives through setDataList, and the caller must refresh the
 * adapter afterwards.
 */
package com.ixdaza.smartvillage.adapter.icbcadapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.icbcnetwork.IcbcOccupationResult

class OccupationAdapter(context: Context, passValueListener: PassValueListener) : RecyclerView.Adapter<OccupationAdapter.OccupationViewHolder>() {
    var occupationData : ArrayList<IcbcOccupationResult.IcbcOccupationBean>? = null
    var mContext: Context? = context
    var mPassValueListener: PassValueListener? = passValueListener

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): OccupationViewHolder {

        val view = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.item_occupation, parent, false)
        return OccupationViewHolder(view)
    }

    class OccupationViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView){

        var tvOccupationName : TextView? = null
        init {
            tvOccupationName = itemView!!.findViewById<View>(R.id.tvOccupationName) as TextView
        }

    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder is never called before setDataList has
        // supplied data.
        return occupationData?.size ?: 0
    }

    override fun onBindViewHolder(holder: OccupationViewHolder?, position: Int) {
        holder!!.tvOccupationName!!.text = occupationData!![position].occuptionName
        // The listener gets the text now in the TextView, not the bean field. The occupation code
        // must be non-null or the tap throws from the !! operator.
        holder!!.itemView.setOnClickListener{mPassValueListener!!.getValue(holder.tvOccupationName!!.text.toString(), occupationData!![position].occuptionCode!!)}
    }



    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the RecyclerView keeps
     * showing old rows until the caller refreshes it.
     */
    fun setDataList(occupationList: ArrayList<IcbcOccupationResult.IcbcOccupationBean>) {
        this.occupationData = occupationList

    }
    interface PassValueListener{
        fun getValue(value:String,valueCode:String)
    }

}
