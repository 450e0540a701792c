/*
 * Carries an ad id and a stay time, both as nullable strings.
 */
package com.ixdaza.smartvillage.eventbean

class AddTimeBean {
    var adId: String? = null
    var stayTime: String? = null
}
