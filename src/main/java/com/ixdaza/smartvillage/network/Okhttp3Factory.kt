/*
 * Sends HTTP requests through one shared OkHttp client and reports each outcome as an app-local
 * broadcast with action RECEIVE_MSG_ACTION; the callback argument is never invoked and only
 * decides whether broadcasts go out. A request becomes a JSON POST when a parameter object is
 * given and a GET otherwise. The response text is parsed twice, once as a JSONObject to reach
 * "body" and "sign" and once into BasicNetworkResponse for the status. A signature-checked body is
 * converted to the caller's class and stored in NetworkCache under the request URL before the
 * success broadcast. A single error listener set through registerListener runs whenever the
 * response errorCode equals the registered code.
 */
package com.ixdaza.smartvillage.network

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.model.UserInfo
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.ApiResultBase64Util
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.LoggerUtil
import com.vicpin.krealmextensions.deleteAll

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

object Okhttp3Factory {

    /**
     * One client instance serves every request made through this object.
     */
    private val okHttpClient = OkHttpClient()
    private val gson = Gson()

    /**
     * Only one listener is kept, and a later registerListener call replaces both it and the code.
     * Until the first registration the listener is null, so the check in onResponse never fires.
     */
    private var errorListener: (() -> Unit)? = null
    private var listenerCode: Int = -999

    /**
     * Receivers read the extras "suc" (Boolean), "method" (the request URL), "code" and "msg".
     * Codes set here are -100 for a connection failure and -102 for a failed signature check or an
     * unreadable response.
     */
    val RECEIVE_MSG_ACTION = "com.ixdaza.smartvillage.RECEIVE_MSG_ACTION"
    private val TAG = Okhttp3Factory::class.java.simpleName

    fun registerListener(errorCode: Int, listener: () -> Unit) {
        listenerCode = errorCode
        errorListener = listener
    }

    /**
     * Returns without sending when context is null; setPackage limits delivery to receivers in
     * this app's package.
     */
    private fun sendResult(context: Context?, intent: Intent) {
        if (context == null) return
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }

    /**
     * OkHttp3 异步网络请求，结果通过 RECEIVE_MSG_ACTION 广播通知，成功的数据缓存到 NetworkCache
     * @param requestUrl 请求地址
     * @param paramObject 请求参数对象（非空时须为BasicNetworkRequestOption，发送POST请求；为空时发送GET请求）
     * @param e 数据解析封装对象（解析返回数据中的body字段）
     * @param callback 回调对象，为空时不发送广播
     */
    fun <E> asyncRequestJSON(
        context: Context?,
        requestUrl: String,
        paramObject: Any?,
        e: Class<E>,
        callback: INetworkCallback<E>?
    ) {
        //创建一个请求对象，调用 url() 方法设置请求地址
        val builder = Request.Builder().url(requestUrl)
        var paramJson: String? = null
        if (paramObject != null) {
            // Here paramObject must be a BasicNetworkRequestOption and context must be non-null,
            // or the cast or !! throws before any request is made. formatResult builds the JSON
            // body from the option and the API key string resource.
            paramJson = ApiResultBase64Util.formatResult(paramObject as BasicNetworkRequestOption,context!!.resources.getString(R.string.sys_apiAuthKey))
            builder.post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), paramJson))
        } else {
            builder.get()
        }
        LoggerUtil.e(TAG,"url: $requestUrl")
        if(paramObject != null)
            LoggerUtil.e(TAG,"param: $paramJson")
        //建立请求
        okHttpClient.newCall(builder.build()).enqueue(object : Callback{
            // A network error broadcasts code -100 only when a callback was given.
            override fun onFailure(call: Call, e: IOException) {
                if (callback != null) {
                    //广播异常信息
                    sendResult(context, Intent(RECEIVE_MSG_ACTION).putExtra("suc", false).putExtra("method",requestUrl)
                                               .putExtra("code", -100).putExtra("msg", "连接服务器异常"))
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // string() can read the body only once, so resultStr is reused for both parses and
                // the signature check.
                val resultStr = response.body()!!.string()
                LoggerUtil.e(TAG,"resultStr: $resultStr")
                try {
                    val resObj = JSONObject(resultStr)
                    val resData = gson.fromJson(resultStr, BasicNetworkResponse::class.java)
                    // Without a callback or a context none of the status broadcasts below are
                    // sent, but the error-listener check after this block still runs.
                    if (callback != null && context != null) {
                        if (resData.isSuccess()) {
                            val bodyObj = resObj.optJSONObject("body")
                            val resSign = resObj.optString("sign")
                            // The whole trimmed response text, sign field included, goes to
                            // validateSign together with the sign and the API key.
                            val bodyStr = resultStr.trim()
                            if(ApiResultBase64Util.validateSign(bodyStr,resSign,context.resources.getString(R.string.sys_apiAuthKey))){
                                val resultObj = gson.fromJson(bodyObj.toString(), e)
                                // The cache entry is written before the broadcast, so a receiver
                                // handling "suc" true can look up the result by the "method" URL.
                                NetworkCache.saveResult(requestUrl, resultObj as Any)
                                sendResult(context, Intent(RECEIVE_MSG_ACTION).putExtra("suc",true).putExtra("method",requestUrl)
                                                           .putExtra("code", resData.errorCode).putExtra("msg", resData.errorMsg))
                            }else{
                                sendResult(context, Intent(RECEIVE_MSG_ACTION).putExtra("suc",false).putExtra("method",requestUrl)
                                                           .putExtra("code", -102).putExtra("msg", "验签失败！"))
                                LoggerUtil.e(TAG,"验签失败URL: $requestUrl")
                            }
                        } else if (resData.errorCode==100) {
                            //主动执行退出
                            UserInfo().deleteAll()
                            // After UserInfo is cleared, the RoomBean records and the account data
                            // are cleared too and the user is logged out; this branch sends no
                            // broadcast.
                            RoomBean().deleteAll()
                            HaAccountManager.manager.clearUserInfo()
                            ActivityHelper.logout(context)
                        } else if(resData.errorCode == 1) {
                            // Code 1 and every other failure code produce the same broadcast,
                            // carrying the server's code and message.
                            sendResult(context, Intent(RECEIVE_MSG_ACTION).putExtra("suc",false).putExtra("method",requestUrl)
                                                       .putExtra("code", resData.errorCode).putExtra("msg", resData.errorMsg))
                        }else {
                            sendResult(context, Intent(RECEIVE_MSG_ACTION).putExtra("suc",false).putExtra("method",requestUrl)
                                                       .putExtra("code", resData.errorCode).putExtra("msg", resData.errorMsg))
                        }
                    }
                    // This check runs after whichever branch above was taken. For example, after
                    // registerListener(100, l), a code-100 response first logs the user out and
                    // then calls l.
                    if (resData.errorCode == listenerCode && errorListener != null) {
                        errorListener!!()
                    }
                } catch (e: Exception) {
                    // Any exception in the try block ends here. This broadcast is sent even
                    // without a callback, provided context is non-null.
                    sendResult(context, Intent(RECEIVE_MSG_ACTION).putExtra("suc",false).putExtra("method",requestUrl)
                                               .putExtra("code", -102).putExtra("msg", "返回数据异常"))
                }
            }
        })
    }


}
