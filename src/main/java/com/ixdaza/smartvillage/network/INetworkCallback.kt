package com.ixdaza.smartvillage.network

/**
 *  Description: 该类是网络请求事件回调接口，请求失败或成功
 */

interface INetworkCallback<T> {

    /**
     * 失败的回调
     */
    fun error(errorCode:Int, msg:String)

    /**
     * 成功的回调
     */
    fun success(t:T)

}
