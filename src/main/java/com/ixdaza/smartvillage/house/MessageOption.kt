/*
 * Nested holders for message calls. MsgList defaults to page 1 with size 10, and MessageStatus
 * defaults to message id 0.
 */
package com.ixdaza.smartvillage.house

class MessageOption {

    /**
     * 获取用户消息列表
     */
    class MsgList(var userId: Long, var pageNum: Int = 1, var pageSize: Int = 10)

    /**
     * 修改指定广播消息已阅读状态
     */
    class MessageStatus(var messageId: Long = 0)

    /**
     * 获取用户所有未读消息数
     */
    class UserUnreadMessageCount(var userId: Long)
}
