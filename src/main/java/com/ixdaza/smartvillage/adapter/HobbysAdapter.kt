/*
 * Supplies one tag-style view per HobbysResultBean to a CustomAdapter-based list and styles each
 * view by its checked flag. setDataList swaps the backing list, and getCount, getItem and getView
 * then read that same list. A null list reads as zero items. Views are recycled through a
 * ViewHolder stored in the view tag, so getView restyles every field on each call.
 */
package com.ixdaza.smartvillage.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.custom.vg.list.CustomAdapter
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.HobbysResultBean

class HobbysAdapter(var context: Context) : CustomAdapter() {


    private var dataList: ArrayList<HobbysResultBean>? = null

    fun setDataList(dataList: ArrayList<HobbysResultBean>) {
        // Empties the list passed in on the previous call before a different list replaces it.
        if (this.dataList !== dataList) this.dataList?.clear()
        this.dataList = dataList
        notifyDataSetChanged()
    }


    override fun getCount(): Int {
        // Returns 0 until setDataList has been called.
        return dataList?.size?:0

    }

    override fun getItem(position: Int): Any? {

        return dataList?.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Falls back to 0 when the list, the item or its id is null.
        return dataList?.get(position)?.id?.toLong()?:0
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {


        val view: View
        val holder: ViewHolder
        // A null convertView means there is no recycled row, so item_hobbys is inflated and its
        // TextView is cached in a new holder through the tag. Otherwise the holder set earlier is
        // read back from the tag.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_hobbys, viewGroup, false)
            holder = ViewHolder()

            holder.hobbysTv = view.findViewById(R.id.item_hobby_tv) as TextView?
            view.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            view = convertView
        }
        val data = dataList?.get(position)

       // Both branches set the background and text colour because a recycled view may still carry
       // the other state. A null item is styled as unchecked.
       if (data?.isChecked == true){
           holder.hobbysTv?.setBackgroundResource(R.drawable.shape_bg_blue_3)
           holder.hobbysTv?.setTextColor(Color.parseColor("#FFFFFF"))
       }else{
           holder.hobbysTv?.setBackgroundResource(R.drawable.shape_bg_gray_3)
           holder.hobbysTv?.setTextColor(Color.parseColor("#1B1B1B"))
       }
        // A missing item or hobby shows an empty string.
        holder.hobbysTv?.setText(data?.hobby?:"")

        return view

    }

    class ViewHolder {
        var hobbysTv: TextView? = null
    }
}
