/*
 * Holds a single nullable title string, null until assigned.
 */
package com.ixdaza.smartvillage.bean

class RealNameAuthBean {
    var title: String? = null
}
