/*
 * Shows notices as rows with a title, formatted time, content, company name and an optional
 * thumbnail, and reports row taps to a listener. The caller sets the data with setDataList and may
 * register an OnItemClickListener. Each bind formats the timestamp and loads the image through
 * Picasso, and it attaches a click handler that passes the bound notice and its position to the
 * listener.
 */
package com.ixdaza.smartvillage.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.RoomNotice
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DateUtil
import com.squareup.picasso.Picasso

import java.util.ArrayList

/**
 * @描述     通知单位的适配器
 */

class NoticeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until setDataList runs. Both the count and the item id return 0 in that state.
     */
    private var dataList: ArrayList<RoomNotice>? = null
    /**
     * Optional; taps are ignored while no listener is set.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    fun setDataList(dataList: ArrayList<RoomNotice>) {
        this.dataList = dataList
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnItemClickListener {
        /**
         * obj is the RoomNotice bound to the tapped row, and position is the adapter position
         * captured when that row was bound.
         */
        fun onItemClick(view: View, obj: Any?, position: Int)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_notice_item_view_layout, parent, false)
        return NoticeViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        var roomNotice = dataList!![position]
        if (null != roomNotice && null != holder && holder is NoticeAdapter.NoticeViewHolder) {
            holder.title.setText(roomNotice!!.title)
            try {
                val dateUtil = DateUtil.getInstance()
                // createTime is read as epoch milliseconds. A null value or a non-numeric string
                // throws here, and the catch then shows the raw createTime text.
                dateUtil.fromTimeStampMsec(roomNotice!!.createTime?.toLong()!!)
                holder.time.setText(dateUtil.toString("yyyy-MM-dd HH:mm:ss"))
            } catch (e: Exception) {
                holder.time.setText(roomNotice!!.createTime)
            }
            holder.content.setText(roomNotice!!.content)
            holder.from.setText(roomNotice!!.companyName)
            // The thumbnail loads only when imageUrl is non-empty and is not a single space. The
            // URL gets the size suffix appended, and otherwise the icon is left as it was.
            if(!" ".equals(roomNotice!!.imageUrl) && !"".equals(roomNotice!!.imageUrl) && !TextUtils.isEmpty(roomNotice!!.imageUrl)){
                Picasso.with(MainApplication.getAppContext()).load(roomNotice!!.imageUrl + Contants.THUM_RULE_H120).into(holder!!.icon)
            }
            // The lambda captures this bind's position and notice, so a row that moves without
            // being rebound reports its old position.
            holder.itemView.setOnClickListener { view ->
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.onItemClick(view, roomNotice, position)
                }
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // Uses the notice's noticeId as the row id, and returns 0 when no list is set.
        return if (dataList == null) 0 else dataList!![position].noticeId.toLong()
    }

    override fun getItemCount(): Int {
        return if (dataList == null) 0 else dataList!!.size
    }

    /**
     * Looks up the five child views once, when the holder is created.
     */
    private class NoticeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon:ImageView = itemView.findViewById(R.id.notice_icon) as ImageView
        var title:TextView = itemView.findViewById(R.id.notice_title) as TextView
        var content:TextView = itemView.findViewById(R.id.notice_content) as TextView
        var from:TextView = itemView.findViewById(R.id.notice_from) as TextView
        var time:TextView = itemView.findViewById(R.id.notice_time) as TextView
    }

}
