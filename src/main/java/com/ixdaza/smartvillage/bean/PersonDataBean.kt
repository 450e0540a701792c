/*
 * One page of PersonBean records plus three Int counters that default to zero.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

class PersonDataBean {
    var current: Int = 0
    var pages: Int = 0
    var total: Int = 0
    var records: ArrayList<PersonBean>? = null
}
