/*
 * Holds a nullable list of ad entries, each with a sort order, image address, id and link, all
 * kept as nullable strings.
 */
package com.ixdaza.smartvillage.model

import java.util.ArrayList

class RedMainPage {
    var data: ArrayList<RedMainPageBean>? = null

    class RedMainPageBean {

        /**
         * sort : 1
         * adId : 1
         */

        var sort: String? = null
        var adImgUrl: String? = null
        var adId: String? = null
        var adUrl: String? = null
    }

}
