/*
 * Extends BaseBean with a body wrapping the paged topic ad data.
 */
package com.ixdaza.smartvillage.bean

class TopicAdResultBean : BaseBean() {
    var body: TopicAdBodyBean? = null
}
