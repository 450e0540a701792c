/*
 * Describes one mall section: an integer type, several title texts, a link, a seckill time string
 * and the goods listed in it.
 */
package com.ixdaza.smartvillage.bean

class ShoppingMallBean {
    var type: Int = 0
    var title: String? = null
    var littletitle: String? = null
    var linkurl: String? = null
    var seckilltime: String? = null
    var subtitle: String? = null
    var list: ArrayList<ShoppingMallGoodBean>? = null
}
