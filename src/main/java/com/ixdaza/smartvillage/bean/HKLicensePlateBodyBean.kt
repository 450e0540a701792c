package com.ixdaza.smartvillage.bean

import java.util.ArrayList

/**
 * 车牌 列表
 *
 * body	data	{}
 */
class HKLicensePlateBodyBean {

    /**
     * Stays null unless set, so check it before iterating.
     */
    var data: ArrayList<HKLicensePlateBean>? = null
}
