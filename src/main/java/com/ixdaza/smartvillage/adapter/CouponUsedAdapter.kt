/*
 * Feeds a RecyclerView with coupon list beans. Each row shows the gift name, a fixed quantity text
 * and a seller logo loaded with Picasso. The constructor keeps the context for Picasso and a
 * listener that receives the tapped position. setDataList swaps the list in by reference without
 * notifying the RecyclerView, so callers trigger the refresh. onCreateViewHolder inflates each
 * row, and the holder resolves its three views once for later binds.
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

class CouponUsedAdapter// Constructor 构造器
(context: Context, couponUsedItemClickListener: CouponUsedAdapter.CouponUsedItemClickListener) : RecyclerView.Adapter<CouponUsedAdapter.CounponUsedViewHolder>() {
    private var mContext: Context? = null
    private var mClickListener: CouponUsedItemClickListener? = null
    // Stays null until setDataList runs, and getItemCount reports 0 in that state, so no bind
    // happens without data.
    private var mCouponListData: ArrayList<QuaryCouponListResult.QuaryCouponListBean>? = null

    /**
     * &#064;desc ClickListener 回调接口
     */
    interface CouponUsedItemClickListener {
        /**
         * Receives the adapter position of the tapped row, not the bean itself.
         */
        fun getItem(position: Int)
    }

    init {
        mContext = context
        mClickListener = couponUsedItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CounponUsedViewHolder {
        // Passing the parent with attachToRoot false keeps the XML layout params while leaving
        // attachment to the RecyclerView.
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_couponuse, parent, false)
        return CounponUsedViewHolder(view)
    }


    /**
     * 设置列表数据
     *
     * @param redCouponListData 列表数据
     */
    fun setDataList(redCouponListData: ArrayList<QuaryCouponListResult.QuaryCouponListBean>) {
        mCouponListData = redCouponListData
    }

    override fun getItemCount(): Int {
        return if (null == mCouponListData) 0 else mCouponListData!!.size
    }

    override fun onBindViewHolder(holder: CounponUsedViewHolder?, position: Int) {
        //设置数据项
        holder!!.sellerAddress!!.text = mCouponListData!![position].giftName
        // Every row shows the same quantity label, whatever the bean holds.
        holder.desc!!.text = "x1"

        //设置图片
        val sellerLogo = mCouponListData!![position].sellerLogo
        //使用Picasso加载网络图片
        if (!TextUtils.isEmpty(sellerLogo)) {
            // A null or empty logo shows the default image without loading. The placeholder
            // shows while loading, and the error image shows on failure.
            Picasso
                    .with(mContext)
                    .load(sellerLogo)
                    .error(R.mipmap.icon_photo_default)
                    .placeholder(R.mipmap.icon_wechat_wd)
                    .into(holder.ivSellerLogo)
        } else {
            // Cancelling stops an earlier load for this recycled view from overwriting the default
            // image once it finishes.
            Picasso.with(mContext).cancelRequest(holder.ivSellerLogo!!)
            holder.ivSellerLogo!!.setImageResource(R.mipmap.icon_photo_default)
        }

        //为itemView设置点击监听事件
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mClickListener?.getItem(position)
            }
        })
    }

    /**
     * @desc ViewHolder
     */
    class CounponUsedViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        var sellerAddress: TextView? = null
        var desc: TextView? = null
        var ivSellerLogo: ImageView? = null

        // Constructor
        init {
            // 获取item的View
            this.sellerAddress = itemView?.findViewById<View>(R.id.tvSellerAddress) as TextView
            this.desc = itemView?.findViewById<View>(R.id.tvDesc) as TextView
            this.ivSellerLogo = itemView?.findViewById<View>(R.id.ivSellerLogo) as ImageView
        }
    }
}
