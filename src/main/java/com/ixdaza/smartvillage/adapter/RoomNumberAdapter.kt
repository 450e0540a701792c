/*
 * Lists room codes from a room search and filters them by prefix. setDataList stores a new list
 * and clears the saved copy, getView shows each entry's roomCode, and the ArrayFilter returned by
 * getFilter narrows the shown list to codes that start with the typed text. The first filter pass
 * after setDataList copies the full list, so later passes search that copy rather than an already
 * narrowed result. Clicking a row hands its bean to onItemSelectedListener if one is set.
 */
package com.ixdaza.smartvillage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filterable
import android.widget.TextView
import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.RoomNumberResultBean

/**
 * 类的作用：房屋搜索得到的房屋列表
 */
class RoomNumberAdapter : BaseAdapter(), Filterable {



    private var dataList: ArrayList<RoomNumberResultBean.RoomNumberBean>? = null

    /**
     * This is copied from dataList on the first filter pass after each setDataList call, so later
     * filters work from that copy.
     */
    private var mUnfilteredData: ArrayList<RoomNumberResultBean.RoomNumberBean>? = null
    private var mFilter: ArrayFilter? = null

    /**
     * Clearing mUnfilteredData makes the next filter pass copy this new list instead of the old
     * one.
     */
    fun setDataList(dataList: ArrayList<RoomNumberResultBean.RoomNumberBean>) {
        this.dataList = dataList
        mUnfilteredData = null
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return dataList?.run { this.size } ?: 0
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ViewHolder
        // Recycled rows keep their ViewHolder in the view's tag, so the text view lookup only
        // happens on first inflation.
        if (convertView == null) {
            holder = ViewHolder()
            convertView = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.item_room_number, null)
            holder.nameTv = convertView!!.findViewById(R.id.item_room_number_tv) as TextView
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        // The listener is reset on every call so a recycled row reports its current position; the
        // bean is read from dataList at click time.
        convertView.setOnClickListener {
            if (onItemSelectedListener != null) {
                onItemSelectedListener!!.invoke(dataList!![position])
            }
        }

        val bean = dataList!![position]
        if (holder.nameTv != null) {
            holder.nameTv!!.text = bean.roomCode
        }
        return convertView
    }

    /**
     * One ArrayFilter is created on first use and reused afterwards.
     */
    override fun getFilter(): android.widget.Filter {
        if (mFilter == null) {
            mFilter = ArrayFilter()
        }
        return mFilter!!
    }


    inner class ViewHolder {
        internal var nameTv: TextView? = null
    }

    /**
     * Receives the clicked bean; while it is null, clicks do nothing.
     */
    var onItemSelectedListener: ((RoomNumberResultBean.RoomNumberBean) -> Unit)? = null

    private inner class ArrayFilter : android.widget.Filter() {
        /**
         * Android runs this off the main thread. A null prefix becomes an empty string, which
         * every code starts with, so all entries come back. Codes 101, 102 and 201 with prefix
         * "10" give 101 and 102. Matching is case-sensitive, and a null roomCode throws.
         */
        override fun performFiltering(prefix: CharSequence?): FilterResults {
            val results = FilterResults()
            // Requires dataList to be set before the first filter pass after setDataList.
            if (mUnfilteredData == null) {
                mUnfilteredData = ArrayList(dataList!!)
            }

            val prefixString = prefix?.toString() ?: ""
            val newValues = ArrayList<RoomNumberResultBean.RoomNumberBean>(mUnfilteredData!!.size)
            for (roomNumberBean in mUnfilteredData!!) {
                if (roomNumberBean.roomCode!!.startsWith(prefixString))
                    newValues.add(roomNumberBean)
            }
            results.values = newValues
            results.count = newValues.size
            return results
        }

        /**
         * Runs on the main thread and replaces the shown list; an empty result invalidates the
         * data set instead of just reporting a change.
         */
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            dataList = results.values as ArrayList<RoomNumberResultBean.RoomNumberBean>
            if (results.count > 0) {
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }
    }
}
