/*
 * Extends BaseBean with a body that wraps the skin list.
 */
package com.ixdaza.smartvillage.bean

class SkinResultBean : BaseBean() {
    var body: SkinBodyBean? = null
}
