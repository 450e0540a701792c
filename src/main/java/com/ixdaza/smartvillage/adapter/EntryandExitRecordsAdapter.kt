/*
 * Fills a RecyclerView with parking entry and exit records, each row showing its entry time as
 * month-day and hour-minute, plus the guard name. A year-month header is drawn above a row only
 * when it is the first row or its carInTime falls in a different year or month than the row
 * before. Rows of the same month therefore appear grouped when the list is sorted by time.
 * setDataList only stores the list reference that getItemCount and onBindViewHolder read.
 */
package com.ixdaza.smartvillage.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.ParkingEntryExitRecordsListBean.ParkingEntryExitRecordsBean
import com.ixdaza.smartvillage.util.DateUtil

import java.util.ArrayList

/**
 * Description:  出入记录列表 adapter
 */
class EntryandExitRecordsAdapter(context: Context) : RecyclerView.Adapter<EntryandExitRecordsAdapter.EntryandExitViewHolder>() {
    /**
     * Stays null until setDataList is called, and getItemCount reports that as zero rows.
     */
    private var parkingRecordsData: ArrayList<ParkingEntryExitRecordsBean>? = null

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): EntryandExitViewHolder {
        // 使用LayoutInflater加载布局文件，得到View对象
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_entryandexitrecords,null)
        return EntryandExitViewHolder(view)
    }

    override fun getItemCount(): Int {
        return parkingRecordsData?.size ?: 0
    }

    override fun onBindViewHolder(holder: EntryandExitViewHolder?, position: Int) {
        val bean = parkingRecordsData!![position] ?: return
        val dateUtil = DateUtil.getInstance()
        // carInTime is a millisecond timestamp; the header, the detail time and the month
        // comparison below are all read from this instance.
        dateUtil.fromTimeStampMsec(bean.carInTime!!)
        //显示出入时间的年月
        holder!!.entryexit_time_year_month!!.text = dateUtil.toString("yyyy年MM月")
        //控制年月布局的显示，以前的显示时，同月即不显示
        if (parkingRecordsData!!.size > 1 && position > 0) {
            val formerBean = parkingRecordsData!![position - 1]
            val formerDateUtil = DateUtil.getInstance()
            formerDateUtil.fromTimeStampMsec(formerBean.carInTime!!)
            // For example, a previous row in month 3 and this row in month 3 of the same year hide
            // the header, while a previous row in month 2 shows it.
            if (formerDateUtil.getYear() == dateUtil.getYear() && formerDateUtil.getMonth() == dateUtil.getMonth()){
                holder!!.entryexit_time_year_month!!.visibility = View.GONE
            }else {
                holder!!.entryexit_time_year_month!!.visibility = View.VISIBLE
            }
        }else {
            // Visibility is set on every path because recycled holders keep the last value.
            holder!!.entryexit_time_year_month!!.visibility = View.VISIBLE
        }

        //显示出入时间
        holder!!.entryexit_time_details!!.text = dateUtil.toString("MM-dd HH:mm")
        holder!!.entryexit_content!!.text = bean.guardName
    }

    //    存数据的集合
    fun setDataList(pEERData: ArrayList<ParkingEntryExitRecordsBean>) {
        parkingRecordsData = pEERData
    }
    //    定义ViewHolder内部类
    class EntryandExitViewHolder : RecyclerView.ViewHolder {
        //        获取布局文件所有控件
        var entryexit_time_year_month: TextView? = null
        var entryexit_time_details: TextView? = null
        var entryexit_content: TextView? = null

        constructor(itemView: View?) : super(itemView) {
            //            加载控件
            if (itemView != null) {
                entryexit_time_year_month = itemView.findViewById(R.id.entryexit_time_year_month) as TextView
                entryexit_time_details = itemView.findViewById(R.id.entryexit_time_details) as TextView
                entryexit_content = itemView.findViewById(R.id.entryexit_content) as TextView
            }
        }
    }
}
