/*
 * Nullable total count plus a nullable list of QuaryCouponListResult.QuaryCouponListBean items.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

class UseCouponListResult {
    var total: Int? = null
    var data: ArrayList<QuaryCouponListResult.QuaryCouponListBean>? = null

}
