/*
 * Wraps one TopicNumberBean as data; TopicNumberResultBean holds it as body.
 */
package com.ixdaza.smartvillage.bean

class TopicNumberBodyBean {
    var data: TopicNumberBean? = null
}
