/*
 * Shows RoomAuthor records in a BaseAdapter list, one row each with name, phone and expiry.
 * setDataList stores the list, and the count, item and id methods read it. getView inflates a row
 * or reuses one, and keeps its three TextViews in a ViewHolder stored in the view's tag. Expiry is
 * formatted through DateUtil.getInstance(), and a date of 3100-01-01 is shown as the perpetual
 * string.
 */
package com.ixdaza.smartvillage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.RoomAuthor
import com.ixdaza.smartvillage.util.DateUtil

class AuthManagerAdapter : BaseAdapter() {

    private var dataList: List<RoomAuthor>? = null

    /**
     * Only swaps the list reference, so the caller must call notifyDataSetChanged for visible rows
     * to change.
     */
    fun setDataList(dataList: List<RoomAuthor>) {
        this.dataList = dataList
    }

    override fun getCount(): Int {
        return dataList?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return dataList?.get(position)
    }

    /**
     * The row id is the record's relateId, or 0 while no list is set.
     */
    override fun getItemId(position: Int): Long {
        return dataList?.get(position)?.relateId ?: 0L
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: AuthManagerAdapter.ViewHolder
        val view: View
        // With no row to recycle, the layout is inflated and its views are looked up once into the
        // tag's holder; recycled rows skip the lookups.
        if (convertView == null) {
            holder = AuthManagerAdapter.ViewHolder()
            view = LayoutInflater.from(MainApplication.appContext).inflate(R.layout.auth_manager_history_item_view, null)
            holder.name = view.findViewById(R.id.auth_manager_list_name) as TextView
            holder.phone = view.findViewById(R.id.auth_manager_list_phone) as TextView
            holder.time = view.findViewById(R.id.auth_manager_list_time_text) as TextView
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as AuthManagerAdapter.ViewHolder
        }

        dataList?.run {
            if(size > 0) {
                val author = this[position]
                holder.name!!.text = author.userName ?: "未知"
                holder.phone!!.text = author.phone ?: "未知"
                val date = DateUtil.getInstance()
                // expiredTime is divided by 1000 before fromTimeStamp, so 1700000000000 is passed
                // as 1700000000.
                date.fromTimeStamp(author.expiredTime / 1000)
                var dateStr = date.toString("yyyy-MM-dd")
                if (dateStr.contains("3100-01-01")) {
                    dateStr = MainApplication.appContext?.getString(R.string.perpetual) ?: dateStr
                }
                holder.time!!.text = MainApplication.appContext?.getString(R.string.valid_time, dateStr)
            }
        }

        return view
    }

    private class ViewHolder {
        var name: TextView? = null
        var phone: TextView? = null
        var time: TextView? = null
    }
}
