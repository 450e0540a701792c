/*
 * Presents coupons in a bottom-anchored dialog and hands the choice back to the fragment that
 * opened it. A tapped row sends its coupon amount and row id to the target fragment's
 * onActivityResult with PayConfirmFragment.PAY_COUPON_RESULT_CODE, then the dialog dismisses
 * itself. The back view sends whatever was last chosen. The caller must set a target fragment
 * before showing the dialog, since sendResult calls it directly.
 */
package com.ixdaza.smartvillage.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.CouponAdapter
import com.ixdaza.smartvillage.model.Coupon
import com.ixdaza.smartvillage.model.UserInfo
import com.ixdaza.smartvillage.util.UIUtils

class PayCouponFragment : DialogFragment() {

    private var mCoupons: ArrayList<Coupon>? = null
    private var mUserInfo: UserInfo? = null
    /**
     * Both values stay 0 until a row is tapped, so backing out first reports an amount and id of
     * 0.
     */
    private var couponMoney: Int = 0
    private var couponId: Long = 0

    private lateinit var adapter: CouponAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments

        // setStyle must run before the dialog is built, which is why it sits in onCreate rather
        // than onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 点击 Dialog 外部支持关闭
        dialog.setCanceledOnTouchOutside(true)

        val win = dialog.window
        if (win != null) {
            win.setGravity(Gravity.BOTTOM)
            // 使 dialog 宽度铺满父控件，高度为 400dp
            val p = win.attributes
            p.width = ViewGroup.LayoutParams.MATCH_PARENT
            p.height = UIUtils.dipToPx(activity, 400)
        }

        val view = inflater!!.inflate(R.layout.fragment_pay_coupon_layout, container, false)
        val listView = view.findViewById<View>(R.id.pay_coupon_listView) as ListView
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // With no coupons held, taps are ignored and no result is sent.
                if (mCoupons == null || mCoupons!!.size == 0) {
                    return
                }
                // The position indexes mCoupons directly, so that list must match the adapter's
                // row order.
                val coupon = mCoupons!![position]
                couponMoney = coupon.couponAmount
                // The id is the one the ListView reports for the row, not a field read from the
                // coupon.
                couponId = id
                sendResult(couponMoney, couponId)
            }
        }
        adapter = CouponAdapter(true)
        listView.adapter = adapter

        val backView = view.findViewById<View>(R.id.pay_coupon_back)
        backView.setOnClickListener {
            sendResult(couponMoney, couponId)
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // An unset mUserInfo gives an empty phone; coupons
        // are requested on every resume.
        getUseCoupon(mUserInfo?.phone ?: "")
    }

    private fun sendResult(couponMoney: Int, couponId: Long) {
        if (activity.supportFragmentManager == null) {
            return
        }
        val intent = Intent()
        intent.putExtra(COUPON_MONEY_KEY, couponMoney)
        intent.putExtra(COUPON_ID_KEY, couponId)
        targetFragment.onActivityResult(targetRequestCode, PayConfirmFragment.PAY_COUPON_RESULT_CODE, intent)
        // Allowing state loss lets the dismiss go through even after the host has saved its state.
        dismissAllowingStateLoss()
    }

    private fun getUseCoupon(phone: String){
    }

    companion object {

        private val TAG = "PayCouponFragment"

        val COUPON_MONEY_KEY = "COUPON_MONEY_KEY"
        val COUPON_ID_KEY = "COUPON_ID_KEY"

        fun newInstance(): PayCouponFragment {
            val fragment = PayCouponFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
