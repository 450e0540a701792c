/*
 * Shows contacts as name and phone rows and narrows them by prefix through Android's Filter
 * mechanism. mContactsList holds the rows on screen. The first filter run copies it into
 * mUnfilteredData, and each run searches that copy, writes the matches back into mContactsList and
 * then notifies the widget. A tap on a row passes the contact at that position to
 * onItemSelectedListener.
 */
package com.ixdaza.smartvillage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.ContactInfo

class ContactsAdapter(var mContactsList: ArrayList<ContactInfo>?) : BaseAdapter(), Filterable {
    var onItemSelectedListener: ((ContactInfo) -> Unit)? = null
    /**
     * Snapshot that later filters search. It is only assigned while null, so a list given to
     * setDataList after the first filter run is not what the filter searches.
     */
    private var mUnfilteredData: ArrayList<ContactInfo>? = null
    private var mFilter: ArrayFilter? = null

    fun setDataList(mContactsList: ArrayList<ContactInfo>) {
        this.mContactsList = mContactsList
    }

    override fun getCount(): Int {
        return mContactsList?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View? = null
        val holder: ViewHolder
        if (convertView == null) {
            holder = ViewHolder()
            view = LayoutInflater.from(MainApplication.appContext).inflate(R.layout.contact_item_view_layout, null)
            holder.phone = view!!.findViewById(R.id.contact_item_phone) as TextView
            holder.name = view.findViewById(R.id.contact_item_name) as TextView
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        // A new listener is set on each bind, so it holds this call's position. On a tap it reads
        // mContactsList, which after filtering is the filtered list.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onItemSelectedListener?.invoke(mContactsList!![position])
            }
        })

        val contactInfo = mContactsList!![position]
        holder.name!!.text = contactInfo.name
        holder.phone!!.text = contactInfo.phone
        return view
    }

    override fun getFilter(): Filter {
        if (mFilter == null) {
            mFilter = ArrayFilter()
        }
        return mFilter!!
    }

    internal inner class ViewHolder {
        internal var phone: TextView? = null
        internal var name: TextView? = null
    }

    private inner class ArrayFilter : Filter() {
        override fun performFiltering(prefix: CharSequence?): Filter.FilterResults {
            val results = Filter.FilterResults()
            if (mUnfilteredData == null) {
                mUnfilteredData = ArrayList(mContactsList!!)
            }
            // A null prefix becomes the empty string, which every name starts with, so clearing
            // the filter brings back all contacts.
            val mPrefix = prefix?.toString() ?: ""
            val unfilteredValues = mUnfilteredData
            val count = unfilteredValues!!.size
            val newValues = ArrayList<ContactInfo>(count)

            for (i in unfilteredValues) {
                // The match is case-sensitive and checks the start of either field. For example,
                // prefix "13" keeps a contact whose phone is "139..." whatever its name is.
                if (i.name.startsWith(mPrefix) || i.phone.startsWith(mPrefix)) {
                    newValues.add(i)
                }
            }

            results.values = newValues
            results.count = newValues.size
            return results
        }

        /**
         * Android runs this on the UI thread after performFiltering has finished on a worker
         * thread.
         */
        override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults) {
            //noinspection unchecked
            mContactsList = results.values as ArrayList<ContactInfo>
            // An empty result invalidates the data set instead of only reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }
    }
}
