/*
 * Response bean whose body holds a FoundleMoudleBean, with head and sign inherited from BaseBean.
 */
package com.ixdaza.smartvillage.bean

class AddTimeGuangGao : BaseBean() {
    var body: FoundleMoudleBean? = null
}
