/*
 * Holds one nullable BlueBean under baseInfo; open, so it can be subclassed.
 */
package com.ixdaza.smartvillage.bean

open class ExtraParamBean {

    var baseInfo: BlueBean? = null
}
