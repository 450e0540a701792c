/*
 * Holds a parsed server reply: a header carrying status, time and error text, a signature string,
 * and a JSON body that callers parse themselves. The derived properties read only the header,
 * where status 0 means success and 100 means an invalid token.
 */
package com.ixdaza.smartvillage.model.http

import com.google.gson.JsonElement

class HttpResponse {

    /**
     * 获得头属性
     */
    var head: ResponseHeader? = null
    /**
     * 获得签名数据
     */
    var sign: String? = null
    /**
     * 获得主体数据
     */
    var body: JsonElement? = null

    val isSuccess: Boolean
        get() = head?.status == 0

    val isTokenInvalid: Boolean
        get() = head?.status == 100

    /**
     * 获取服务器返回时间，无法解析时返回 0
     *
     * @return Long
     */
    val responseTime: Long
        get() {
            // Stays 0 if the header is missing or responseTime is null or not numeric, because the
            // parse exception is swallowed.
            var ret: Long = 0
            try {
                if (head != null) {
                    ret = java.lang.Long.valueOf(head!!.responseTime)
                }
            } catch (e: Exception) {
            }

            return ret
        }

    val errorMsg: String?
        get() {
            // Falls back to "error" only when the header is absent; a header with a null message
            // yields null.
            var ret: String? = "error"
            if (head != null) {
                ret = head!!.errorMessage
            }
            return ret
        }
    /**
     * <p>
     * 数据交换对象头部格式
     * <p>
     */
    class ResponseHeader {

        var responseTime: String? = null
        var status: Int = 0
        var sequenceCode: String? = null
        var errorMessage: String? = null

    }
}
