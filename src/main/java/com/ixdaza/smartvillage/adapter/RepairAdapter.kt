/*
 * Shows repair requests in a RecyclerView, one row per RoomRepair, and passes row taps to a
 * listener. setDataList supplies the list, getItemCount and getItemId read it, and
 * onBindViewHolder fills each row's description, date, type title, status, evaluate button, fee
 * and type icon. Binding stores each row's position in its view tag, so the one shared onClick
 * handler can tell rows apart and give the position to ItemOnClickListener. The Parcelable methods
 * write and read no fields.
 */
package com.ixdaza.smartvillage.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.RoomRepair
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.DateUtil

import java.util.ArrayList

class RepairAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener, Parcelable {

    /**
     * Used by onBindViewHolder to open the evaluate screen and to color the fee. Only the Context
     * constructor sets it, so rows with dealStatus 3 or more need an adapter built that way.
     */
    @SuppressLint("StaticFieldLeak")
    private var mContext: Context? = null

    private var mItemOnClickListener: ItemOnClickListener? = null
    private var mRoomRepairs: ArrayList<RoomRepair>? = null
    /**
     * Holds the fee of whichever row was bound last. Each bind overwrites it before showing it.
     */
    private var repairFee: Double = 0.toDouble()


    fun setItemOnClickListener(mItemOnClickListener: ItemOnClickListener) {
        this.mItemOnClickListener = mItemOnClickListener
    }

    constructor(parcel: Parcel) : this() {
    }

    constructor(context: Context) : this() {
        this.mContext = context
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    override fun describeContents(): Int {
        return 0
    }

    // 创建新View，被LayoutManager所调用
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view is inflated without a parent, so layout params on the root of the XML are not
        // applied.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.repair_item_view_layout, null)
        // Every row uses this adapter as its click handler, and onClick tells rows apart by their
        // tag.
        view.setOnClickListener(this)
        return RepairViewHolder(view)
    }

    // 将数据与界面进行绑定的操作
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The list is not null here because getItemCount reports zero rows while it is null.
        val roomPic = mRoomRepairs!![position]
        if (roomPic != null) {
            if (holder is RepairViewHolder) {
                val d = DateUtil.getInstance()
                // createTime is read as milliseconds and formatted as year-month-day.
                d.fromTimeStampMsec(roomPic.createTime)
                holder.tv_description.text = roomPic.description
                holder.time.text = d.toString("yyyy-MM-dd")
                holder.title.text = roomPic.repairTypeName
                val status = holder.status
                val dealStatus = roomPic.dealStatus
                status.text = roomPic.dealStatusName
                // The evaluate button shows only when dealStatus is exactly 3. Its listener is set
                // again on each bind, so a recycled row opens evaluation for the repairId it shows
                // now.
                if (dealStatus == 3) {
                    holder.btEvaluate.visibility = View.VISIBLE
                    holder.btEvaluate.text = "去评价"
                    holder.btEvaluate.setOnClickListener { ActivityHelper.toEvaluateActivity(mContext!!, roomPic.repairId) }
                } else {
                    holder.btEvaluate.visibility = View.GONE
                }


                //维修费
                if (dealStatus >= 3) {
                    holder.llRepairFee.visibility = View.VISIBLE
                    repairFee = roomPic.repairFee.toDouble() / 100.0
                    holder.tvRepairFee.text = "" + repairFee
                    holder.tvRepairFee.setTextColor(mContext!!.resources.getColor(R.color.pink))
                } else {
                    holder.llRepairFee.visibility = View.GONE

                }

                // Types 1 to 7 each pick their own icon, and any other value reuses the type 7
                // icon.
                when (roomPic.repairType) {
                    1 -> holder.imageRepairTypeView.setImageResource(R.drawable.abs_ic_repair_type_1)
                    2 -> holder.imageRepairTypeView.setImageResource(R.drawable.abs_ic_repair_type_2)
                    3 -> holder.imageRepairTypeView.setImageResource(R.drawable.abs_ic_repair_type_3)
                    4 -> holder.imageRepairTypeView.setImageResource(R.drawable.abs_ic_repair_type_4)
                    5 -> holder.imageRepairTypeView.setImageResource(R.drawable.abs_ic_repair_type_5)
                    6 -> holder.imageRepairTypeView.setImageResource(R.drawable.abs_ic_repair_type_6)
                    7 -> holder.imageRepairTypeView.setImageResource(R.drawable.abs_ic_repair_type_7)
                    else -> holder.imageRepairTypeView.setImageResource(R.drawable.abs_ic_repair_type_7)
                }
            }
            //将数据保存在itemView的Tag中，以便点击时进行获取
            holder.itemView.tag = position
        }
    }

    /**
     * Keeps the given list itself, not a copy. It sends no change notice, so the caller must
     * refresh the adapter.
     */
    fun setDataList(roomPics: ArrayList<RoomRepair>) {
        mRoomRepairs = roomPics
    }

    /**
     * Uses each repair's repairId as the row id, or 0 when no list is set.
     */
    override fun getItemId(position: Int): Long {
        return if (mRoomRepairs == null) 0 else mRoomRepairs!![position].repairId
    }

    override fun getItemCount(): Int {
        return if (mRoomRepairs == null) 0 else mRoomRepairs!!.size
    }

    /**
     * Looks up the row's views once, so rebinding a recycled row does not search the layout again.
     */
    private class RepairViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var btEvaluate: Button = itemView.findViewById(R.id.btEvaluate) as Button
        var imageRepairTypeView: ImageView = itemView.findViewById(R.id.iv_repairstype) as ImageView
        var time: TextView = itemView.findViewById(R.id.repair_item_time) as TextView
        var title: TextView = itemView.findViewById(R.id.repair_item_title) as TextView
        var status: TextView = itemView.findViewById(R.id.repair_item_status) as TextView
        var tv_description: TextView = itemView.findViewById(R.id.tv_description) as TextView
        var tvRepairFee: TextView = itemView.findViewById(R.id.tvRepairFee) as TextView
        var llRepairFee: LinearLayout = itemView.findViewById(R.id.llRepairFee) as LinearLayout
    }

    /**
     * Turns the tag set in onBindViewHolder back into a position. Nothing happens when no listener
     * is registered.
     */
    override fun onClick(v: View) {
        if (mItemOnClickListener != null) {
            //注意这里使用getTag方法获取position
            mItemOnClickListener!!.onItemOnClick(v, Integer.valueOf(v.tag.toString()))
        }
    }

    /**
     * Builds adapters through the Parcel constructor, which reads nothing, so the result has no
     * context, list or listener.
     */
    companion object CREATOR : Parcelable.Creator<RepairAdapter> {
        override fun createFromParcel(parcel: Parcel): RepairAdapter {
            return RepairAdapter(parcel)
        }

        override fun newArray(size: Int): Array<RepairAdapter?> {
            return arrayOfNulls(size)
        }
    }
}
