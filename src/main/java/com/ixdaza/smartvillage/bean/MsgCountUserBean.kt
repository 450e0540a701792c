/*
 * Response whose body holds a count that is nullable but starts at 0.
 */
package com.ixdaza.smartvillage.bean

class MsgCountUserBean : BaseBean() {

    var body:MsgCountBody?=null

    class MsgCountBody {
        var data: Int? = 0
    }
}
