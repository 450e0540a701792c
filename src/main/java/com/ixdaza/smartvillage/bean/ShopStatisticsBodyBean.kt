/*
 * Wraps a single shop statistics record under data, which stays null when absent.
 */
package com.ixdaza.smartvillage.bean

class ShopStatisticsBodyBean {
    var data:ShopStatisticsBean?=null
}
