/*
 * BaseBean response whose body nests the panel counters through TopicNumberBodyBean.
 */
package com.ixdaza.smartvillage.bean

/**
 * 面板数据 实体类
 */
class TopicNumberResultBean : BaseBean() {
    var body: TopicNumberBodyBean? = null
}
