/*
 * Callback through which a source reports its current coupon count.
 */
package com.ixdaza.smartvillage.fragment

interface ICouponChangedListener {
     fun couponChanged(eventsource: Any, couponNumber: Int)
}
