package com.ixdaza.smartvillage.bean

/**
 * 族群 body 实体类
 * 对应真正的数据  即BodyBean Id
 */
class TopicBodyBean {
    /**
     * Wraps the paged topic data and stays null until assigned.
     */
    var data: TopicDataBean? = null
}
