/*
 * Wraps a single TopicBean as data; TopicDetailResultBean holds it as body.
 */
package com.ixdaza.smartvillage.bean

class TopicDetailBodyBean {
    var data: TopicBean? = null
}
