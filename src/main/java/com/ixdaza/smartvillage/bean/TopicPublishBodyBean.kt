package com.ixdaza.smartvillage.bean

/**
 *  发布对象 返回bodyBean
 */
class TopicPublishBodyBean {
    var topic: TopicBean? = null // 发布正常（装到传递对象中，核对sendId）
    /**
     * This is a string, not a Boolean, so compare it as text.
     */
    var data: String? = null  // 发布失败（true false）
}
