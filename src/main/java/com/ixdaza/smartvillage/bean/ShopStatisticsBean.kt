/*
 * Holds integer shop counts, such as pending payments or cart items, plus a coupon value kept as a
 * string.
 */
package com.ixdaza.smartvillage.bean

class ShopStatisticsBean {
    var returned: Int = 0
    var coupon: String? = null
    var pendingPayment: Int = 0
    var shoppingCart: Int = 0
    var toBeReceived: Int = 0
    var toBeShipped: Int = 0
}
