/*
 * Holds a nullable BodyBean body that stays null until it is filled.
 */
package com.ixdaza.smartvillage.village

import com.ixdaza.smartvillage.model.TenmentPayListDetails

class  HouseLifeFeeListDetailResult {
    var  body: TenmentPayListDetails.BodyBean?=null
}
