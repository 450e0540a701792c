/*
 * Extends BaseBean with a body that wraps the shopping command record.
 */
package com.ixdaza.smartvillage.bean

class ShoppingCommandResultBean : BaseBean() {
    var body: ShoppingCommandBodyBean? = null
}
