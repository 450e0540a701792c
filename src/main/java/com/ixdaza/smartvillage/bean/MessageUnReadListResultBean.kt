/*
 * Wraps an unread message list whose body holds MessageBean items.
 */
package com.ixdaza.smartvillage.bean

class MessageUnReadListResultBean : BaseBean() {

    var body:MessageUnReadListBodyBean?=null
    class MessageUnReadListBodyBean {
        var data: ArrayList<MessageResultBean.MessageBean>? = null
    }
}
