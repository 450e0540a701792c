/*
 * Turns a flat, already sorted list of ContactModel into display rows, putting a letter header
 * before each run of the same index, and builds plain TextView rows in code for both kinds. The
 * row list is rebuilt from list each time RecyclerView asks for the count, so getItemViewType and
 * onBindViewHolder index into rows as of that last count. A tap reports the position in list, not
 * in rows.
 */
package com.ixdaza.smartvillage.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.ixdaza.smartvillage.model.ContactModel

/**
 * Names sorted by pinyin initial, with a letter header row (view type 1, pinned by the list's
 * decoration) before each group. The rows follow the list on every notifyDataSetChanged.
 */
class CityorVillagePinyinAdapter(private val list: ArrayList<ContactModel>, private val listener: CityorVillageListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface CityorVillageListener {
        fun getName(name: String?, position: Int)
    }

    // A header's letter (String) or a ContactModel, in display order.
    private val rows = ArrayList<Any>()

    override fun getItemCount(): Int {
        rows.clear()
        for (model in list) {
            // A header goes before the first model and wherever the index differs from the
            // previous model's; e.g. indexes A, A, B give rows A, m1, m2, B, m3. A null index gets
            // an empty header.
            if (rows.isEmpty() || (rows.last() as? ContactModel)?.index != model.index) rows.add(model.index ?: "")
            rows.add(model)
        }
        return rows.size
    }

    override fun getItemViewType(position: Int) = if (rows[position] is String) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val dp = parent.resources.displayMetrics.density
        val tv = TextView(parent.context)
        tv.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Header rows get less vertical padding than name rows; dp scale by density, so 12 at
        // density 3 gives 36 px.
        val vertical = ((if (viewType == 1) 4 else 12) * dp).toInt()
        tv.setPadding((15 * dp).toInt(), vertical, 0, vertical)
        tv.setBackgroundColor(if (viewType == 1) Color.parseColor("#F6F6F6") else Color.WHITE)
        tv.setTextColor(Color.parseColor(if (viewType == 1) "#999999" else "#1B1B1B"))
        return object : RecyclerView.ViewHolder(tv) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tv = holder.itemView as TextView
        val row = rows[position]
        if (row is ContactModel) {
            tv.text = row.name
            // The position comes from list so the caller's index ignores headers; indexOf returns
            // the first match if equal entries repeat.
            tv.setOnClickListener { listener.getName(row.name, list.indexOf(row)) }
        } else {
            tv.text = row as String
            // Headers reuse recycled views, so a listener set while the view showed a name must be
            // cleared.
            tv.setOnClickListener(null)
        }
    }
}
