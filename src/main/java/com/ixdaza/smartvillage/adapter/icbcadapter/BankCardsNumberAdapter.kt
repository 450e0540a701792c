/*
 * RecyclerView adapter listing bound bank cards with number, bank name and logo, and reporting a
 * tapped card's number through ChoiceBankNumberListener. Data comes only from setDataList; until
 * then getItemCount yields zero rows and nothing is bound.
 */
package com.ixdaza.smartvillage.adapter.icbcadapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.icbcnetwork.IcbcBindBankListResult
import com.ixdaza.smartvillage.util.CircleTransform
import com.squareup.picasso.Picasso

import java.util.ArrayList

/**
 * Desc:银行卡列表信息
 */
class BankCardsNumberAdapter(context: Context,passValueListener: ChoiceBankNumberListener) : RecyclerView.Adapter<BankCardsNumberAdapter.BankCardsNumber>(){
    // 数据源
    var bankData:ArrayList<IcbcBindBankListResult.IcbcBindBankListBean>? = null
    /**
     * Used only as the Picasso context when loading logos.
     */
    var mContext: Context? = context

    var mPassValueListener: ChoiceBankNumberListener? = passValueListener

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): BankCardsNumber {
        val root = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.item_icbcbanknumber, parent, false)
        return BankCardsNumber(root)
    }


    // 绑定内容
    override fun onBindViewHolder(holder: BankCardsNumber?, position: Int) {
        // bankData is non-null here because getItemCount returns 0 while it is null, so no row is
        // bound.
        holder!!.tvBankNumb!!.text = bankData!![position].bankCard

        holder.tvBankNumbName!!.text = bankData!![position].bankName
        val logoUrl = bankData!![position].logoUrl
        // A null or empty logo URL skips the image request; otherwise the logo loads with
        // CircleTransform, with a placeholder meanwhile and a default icon on error.
        if (!TextUtils.isEmpty(logoUrl)){
            Picasso.with(mContext).load(logoUrl).transform(CircleTransform()).error(R.mipmap.icon_photo_default).placeholder(R.mipmap.icon_wechat_wd).into(holder.ivBankNumbLogo)
        }

        // Reads the number back from the view, so the listener receives the bankCard text set
        // above.
        holder.itemView.setOnClickListener { _ ->
            mPassValueListener!!.getValue(holder.tvBankNumb!!.text.toString())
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
    fun setDataList(bankList: ArrayList<IcbcBindBankListResult.IcbcBindBankListBean>){
        // Keeps the caller's list itself and does not notify the adapter, so refresh the adapter
        // after calling this.
        bankData = bankList
    }

    // 接口
    interface ChoiceBankNumberListener{
        fun getValue(value: String)
    }

    class BankCardsNumber(itemView: View?) : RecyclerView.ViewHolder(itemView){
        var tvBankNumbName: TextView? = itemView!!.findViewById(R.id.tvBankNumbName) as TextView
        var tvBankNumb: TextView? = itemView!!.findViewById(R.id.tvBankNumb) as TextView
        var ivBankNumbLogo: ImageView? = itemView!!.findViewById(R.id.ivBankNumbLogo) as ImageView
    }
}
