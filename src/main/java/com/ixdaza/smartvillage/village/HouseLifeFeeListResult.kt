/*
 * Carries the nullable list of pay entries from a bill-list reply.
 */
package com.ixdaza.smartvillage.village

import com.ixdaza.smartvillage.model.TenmentPayBean

import java.util.ArrayList

class HouseLifeFeeListResult {
    var data: ArrayList<TenmentPayBean.BodyBean.DataBean>?= null
}
