/*
 * Displays a list of parking vehicles in a RecyclerView, one row per plate, styling each plate
 * label by a color code and reporting taps through a callback. The caller hands over data with
 * setDataList, and getItemCount reports zero until then. Each bind picks the plate label's
 * background and text color from carColor, shows the plate text with a trailing slash, and wires a
 * row click that passes that row's plate string to VehicleListener.
 */
package com.ixdaza.smartvillage.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.ParkingVehicleListBean

import java.util.ArrayList

class VehicleAdapter(context: Context, vehicleListener: VehicleAdapter.VehicleListener) : RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder>() {

    /**
     * Null until setDataList is called; the list is kept by reference, and nothing here calls a
     * notify method, so the caller must trigger a redraw.
     */
    private var vehicleData: ArrayList<ParkingVehicleListBean.ParkingVehicleBean>? = null
    private var vehicleListener: VehicleAdapter.VehicleListener

    init {
        this.vehicleListener = vehicleListener
    }



    /**
     * Inflated without a parent, so layout_ attributes on the row's root element are not resolved
     * against the RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): VehicleViewHolder {
        val view: View = LayoutInflater.from(parent!!.context).inflate(R.layout.item_vehicle, null)

        return VehicleViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if(null == vehicleData) 0 else vehicleData!!.size
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: VehicleViewHolder?, position: Int) {
        // Codes "01" and "03" give the yellow and white backgrounds with black text, "02" blue
        // with white text, and "04" to "06" all share the black background with white text; any
        // other value sets neither, so a recycled holder keeps its earlier styling.
        val carColor = vehicleData!!.get(position).carColor

        if (carColor == "01"){
            holder!!.tvPlateColor!!.setBackgroundResource(R.drawable.platenumber_yellow)
        holder.tvPlateColor!!.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
        }else if (carColor == "02"){
            holder!!.tvPlateColor!!.setBackgroundResource(R.drawable.platenumber_blue)
            holder.tvPlateColor!!.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
        }else if (carColor == "03"){
            holder!!.tvPlateColor!!.setBackgroundResource(R.drawable.platenumber_white)
            holder.tvPlateColor!!.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
        }else if (carColor == "04"){
            holder!!.tvPlateColor!!.setBackgroundResource(R.drawable.platenumber_black)
            holder.tvPlateColor!!.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
        }else if (carColor == "05"){
            holder!!.tvPlateColor!!.setBackgroundResource(R.drawable.platenumber_black)
            holder.tvPlateColor!!.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
        }else if (carColor == "06"){
            holder!!.tvPlateColor!!.setBackgroundResource(R.drawable.platenumber_black)
            holder.tvPlateColor!!.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
        }

        // A slash is always appended, so a licensePlate of "A123" is shown as "A123/".
        holder!!.tvPlateNumber!!.setText(vehicleData!!.get(position).licensePlate + "/")
        // A new listener is set on every bind and captures this bind's position, so a tap reports
        // the plate at that index of vehicleData at click time; a null licensePlate throws on the
        // !!.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                vehicleListener.getLicensePlateNumber(vehicleData!!.get(position).licensePlate!!)
            }

        })
    }

    /**
     * Replaces the reference only; call a notify method afterwards for rows to update.
     */
    fun setDataList(pVData: ArrayList<ParkingVehicleListBean.ParkingVehicleBean>) {
        vehicleData = pVData
    }

    /**
     * Looks up the three TextViews once per inflated row; the casts throw if the layout lacks
     * these ids or they are not TextViews.
     */
    class VehicleViewHolder( itemView: View?) : RecyclerView.ViewHolder(itemView) {

        var tvPlateNumber : TextView? = null
        var tvPlateColor : TextView? = null
        var tvEntryExitRecords : TextView? = null

        init{
            tvPlateNumber = itemView!!.findViewById<View>(R.id.tvPlateNumber) as TextView
            tvPlateColor = itemView.findViewById<View>(R.id.tvPlateColor) as TextView
            tvEntryExitRecords = itemView.findViewById<View>(R.id.tvEntryExitRecords) as TextView

        }
    }

    /**
     * Implemented by the host to receive the plate string of a tapped row.
     */
    interface VehicleListener{
        fun getLicensePlateNumber(plateNumber: String)
    }
}
