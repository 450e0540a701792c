/*
 * Extends BaseBean with a nullable body that holds the paged person data.
 */
package com.ixdaza.smartvillage.bean

class PersonResultBean : BaseBean() {

    var body: PersonBodyBean? = null

}
