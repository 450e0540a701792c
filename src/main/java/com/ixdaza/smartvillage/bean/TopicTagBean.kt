/*
 * Serializable tag with an id, a name and a checked flag that defaults to false.
 */
package com.ixdaza.smartvillage.bean

import java.io.Serializable

class TopicTagBean : Serializable {
    var tagId:String? = null
    var tagName:String? = null
    var isChecked:Boolean = false

}
