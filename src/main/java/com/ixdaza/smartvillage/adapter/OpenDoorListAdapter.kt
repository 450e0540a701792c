/*
 * Shows door-unlock records in a RecyclerView, one row per RoomUnlock. The caller passes the list
 * through setDataList, and item count and ids are read from it. Each bind formats the record's
 * createTime twice: once as a year-month header and once as a day/time line. It also builds a
 * description from the phone number and opType. The header is hidden when the previous record has
 * the same year and month, so a list ordered by time shows one header per month.
 */
package com.ixdaza.smartvillage.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.RoomUnlock
import com.ixdaza.smartvillage.util.DateUtil
import java.util.Locale

class OpenDoorListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setDataList is called; while null the adapter reports zero items and id 0. The
     * list is held by reference, so later changes to it by the caller show up here.
     */
    private var mRoomUnlocks: ArrayList<RoomUnlock>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.open_door_item_view_layout, null)

        return OpenDoorViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The position comes from RecyclerView within getItemCount, so the list is non-null
        // whenever a bind happens.
        val roomUnlock = mRoomUnlocks!![position]

        if (roomUnlock == null) return

        if (holder !is OpenDoorViewHolder) return

        // dateUtils keeps the current record's time, which is used for the header text, the month
        // comparison below and the day/time text.
        val dateUtils = DateUtil.getInstance()
        dateUtils.fromTimeStampMsec(roomUnlock.createTime)
        holder.time_year_month.text = dateUtils.toString("yyyy年MM月")
        // The year-month header is shown only when the month differs from the previous item
        if (mRoomUnlocks!!.size > 1 && position > 0) {
            val lastData = mRoomUnlocks!![position - 1]

            val dateUtils1 = DateUtil.getInstance()
            dateUtils1.fromTimeStampMsec(lastData.createTime)

            if (dateUtils1.getYear() == dateUtils.getYear() && dateUtils1.getMonth() == dateUtils.getMonth()) {
                holder.time_year_month.visibility = View.GONE
            } else {
                holder.time_year_month.visibility = View.VISIBLE
            }
        } else {
            holder.time_year_month.visibility = View.VISIBLE
        }

        holder.time_details.text = dateUtils.toString("MM-dd HH:mm")

        holder.content.text = getContent(roomUnlock)
    }

    /**
     * Only swaps the reference and does not notify, so the caller must refresh the adapter for the
     * rows to change.
     */
    fun setDataList(mRoomUnlocks: ArrayList<RoomUnlock>) {
        this.mRoomUnlocks = mRoomUnlocks
    }

    /**
     * switchId serves as the item id, which RecyclerView uses only when stable ids are enabled.
     */
    override fun getItemId(position: Int): Long {
        return if (mRoomUnlocks == null) 0 else mRoomUnlocks!![position].switchId
    }

    override fun getItemCount(): Int {
        return if (mRoomUnlocks == null) 0 else mRoomUnlocks!!.size
    }

    private fun getContent(roomUnlock: RoomUnlock): String {
        return String.format(Locale.getDefault(), "手机用户(%s)使用%s", roomUnlock.opPhone, getOpenTypeString(roomUnlock.opType.toInt()))
    }

    private fun getOpenTypeString(opType: Int): String {
        // Codes 1 through 7 each map to their own label, and any other code, including 0 or
        // negatives, gets the generic fallback label.
        when (opType) {
            1 -> return "密码开门"
            2 -> return "刷卡开门"
            3 -> return "银行卡开门"
            4 -> return "身份证开门"
            5 -> return "手机开门"
            6 -> return "访客呼叫"
            7 -> return "人脸开门"
            else -> return "未知方式开门"
        }
    }

    /**
     * The three text views are looked up once when the holder is created, so each bind only sets
     * text and visibility.
     */
    private class OpenDoorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var time_year_month: TextView
        var time_details: TextView
        var content: TextView

        init {
            time_year_month = itemView.findViewById(R.id.open_door_time_year_month) as TextView
            time_details = itemView.findViewById(R.id.open_door_time_details) as TextView
            content = itemView.findViewById(R.id.open_door_content) as TextView
        }
    }
}
