/*
 * Lists RoomBean rooms as rows showing village name and room info, and highlights the row whose
 * roomId matches the account's current room. setDataList stores the list and takes a snapshot of
 * HaAccountManager's roomId at that moment. The highlight therefore follows a later room change
 * only after setDataList is called again. getView recycles rows with a private ViewHolder kept in
 * the view tag and reads the same list as getCount and getItem.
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
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.util.HaAccountManager

class HouseListAdapter : BaseAdapter() {
    private var dataList: List<RoomBean>? = null
    /**
     * Room id read from the account manager on the last setDataList call; 0 before then.
     */
    private var selectRoomId: Long = 0
    fun setDataList(dataList: List<RoomBean>) {
        this.dataList = dataList
        selectRoomId = HaAccountManager.getManager().roomId
    }

    override fun getCount(): Int {
        return if (dataList == null) 0 else dataList!!.size
    }

    override fun getItem(position: Int): Any? {
        return if (dataList == null) null else dataList!![position]
    }

    override fun getItemId(position: Int): Long {
        // Uses roomId as the stable row id; 0 when no list is set.
        return if (dataList == null) 0 else dataList!![position].roomId
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: ViewHolder
        var update: View?
        if (convertView == null) {
            viewHolder = ViewHolder()
            // The row is inflated from the application context with no parent, so it is not
            // attached to a parent here.
            update = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.dialog_house_item_view_layout, null)
            viewHolder.house_item_parent = update!!
                .findViewById(R.id.house_item_parent) as LinearLayout
            viewHolder.villageName = update.findViewById(R.id.dialog_house_list_villageName) as TextView
            viewHolder.houseName = update.findViewById(R.id.dialog_house_list_houseName) as TextView
            update.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
            update = convertView
        }
        val roomBean = dataList!![position]
        if (roomBean != null) {
            viewHolder.villageName?.setText(
                if (roomBean.villageName != null) roomBean.villageName else ""
            )
            viewHolder.houseName?.setText(if (roomBean.roomInfo != null) roomBean.roomInfo else "")
            // Assigning true or false on every row clears any selection left on a recycled view.
            // For example, with selectRoomId 12, only the row whose roomId is 12 ends up selected.
            viewHolder.house_item_parent!!.isSelected = roomBean.roomId == selectRoomId
        }
        return update
    }

    private class ViewHolder {
        var villageName: TextView? = null
        var houseName: TextView? = null
        var house_item_parent: LinearLayout? = null
    }
}
