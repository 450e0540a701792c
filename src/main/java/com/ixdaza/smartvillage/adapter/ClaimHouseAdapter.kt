/*
 * Lists VillageBean.VillageResultBean entries in a RecyclerView in one of two modes fixed at
 * construction. Claim-house rows show a village name, and search rows add province, city and
 * county. Every position reports the same view type, the ordinal of itemType, so
 * onCreateViewHolder inflates a single layout for the whole list. setDataList and setSpanStr hold
 * the data and search text that are read at bind time. A tap on a row hands that row's bean to the
 * ClaimHouseAdapterCallBack.
 */
package com.ixdaza.smartvillage.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.VillageBean
import com.ixdaza.smartvillage.util.ShapeUtil
import com.ixdaza.smartvillage.widget.boldspannable.BoldSearchUtils

class ClaimHouseAdapter(var context: Context, var itemType: ITME_TYPE, var claimHouseAdapterCallBack:
ClaimHouseAdapterCallBack)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private var dataList: ArrayList<VillageBean.VillageResultBean>? = null

    /**
     * Search text to highlight in search-mode names; null or empty turns highlighting off.
     */
    private var spanStr: String? = null

    enum class ITME_TYPE{
        ITME_TYPE_CLAIM_HOUSE,// 认领房屋item
        ITME_TYPE_CLAIM_SEARCH// 搜索图item
    }

    interface ClaimHouseAdapterCallBack{
         fun onItemClickListener(bean: VillageBean.VillageResultBean)
    }

    /**
     * Stores the reference without notifying; call notifyDataSetChanged afterwards, and set it
     * before any bind since onBindViewHolder reads it with !!.
     */
    fun setDataList(dataList: ArrayList<VillageBean.VillageResultBean>) {
        this.dataList = dataList
    }

    fun setSpanStr(spanStr: String) {
        this.spanStr = spanStr
    }

    override fun getItemViewType(position: Int): Int {
        // The ordinal is the view type, so ITME_TYPE_CLAIM_HOUSE gives 0 and
        // ITME_TYPE_CLAIM_SEARCH gives 1, matching the checks in onCreateViewHolder.
        return itemType.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        if(viewType == ITME_TYPE.ITME_TYPE_CLAIM_HOUSE.ordinal){
            val view = LayoutInflater.from(context).inflate(R.layout.item_claim_house,null)
            return ClaimHouseViewHolder(view)
        }else if(viewType == ITME_TYPE.ITME_TYPE_CLAIM_SEARCH.ordinal){
            val view = LayoutInflater.from(context).inflate(R.layout.item_claim_search,null)
            return ClaimSearchViewHolder(view)
        }else{
            return null
        }
    }

    override fun getItemCount(): Int {
        return dataList?.size?:0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val bean =  dataList!![position]
        if(holder is ClaimHouseViewHolder){
            //0 是离我最近的
            if(position == 0) {
                // The suffix's gray colour and 30px size spans start at the name's length, so only
                // the suffix is styled; a four-character name is followed by spans from offset 4
                // to the end.
                val contentStr = SpannableString("${bean.villageName} (距离最近) ")
                contentStr.setSpan(ForegroundColorSpan(Color.parseColor("#444444")),
                        bean.villageName?.length?:0,
                        contentStr.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                contentStr.setSpan(AbsoluteSizeSpan(30),
                        bean.villageName?.length?:0,
                        contentStr.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.nameTv.text = contentStr
            }else {
                holder.nameTv.text = bean.villageName
            }
            // The listener is set on every bind, so a recycled row reports the bean of its current
            // position.
            holder.houseLl.setOnClickListener {
                claimHouseAdapterCallBack.onItemClickListener(bean)
            }
            ShapeUtil.setViewBackGround(holder.houseLl,null,"#F6F6F6",0)
        }else if(holder is ClaimSearchViewHolder){
            // Bold highlighting is used only when spanStr is non-empty and appears in the name.
            // For example, spanStr "Park" highlights "Green Park", while "Lake" leaves it plain.
            if((spanStr?.length?:0) > 0 && bean != null) {
                if (bean.villageName?.contains(spanStr ?: "") == true) {
                    // 搜索的名字
                    holder.nameTv.text = BoldSearchUtils.changeSearchContentStyle(bean.villageName, spanStr)
                } else {
                    holder.nameTv.text = bean.villageName
                }
            }else{
                holder.nameTv.text = bean.villageName
            }
            // The parts are joined by single spaces, and the string template prints any null part
            // as "null".
            holder.addressTv.text = "${bean.province} ${bean.cityName} ${bean.county}"
            holder.searchLl.setOnClickListener {
                claimHouseAdapterCallBack.onItemClickListener(bean)
            }
            // The background is applied through ShapeUtil with colour #F6F6F6 on every bind, just
            // as for claim-house rows.
            ShapeUtil.setViewBackGround(holder.searchLl,null,"#F6F6F6",0)
        }
    }

    /**
     * 认领房屋的布局
     */
    private class ClaimHouseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameTv: TextView = itemView.findViewById(R.id.item_claim_house_tv) as TextView
        var houseLl: LinearLayout = itemView.findViewById(R.id.item_claim_house_ll) as LinearLayout
    }

    /**
     * 搜索的布局
     */
    private class ClaimSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var searchLl: LinearLayout = itemView.findViewById(R.id.item_claim_search_ll) as LinearLayout
        var nameTv: TextView = itemView.findViewById(R.id.item_claim_search_name_tv) as TextView
        var addressTv: TextView = itemView.findViewById(R.id.item_claim_search_address_tv) as TextView
    }
}
