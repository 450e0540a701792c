/*
 * Lists the user's parking spaces in a RecyclerView. Each row shows the park name joined to the
 * lot number, the validity period and a renew button. Data arrives through setDataList. The
 * Context passed to the constructor is used only to open the renewal screen for a row's bean.
 */
package com.ixdaza.smartvillage.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.ParkingLotListBean
import com.ixdaza.smartvillage.util.ActivityHelper

class ParkingLotAdapter(context: Context) : RecyclerView.Adapter<ParkingLotAdapter.ParkingLotViewHolder>() {

    /**
     * Null until setDataList is called; getItemCount treats null as an empty list.
     */
    private var plListData: ArrayList<ParkingLotListBean.ParkingLotBean>? = null
    private var mContext: Context? = context

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ParkingLotViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_parkinglot, null)
        return ParkingLotViewHolder(view)
    }

    override fun getItemCount(): Int {
        return plListData?.size ?: 0
    }

    override fun onBindViewHolder(holder: ParkingLotViewHolder?, position: Int) {
        // The name and lot number are joined with no separator, so parkName "A" with lotNumber
        // "12" shows as "A12".
        holder!!.tvVillageNameParking!!.text = plListData!![position].parkName + plListData!![position].lotNumber
        // The start and end days are shown as stored, joined by a hyphen after the label.
        holder.tvParkingTermofValidity!!.text = "车位有效期：" + plListData!![position].effictStartDay + "-" + plListData!![position].effictEndDay
        // A new listener is set on every bind and replaces the one left on a recycled holder. It
        // captures the bound position and opens the renewal screen with that bean.
        holder.btParkingRenew!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                ActivityHelper.goParkingLotRenewalActivity(mContext!!, plListData!![position])
            }
        })
    }

    /**
     * Replaces the list reference without notifying, so the caller must refresh the adapter
     * afterwards.
     */
    fun setDataList(plData: ArrayList<ParkingLotListBean.ParkingLotBean>) {
        plListData = plData
    }

    /**
     * The fields are declared nullable but are all assigned in init, which is why onBindViewHolder
     * dereferences them directly.
     */
    class ParkingLotViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        var btParkingRenew: Button? = null
        var tvVillageNameParking: TextView? = null
        var tvParkingTermofValidity: TextView? = null

        init {
            btParkingRenew = itemView!!.findViewById(R.id.btParkingRenew) as Button
            tvVillageNameParking = itemView.findViewById(R.id.tvVillageNameParking) as TextView
            tvParkingTermofValidity = itemView.findViewById(R.id.tvParkingTermofValidity) as TextView
        }
    }
}
