/*
 * Wraps a single PersonDataBean under the data field, null until it is assigned.
 */
package com.ixdaza.smartvillage.bean

class PersonBodyBean {
    var data: PersonDataBean? = null

}
