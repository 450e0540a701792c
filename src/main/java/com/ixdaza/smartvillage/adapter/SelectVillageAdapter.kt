/*
 * Feeds a list of villages into an AdapterView, with one row per village showing its name, a
 * location line and an index header. The location line joins the province, city, county and
 * address. The data comes in through setData and is read back by the BaseAdapter callbacks. Rows
 * are recycled through a holder stored in each view's tag, and the header label appears only at
 * the first row of each run of equal index values.
 */
package com.ixdaza.smartvillage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.VillageModel

class SelectVillageAdapter : BaseAdapter() {

    /**
     * Null until setData runs, and every override dereferences it with !!, so setData must be
     * called before the view asks for the count, items or rows.
     */
    private var mVillageModels: ArrayList<VillageModel>? = null;

    fun setData(villageModels: ArrayList<VillageModel>) {
        mVillageModels = villageModels
    }

    override fun getCount(): Int {
        return mVillageModels!!.size
    }

    override fun getItem(position: Int): Any {
        return mVillageModels!![position]
    }

    override fun getItemId(position: Int): Long {
        // Row ids come from the village id rather than from the position.
        return mVillageModels!![position].villageId
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: VillageViewHolder
        // 判断getView的数据是否为null
        if (convertView == null) {
            // 实例化方法返回值，加载自定义布局
            convertView = LayoutInflater.from(parent.context).inflate(R.layout.select_village_item_view_layout, null)
            // 创建一个内部类的对象holder
            holder = VillageViewHolder()
            // 获自定义布局控件
            holder.name = convertView.findViewById<View>(R.id.village_name) as TextView
            holder.location = convertView.findViewById<View>(R.id.village_location) as TextView
            holder.tv_index_village =
                convertView.findViewById<View>(R.id.tv_index_village) as TextView
            convertView.setTag(holder)
        } else {
            // 如果getView的控件被setTag，说明是复用的，就可以复用控件
            holder = convertView.tag as VillageViewHolder
        }
        // 给自定义数据赋值
        val villageModel = getItem(position) as VillageModel
        holder.name!!.text = villageModel.villageName
        holder.location!!.text =
            villageModel.province + villageModel.cityName + villageModel.county +
                    villageModel.address
        val index = villageModel.index
        // Header rule: row 0 always shows its index, and a later row shows it only when it differs
        // from the row above, so indexes A, A, B show headers at rows 0 and 2 and hide the one at
        // row 1.
        if (position != 0) {
            val posItem = mVillageModels!![position - 1]
            if (posItem?.index.equals(index)) {
                holder.tv_index_village!!.visibility = View.GONE
            } else {
                holder.tv_index_village!!.visibility = View.VISIBLE
                holder.tv_index_village!!.text = index
            }
        } else {
            holder.tv_index_village!!.visibility = View.VISIBLE
            holder.tv_index_village!!.text = index
        }
        return convertView!!
    }


    private class VillageViewHolder {
        var name: TextView? = null
        var location: TextView? = null
        var tv_index_village: TextView? = null
    }
}
