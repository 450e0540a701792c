/*
 * Home response whose body.data chain leads to the HomeBodyBean sections.
 */
package com.ixdaza.smartvillage.bean

class HomeResultBean : BaseBean() {

    var body: HomeBodyDataBean? = null
}
