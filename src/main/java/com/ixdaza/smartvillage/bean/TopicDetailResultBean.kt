package com.ixdaza.smartvillage.bean

/**
 * 族群 详情 result 实体类
 */
class TopicDetailResultBean : BaseBean() {
    /**
     * The body is nullable, so check it before reading the topic.
     */
    var body: TopicDetailBodyBean? = null
}
