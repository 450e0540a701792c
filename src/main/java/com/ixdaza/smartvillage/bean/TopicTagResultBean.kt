/*
 * BaseBean response whose body.data carries the list of TopicTagBean tags.
 */
package com.ixdaza.smartvillage.bean

class TopicTagResultBean: BaseBean() {
    var body:TopicTagBodyBean? = null
}
