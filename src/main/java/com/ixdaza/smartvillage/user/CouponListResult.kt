/*
 * Holds a nullable list of Coupon objects, null until data is assigned.
 */
package com.ixdaza.smartvillage.user

import com.ixdaza.smartvillage.model.Coupon

import java.util.ArrayList

/**
 * 通用券实体
 */
class CouponListResult{
	 var data:ArrayList<Coupon>? = null
}
