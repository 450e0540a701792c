/*
 * Feeds claim records to a list widget: the caller passes a list through setDataList, the count
 * and item lookups read it, and getView fills each row with the record's village name, room
 * description and status text. Each row keeps its child views in a ViewHolder stored as the view's
 * tag, so a reused row skips the lookups.
 */
package com.ixdaza.smartvillage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.ClaimRoomModel

class ClaimRecordAdapter : BaseAdapter() {
    private var dataList: ArrayList<ClaimRoomModel>? = null

    /**
     * Only the reference is swapped. The widget redraws once the caller calls
     * notifyDataSetChanged.
     */
    fun setDataList(dataList: ArrayList<ClaimRoomModel>) {
        this.dataList = dataList
    }

    override fun getCount(): Int {
        return if (dataList == null) 0 else dataList!!.size
    }

    override fun getItem(position: Int): Any? {
        return if (dataList == null) null else dataList!![position]
    }

    override fun getItemId(position: Int): Long {
        // Row ids come from roomId, so two records for the same room share an id.
        return if (dataList == null) 0 else dataList!![position].roomId
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var view: View? = convertView
        // A null convertView means there is no row to reuse, so a new one is inflated and given a
        // holder. Otherwise the holder is read back from the tag.
        if (null == convertView) {
            holder = ViewHolder()
            view = LayoutInflater.from(MainApplication.appContext).inflate(R.layout.claim_record_item_view_layout, null)
            holder.claim_item_parent = view!!.findViewById(R.id.claim_record_item_parent) as LinearLayout
            holder.name = view.findViewById(R.id.claim_record_list_villageName) as TextView
            holder.location = view.findViewById(R.id.claim_record_list_houseName) as TextView
            holder.status = view.findViewById(R.id.claim_record_list_status) as TextView
            view.tag = holder
        } else {
            holder = view!!.tag as ViewHolder
        }

        val claimRecordModel = dataList!![position]
        if (claimRecordModel != null) {
            holder.name!!.text = claimRecordModel.villageName
            holder.location!!.text = claimRecordModel.roomDesc
            holder.status!!.text = claimRecordModel.statusDesc
            // The status view is put in the selected state only when status equals 1, and any
            // state-list resource on it can react to that.
            holder.status?.setSelected(claimRecordModel.status == 1)
        }

        return view
    }

    private class ViewHolder {
        var claim_item_parent: LinearLayout? = null
        var name: TextView? = null
        var location: TextView? = null
        var status: TextView? = null
    }
}
