/*
 * BaseBean response whose body.data holds a paged TopicDataBean of TopicBean records.
 */
package com.ixdaza.smartvillage.bean

/**
 *  族群  resultBean实体类
 */
class TopicResultBean : BaseBean() {
    var body: TopicBodyBean? = null
}
