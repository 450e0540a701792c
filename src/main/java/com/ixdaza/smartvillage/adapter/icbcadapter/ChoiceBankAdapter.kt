/*
 * RecyclerView adapter listing banks by name in the item_occupation row layout, passing the shown
 * name and that row's bankCode to PassValueChoiceBankListener on tap. Rows come from the list
 * given to setDataList; with none set, getItemCount returns zero.
 */
package com.ixdaza.smartvillage.adapter.icbcadapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.icbcnetwork.IcbcBankInfoResult

import java.util.ArrayList

/**
 * Desc:选择银行
 */
class ChoiceBankAdapter(context: Context,passValueListener: PassValueChoiceBankListener) : RecyclerView.Adapter<ChoiceBankAdapter.ChoiceBankViewHolder>(){
    // 数据源
    var bankData:ArrayList<IcbcBankInfoResult.IcbcBankInfoBean>? = null
    var mContext: Context? = context

    var mPassValueListener: PassValueChoiceBankListener? = passValueListener

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ChoiceBankViewHolder {
        val root = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.item_occupation, parent, false)
        return ChoiceBankViewHolder(root)
    }


    // 绑定内容
    override fun onBindViewHolder(holder: ChoiceBankViewHolder?, position: Int) {
        // Only the name is shown; the bank code is read from the data when the row is clicked.
        holder!!.tvOccupationName!!.text = bankData!![position].bankName


        holder.itemView.setOnClickListener { _ ->
            val listener = mPassValueListener!!
            val name = holder.tvOccupationName!!.text.toString()
            // bankCode must be non-null, since the listener takes a non-null String.
            val bankCode = bankData!![position].bankCode!!
            listener.getValue(name, bankCode)
        }
    }

    // 获取ItemCount
    override fun getItemCount(): Int {
        return if (bankData == null){
            0
        } else {
            bankData!!.size
        }
    }

    // 设置数据
    fun setDataList(bankList: ArrayList<IcbcBankInfoResult.IcbcBankInfoBean>){
        // Keeps the given list by reference without notifying; refresh the adapter afterwards.
        bankData = bankList
    }

    // 接口
    interface PassValueChoiceBankListener{
        fun getValue(value: String, valueCode:String)
    }

    /**
     * Finds the single name view once per holder, so binding only sets its text.
     */
    class ChoiceBankViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView){
        var tvOccupationName: TextView? = itemView!!.findViewById(R.id.tvOccupationName) as TextView
    }
}
