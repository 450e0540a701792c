/*
 * Extends BaseBean with a body holding a nullable list of RoomBean records.
 */
package com.ixdaza.smartvillage.bean

class RoomResultBean : BaseBean() {

    /**
     * body : {"data":[]}
     */
    var body: RoomBodyBean? = null

    class RoomBodyBean {
        var data: java.util.ArrayList<RoomBean>? = null

    }

}
