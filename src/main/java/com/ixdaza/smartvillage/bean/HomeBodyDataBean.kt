/*
 * Wraps the home sections in a data field under the response body.
 */
package com.ixdaza.smartvillage.bean

class HomeBodyDataBean {
    var data: HomeBodyBean? = null
}
