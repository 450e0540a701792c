/*
 * One goods entry in a mall section, holding an image URL, a title, the prices as strings, a
 * command, a link and an id.
 */
package com.ixdaza.smartvillage.bean

class ShoppingMallGoodBean {
    var url: String? = null
    var title: String? = null
    var price: String? = null
    var originprice: String? = null
    var command: String? = null
    var linkurl: String? = null
    var id: String? = null

}
