/*
 * Lists Realm-backed door records, with each row showing a location name and an online or offline
 * status. setDataList keeps the list by reference. clearData empties that same list, which also
 * empties the caller's list. getView reuses recycled rows through a holder stored in the view tag.
 */
package com.ixdaza.smartvillage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.DoorBean

import io.realm.RealmList

/**
 * @desc：门禁列表适配器
 */

class DoorPermissionListAdapter : BaseAdapter() {
    /**
     * Stays null until setDataList runs, and while null getCount returns 0 and getItem returns
     * null.
     */
    private var dataList: RealmList<DoorBean>? = null

    private class ViewHolder {
        var doorName: TextView? = null
        var status: TextView? = null
    }

    /**
     * 设置列表数据
     *
     * @param dataList 列表数据
     */
    fun setDataList(dataList: RealmList<DoorBean>) {
        this.dataList = dataList
    }

    override fun getCount(): Int {
        return dataList?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return dataList?.get(position)
    }

    override fun getItemId(position: Int): Long {
        // The row id is the door's switchId.
        return if (null == dataList) 0L else dataList!![position]!!.switchId.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (null == convertView) {
            // Inflating with a null parent ignores the root layout params from the XML.
            view = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.fragment_access_door_list_item_view_layout, null)!!
            holder = ViewHolder()
            holder.doorName = view.findViewById<View>(R.id.fragment_access_door_list_item_name) as TextView
            holder.status = view.findViewById<View>(R.id.fragment_access_door_list_item_status) as TextView
            view.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            view = convertView
        }
        val doorBean = dataList!![position]
        holder.doorName?.text = doorBean!!.location
        // Status 1 selects both text views and shows the online string; any other value, such as
        // 0, leaves them unselected and shows offline.
        holder.doorName?.isSelected = doorBean.status == 1
        holder.status?.isSelected = doorBean.status == 1
        holder.status?.setText(if (doorBean.status == 1) R.string.online else R.string.offline)
        return view
    }


    /**
     * 清空列表数据
     */
    fun clearData() {
        // When the list is managed by Realm, clear must run inside a write transaction. Callers
        // must also refresh the list view afterwards.
        if (dataList != null) {
            dataList!!.clear()
        }
    }
}
