/*
 * Lists coupons in a RecyclerView. Each row shows the gift name, a fixed quantity label and the
 * seller logo loaded with Picasso. Data arrives through setDataList, onCreateViewHolder inflates
 * the rows and onBindViewHolder fills them. A tap on a row reports its position to the
 * CouponUseItemClickListener given at construction.
 */
package com.ixdaza.smartvillage.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.QuaryCouponListResult
import com.squareup.picasso.Picasso

class CounponUseAdapter(context: Context, couponUseItemClickListener: CouponUseItemClickListener) : RecyclerView.Adapter<CounponUseAdapter.CounponUseViewHolder>() {
    private var mCouponListData: ArrayList<QuaryCouponListResult.QuaryCouponListBean>? = null
    private var mContext: Context
    private var mClickListener: CouponUseItemClickListener? = null

    init{
        mContext = context
        mClickListener = couponUseItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CounponUseViewHolder {
        // Inflating against the parent without attaching it lets the item layout's own layout
        // params apply.
        val itemView = LayoutInflater.from(parent!!.context).inflate(R.layout.item_couponuse, parent, false)
        return CounponUseViewHolder(itemView)
    }

    /**
     * The list is replaced without any notification, so the caller has to trigger the refresh.
     */
    fun setDataList(redCouponListData: ArrayList<QuaryCouponListResult.QuaryCouponListBean>) {
        mCouponListData = redCouponListData
    }

    override fun getItemCount(): Int {
        return mCouponListData?.size ?: 0
    }

    override fun onBindViewHolder(holder: CounponUseViewHolder?, position: Int) {
        holder!!.sellerAddress!!.text = mCouponListData!![position].giftName
        holder.desc!!.text ="x1"

        val shopLogo = mCouponListData!![position].sellerLogo
        // A null or empty logo skips the Picasso request and leaves the image view as it is.
        // Otherwise the placeholder shows while the logo loads, and the error icon shows if
        // loading fails.
        if(!TextUtils.isEmpty(shopLogo)){
                Picasso.with(mContext).load(shopLogo)
                    .error(R.mipmap.icon_photo_default)
                    .placeholder(R.mipmap.icon_wechat_wd)
                    .into(holder.ivSellerLogo)
        }

        // getItem receives the position bound here, which the listener captures.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(mClickListener != null){
                    mClickListener!!.getItem(position)
                }
            }
        })
    }

    class CounponUseViewHolder : RecyclerView.ViewHolder {
        var sellerAddress: TextView? = null
        var desc: TextView? = null
        var ivSellerLogo: ImageView? = null
        /**
         * Each lookup is cast to its view type, so the item layout must contain all three ids with
         * those view types.
         */
        constructor(itemView: View?) : super(itemView) {
            this.sellerAddress = itemView?.findViewById(R.id.tvSellerAddress) as TextView
            this.desc = itemView?.findViewById(R.id.tvDesc) as TextView
            this.ivSellerLogo = itemView?.findViewById(R.id.ivSellerLogo) as ImageView
        }
    }

    interface CouponUseItemClickListener {
        fun getItem(position: Int)
    }

}
