/*
 * Groups image-text items, video items and one joke item, all nullable.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

class HappyBean {
    var imageTexts: ArrayList<HappyDetailBean>? = null
    var videos: ArrayList<HappyDetailBean>? = null
    var jokes: HappyDetailBean? = null

}
