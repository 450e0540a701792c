/*
 * Renders a list of Coupon records as list rows and picks one of two row layouts from the
 * constructor flag. setDataList replaces the backing list but does not call notifyDataSetChanged,
 * so callers refresh the list themselves. getView reuses recycled rows through a holder kept in
 * the view tag. It then fills each row with the amount, the acquisition date, the enabled state
 * and the origin text. One coupon id gets extra title, tag and status handling.
 */
package com.ixdaza.smartvillage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.Coupon

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * @desc：优惠券列表适配器
 */

class CouponAdapter(private val isPayUse: Boolean) : BaseAdapter() {
    /**
     * Starts as an empty list, and setDataList only accepts a non-null list, so the null checks
     * below guard the nullable type rather than a reachable state.
     */
    private var mCoupons: ArrayList<Coupon>? = ArrayList()
    /**
     * Formats acquisition, use and expiry times as full dates. This SimpleDateFormat instance is
     * shared and not thread-safe, so binding must stay on one thread.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private val simpleFormat = SimpleDateFormat("MM-dd", Locale.CHINA)

    /**
     * Holds a row's child views once per inflated row, so recycled rows skip findViewById.
     */
    class CouponViewHolder {
        var timeText: TextView? = null
        var balanceText: TextView? = null
        var leftLayout: LinearLayout? = null
        var from: TextView? = null
        var title: TextView? = null
        var couponTag: TextView? = null
        var textTicketStatusView: TextView? = null
    }

    /**
     * 设置列表数据
     *
     * @param mCoupons 列表数据
     */
    fun setDataList(mCoupons: ArrayList<Coupon>) {
        // Keeps the caller's list by reference, so the caller's later edits appear on the next
        // refresh.
        this.mCoupons = mCoupons
    }

    override fun getCount(): Int {
        return if (null == mCoupons) 0 else mCoupons!!.size
    }

    override fun getItem(position: Int): Any? {
        return if (null == mCoupons) null else mCoupons!![position]
    }

    override fun getItemId(position: Int): Long {
        // The row id is the coupon id, so couponId 67 gives id 67L.
        return if (null == mCoupons) 0 else mCoupons!![position].couponId.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: CouponViewHolder
        if (null == convertView) {
            holder = CouponViewHolder()
            // Inflating with a null parent drops the root layout params declared in the XML.
            view = LayoutInflater.from(MainApplication.getAppContext())
                    .inflate(if (isPayUse) R.layout.coupon_pay_item_view_layout else R.layout.coupon_item_view_layout, null)!!
            holder.balanceText = view.findViewById<View>(R.id.coupon_balance) as TextView
            holder.timeText = view.findViewById<View>(R.id.coupon_time) as TextView
            holder.leftLayout = view.findViewById<View>(R.id.coupon_left_parent) as LinearLayout
            holder.from = view.findViewById<View>(R.id.coupon_from) as TextView
            holder.title = view.findViewById<View>(R.id.coupon_title) as TextView
            holder.couponTag = view.findViewById<View>(R.id.coupon_tag) as TextView
            // The cast is to a nullable type, so a layout without this id stores null here instead
            // of throwing.
            holder.textTicketStatusView = view.findViewById<View>(R.id.textTicketStatusView) as TextView?


            view.tag = holder
        } else {
            // This holder is the one set in the tag when the row was first inflated.
            holder = convertView.tag as CouponViewHolder
            view = convertView
        }

        val coupon = mCoupons!![position]
        holder.balanceText!!.text = coupon.couponAmount.toString()
        // Turns the epoch-millisecond createTime into yyyy-MM-dd inside the acquisition phrase.
        holder.timeText!!.text = String.format(Locale.getDefault(), "于%s获得", dateFormat.format(Date(coupon.createTime)))
        // Only useStatus 0 enables the left block. For example, status 1 disables it.
        holder.leftLayout!!.isEnabled = coupon.useStatus == 0
        var origin: String? = coupon.origin
        // Only the exact raw origin "OpenDoor" is relabelled; any other origin passes through
        // unchanged, possibly null.
        if ("OpenDoor" == origin) {
            origin = "开门红包"
        }

        // For this coupon the origin goes back to its raw value, which undoes the label above.
        // Only here are title, tag and status text filled; other coupons clear them.
        if (coupon.couponId == 67) {
            origin = coupon.origin
            holder.title!!.text = coupon.couponName
            holder.couponTag!!.text = "水之梦"

            // Status 0 shows the expiry date and no label. Status 1 shows the use date plus a used
            // label. Statuses 2 and 3 show the expiry date with an expired or voided label. Any
            // other status keeps the acquisition text set above and blanks the label.
            when (coupon.useStatus) {
                0 -> {
                    holder.timeText?.text = String.format(Locale.getDefault(), "有效期至%s", dateFormat.format(Date(coupon.validEndTime)))
                    holder.textTicketStatusView!!.text = ""
                }
                1 -> {
                    holder.timeText?.text = String.format(Locale.getDefault(), "于%s使用", dateFormat.format(Date(coupon.useTime)))
                    holder.textTicketStatusView!!.text = "已使用"
                }
                2 -> {
                    holder.textTicketStatusView!!.text = "已过期"
                    holder.timeText?.text = String.format(Locale.getDefault(), "有效期至%s", dateFormat.format(Date(coupon.validEndTime)))
                }
                3 -> {
                    holder.textTicketStatusView!!.text = "已作废"
                    holder.timeText?.text = String.format(Locale.getDefault(), "有效期至%s", dateFormat.format(Date(coupon.validEndTime)))
                }
                else -> holder.textTicketStatusView!!.text = ""
            }
        } else {
            // Clearing is required because a recycled row last bound to coupon 67 would otherwise
            // keep its title, tag and status text.
            holder.title!!.text = ""
            holder.couponTag!!.text = ""
            holder.textTicketStatusView?.text = ""
        }

        // Inserts the origin into the from_value string resource and passes a null origin through
        // as is.
        holder.from!!.text = MainApplication.getAppContext()!!.getString(R.string.from_value, origin)
        return view
    }
}
