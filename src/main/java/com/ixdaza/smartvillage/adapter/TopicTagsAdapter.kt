/*
 * Supplies topic tags to a CustomAdapter-based view group, drawing each tag as a label whose
 * colours follow its checked flag. setDataList copies the list and asks for a redraw. The count
 * and item lookups treat a list that was never set as empty. Rows are recycled through a holder
 * kept in the view tag.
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
import com.ixdaza.smartvillage.bean.TopicTagBean

class TopicTagsAdapter(context: Context) : CustomAdapter() {


    private var dataList: ArrayList<TopicTagBean>? = null
    var context: Context = context
    fun setDataList(dataList: ArrayList<TopicTagBean>) {
        // The adapter keeps its own copy, so emptying the old list never touches the caller's list.
        this.dataList?.clear()
        this.dataList = ArrayList(dataList)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return dataList?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return dataList?.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Tag ids are widened to Long, and a missing list or tagId yields 0.
        return dataList?.get(position)?.tagId?.toLong() ?: 0
    }

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View {
        var convertView = view
        val holder: ViewHolder?

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hobbys, viewGroup, false)
            holder = ViewHolder()
            holder.hobbysTv = convertView.findViewById(R.id.item_hobby_tv)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        val topicTagBean = dataList?.get(position)
        // Only an explicit true counts as checked, so false or a null bean gets the gray
        // background and dark text.
        if (topicTagBean?.isChecked == true) {
            holder.hobbysTv?.setBackgroundResource(R.drawable.shape_bg_blue_3)
            holder.hobbysTv?.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            holder.hobbysTv?.setBackgroundResource(R.drawable.shape_bg_gray_3)
            holder.hobbysTv?.setTextColor(Color.parseColor("#1B1B1B"))
        }
        // A null bean or tag name leaves the label empty instead of showing stale text from the
        // recycled view.
        holder.hobbysTv?.text = topicTagBean?.tagName ?: ""
        return convertView!!
    }
    class ViewHolder {
        var hobbysTv: TextView? = null
    }
}
