/*
 * Wraps the nullable tag list as data; TopicTagResultBean holds it as body.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

class TopicTagBodyBean {
    var data:ArrayList<TopicTagBean>? = null
}
