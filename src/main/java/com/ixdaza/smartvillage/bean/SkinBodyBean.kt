/*
 * Wraps the list of skin records returned under data, null when absent.
 */
package com.ixdaza.smartvillage.bean

class SkinBodyBean {
    var data: ArrayList<SkinBean>? = null
}
