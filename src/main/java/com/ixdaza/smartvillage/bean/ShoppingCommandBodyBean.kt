/*
 * Wraps a single shopping command record under data, null when absent.
 */
package com.ixdaza.smartvillage.bean

class ShoppingCommandBodyBean {
    var data: ShoppingCommandBean? = null
}
