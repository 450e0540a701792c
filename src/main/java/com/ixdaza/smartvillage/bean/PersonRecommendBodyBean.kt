/*
 * Holds a flat nullable list of PersonBean entries, with no counters.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

class PersonRecommendBodyBean {
    var data: ArrayList<PersonBean>? = null

}
