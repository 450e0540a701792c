/*
 * Wraps one paged topic ad result under data, null when absent.
 */
package com.ixdaza.smartvillage.bean

class TopicAdBodyBean {
    var data: TopicAdDataBean? = null
}
