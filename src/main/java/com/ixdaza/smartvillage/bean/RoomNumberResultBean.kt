/*
 * Models a response listing rooms as id and code pairs; unlike the other result beans here, it
 * does not extend BaseBean.
 */
package com.ixdaza.smartvillage.bean

class RoomNumberResultBean {
    /**
     * body : {"data":[{"roomId":57000162370662400,"roomCode":"1-1-1-101"},{"roomId":57011509952221184,"roomCode":"1-1-1-101"}]}
     */

    var body: RoomNumberBodyBean? = null

    class RoomNumberBodyBean {
        var data: ArrayList<RoomNumberBean>? = null

    }

    /**
     * roomId needs Long because sample ids such as 57000162370662400 exceed the Int maximum of
     * 2147483647.
     */
    class RoomNumberBean {
        /**
         * roomId : 57000162370662400
         * roomCode : 1-1-1-101
         */
        var roomId: Long = 0
        var roomCode: String? = null
    }

}
