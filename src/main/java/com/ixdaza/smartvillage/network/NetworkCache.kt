/*
 * Holds request results by method key under one lock, and each result can be read only once
 * because reading it also removes it.
 */
package com.ixdaza.smartvillage.network

object NetworkCache {

    private val syn = ByteArray(0)
    private val callbackMaps = HashMap<String, Any>()

    /**
     * 返回网络请求结果，需要结果后移除，结果只能获取一次
     */
    fun getResult(method:String) : Any? {
        synchronized(syn, {
            return callbackMaps.remove(method)
        })
    }

    fun saveResult(method:String, body:Any) {
        synchronized(syn, {
            callbackMaps.put(method, body)
        })
    }

}
