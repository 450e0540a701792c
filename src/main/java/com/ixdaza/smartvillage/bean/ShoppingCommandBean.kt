/*
 * Holds share data for a goods item: share link, share price, title, user name, head image and
 * goods image URL.
 */
package com.ixdaza.smartvillage.bean

class ShoppingCommandBean {
    var shareUrl: String? = null
    var sharePrice: String? = null
    var title: String? = null
    var userName: String? = null
    var headImg: String? = null
    var goodsImageUrl: String? = null
}
