/*
 * BaseBean response whose body holds TopicPublishBodyBean's topic or data string.
 */
package com.ixdaza.smartvillage.bean

/**
 *  发布对象 返回resultBean实体
 */
class TopicPublishResultBean : BaseBean() {
    var body: TopicPublishBodyBean? = null
}
