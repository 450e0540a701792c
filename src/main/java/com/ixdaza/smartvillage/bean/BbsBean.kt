package com.ixdaza.smartvillage.bean

/**
 * Holds an optional list of BbsTagBean tags, which stays null until assigned.
 */
class BbsBean {

    var tags: ArrayList<BbsTagBean>? = null
}
