package com.ixdaza.smartvillage.bean

/**
 * Common response envelope of a status head and a sign string, extended by response beans such as
 * AddTimeGuangGao and AreaResultBean.
 */
open class BaseBean {
    var head: BaseHeadBean? = null
    var sign: String? = null
}
