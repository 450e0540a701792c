/*
 * Extends BaseBean with a body that wraps the shop statistics record.
 */
package com.ixdaza.smartvillage.bean

class ShopStatisticsResultBean:BaseBean() {
    var body:ShopStatisticsBodyBean?=null
}
