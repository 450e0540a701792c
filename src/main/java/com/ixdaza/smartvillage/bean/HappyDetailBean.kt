/*
 * Holds one entry's title, subtitle, link, image URL and H5 URL, all nullable.
 */
package com.ixdaza.smartvillage.bean

class HappyDetailBean {
    var title: String? = null
    var link: String? = null
    var imgUrl: String? = null
    var subTitle: String?= null
    var h5Url: String?= null
}
