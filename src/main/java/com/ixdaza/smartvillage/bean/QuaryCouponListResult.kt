/*
 * Extends BaseBean with a nullable body whose CouponResult pairs a total with a list of
 * QuaryCouponListBean entries; every nested field starts null, so a missing value differs from an
 * empty string.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

class QuaryCouponListResult : BaseBean() {

     var body: CouponResult? = null

     class CouponResult {
          /**
           * Int? rather than Int, so a missing total stays null instead of reading as 0.
           */
          var total: Int? = null
          var data: ArrayList<QuaryCouponListBean>? = null


     }

     class QuaryCouponListBean {

          var id: String? = null
          var adId: String? = null
          var giftCode: String? = null
          var status: String? = null
          var flag: String? = null
          var mobile: String? = null

          var createTime: String? = null
          var type: String? = null
          var giftName: String? = null
          var desc: String? = null

          var sellerName: String? = null
          var sellerAddress: String? = null
          var sellerLogo: String? = null

     }

     class Head {
          var sequenceCode: String? = null
          var status: String? = null
          var errorMessage: String? = null
          var responseTime: String? = null
     }
}
