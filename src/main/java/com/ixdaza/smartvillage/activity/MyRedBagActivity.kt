/*
 * Shows one red-bag entry passed in the launching intent. The OpenDoor serialized under
 * RED_BAG_KEY supplies a status label and an amount. When its coupon is null, both views keep
 * their layout text.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.OpenDoor

class MyRedBagActivity : BaseActivity() {
    companion object {
        val RED_BAG_KEY = "RED_BAG_KEY"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("我的红包", null)
        val coupon = intent.getSerializableExtra(RED_BAG_KEY) as OpenDoor
        val couponMoneyTv = findViewById<TextView>(R.id.my_red_bag_money)
        val couponStatusTv = findViewById<TextView>(R.id.tenement_discount_coupon)

        if (coupon.coupon != null) {
            // Status 1 and status 2 each pick a string resource; any other status leaves the
            // status view unchanged, while the amount is still set.
            if (coupon.couponStatus == 1) {
                couponStatusTv.text = getString(R.string.tenement_discount_coupon)
            } else if (coupon.couponStatus == 2) {
                couponStatusTv.text = getString(R.string.tenement_discount_money)
            }

            // The !! is covered by the null check above; the amount appears in its plain toString
            // form.
            couponMoneyTv.text = coupon.coupon!!.couponAmount.toString()
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_my_red_bag
    }

}
