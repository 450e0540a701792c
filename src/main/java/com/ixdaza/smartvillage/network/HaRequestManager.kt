/*
 * Builds JSON requests with a shared header, sends them through Okhttp3Factory, and hands each
 * result back to its callback when a completion broadcast arrives. One lazily created instance
 * holds the header, which init fills from a private SharedPreferences file; each setter writes
 * that file and then rereads the value into the header. init must run before any other call,
 * because sp, headerObject and context are only set there. asyncRequestJSON stores its callback in
 * a map, and the receiver removes the entry named by the broadcast's "method" extra and takes the
 * matching result from NetworkCache.
 */
package com.ixdaza.smartvillage.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences

import com.ixdaza.smartvillage.util.DeviceTool
import com.ixdaza.smartvillage.util.HaAccountManager

import java.util.Locale

class HaRequestManager {
    // Http或Https请求协议
    private var perHost:String = "https"
    // 服务器主机地址
    private var host:String = "https"
    // 服务器主机请求端口，为0表示无效端口
    private var port:Int = 0

    private var sp:SharedPreferences ?= null
    private var context:Context ?= null
    private var headerObject:BasicNetworkRequestHeader ?= null

    private constructor()

    companion object {
        private var manager:HaRequestManager ?= null
            // The synchronized getter creates the instance on first access, so every caller on any
            // thread gets the same object.
            @Synchronized get() {
                if (field == null)
                    field = HaRequestManager()
                return field
            }

        fun getInstance() : HaRequestManager {
            return manager!!
        }

        // Gives Java callers an accessor named instance that returns the same singleton.
        val instance: HaRequestManager @JvmName("instance") get() = getInstance()
    }

    /**
     * 请求公共NetworkRequestHeader初始化，只可以初始化一次，更新值需要单独为每个设置值
     */
    fun init(context: Context) : HaRequestManager {
        // Kept so that destory can unregister the receiver and requests can pass it to
        // Okhttp3Factory.
        this.context = context
        headerObject = BasicNetworkRequestHeader()
        sp = context.getSharedPreferences("net_setting.sp", Context.MODE_PRIVATE)
        headerObject!!.let {
            it.appVersion = "1.4.4"
            // A stored value wins over the default given here; the default is used only when the
            // key is missing from the file.
            it.callType = sp!!.getString("callType", "Android")
            it.clientId = sp!!.getString("clientId", HaAccountManager.manager.clientId)
            it.systemVersion = sp!!.getString("appVersion", DeviceTool.getSystemVersion())
            it.protocolVersion = sp!!.getString("protocolVersion", "1.0")
            it.token = sp!!.getString("sessionToken", "")
            it.bizId = sp!!.getString("userId", "")
            it.phone = sp!!.getString("userPhone", "")
            it.mobileModel = DeviceTool.getDeviceDescribe()
        }
        // Routes RECEIVE_MSG_ACTION broadcasts to netReceiver until destory unregisters it.
        context.registerReceiver(netReceiver, IntentFilter(Okhttp3Factory.RECEIVE_MSG_ACTION))
        return this
    }

    fun destory() {
        // context is null until init runs, so this call is skipped before init.
        context?.unregisterReceiver(netReceiver)
    }

    fun registerListener(errorCode:Int, errorListener:() -> Unit) : HaRequestManager {
        Okhttp3Factory.registerListener(errorCode, errorListener)
        return this
    }

    fun sessionToken(sessionToken:String) : HaRequestManager {
        // apply updates the in-memory preferences at once and writes to disk later, so the reread
        // on the next line already sees the new value.
        sp!!.edit().putString("sessionToken", sessionToken).apply()
        headerObject!!.token = sp!!.getString("sessionToken", "")
        return this
    }

    fun userId(userId:Long) : HaRequestManager {
        // The id is stored as decimal text, so 42 becomes "42".
        sp!!.edit().putString("userId", userId.toString()).apply()
        headerObject!!.bizId = sp!!.getString("userId", "")
        return this
    }

    fun phone(phone:String) : HaRequestManager {
        sp!!.edit().putString("userPhone", phone).apply()
        headerObject!!.phone = sp!!.getString("userPhone", "")
        return this
    }

    /**
     * Http请求
     */
    fun httpMethod() : HaRequestManager {
        this.perHost = "http"
        return this
    }

    /**
     * Https请求
     */
    fun httpsMethod() : HaRequestManager {
        this.perHost = "https"
        return this
    }

    /**
     * 设置请求的主机地址
     */
    fun hostAddr(host:String) : HaRequestManager {
        this.host = host
        return this
    }

    /**
     * 使用JSON格式对服务器进行请求（异步），并回调请求结果
     * @param methodPath 请求路径
     * @param paramObject 请求参数Object，其为null时若服务器请求接口无需参数，否则服务器报错
     * @param e 请求页面的响应值，即我们期望服务器响应值，需要自行在request.body中定义与之相同的值
     * @param callback 回调接口，请求失败和成功的操作选择
     */
    fun <E> asyncRequestJSON(methodPath:String, paramObject:Any?, e:Class<E>, callback:INetworkCallback<E>) {
        val option = BasicNetworkRequestOption()
        // The shared header gets the request time and this path before each send; every request
        // uses the same header object.
        option.head = headerObject!!.updateRequstTime().methodPath(methodPath)
        // When paramObject is null, body keeps its default value.
        if (paramObject != null) {
            option.body = paramObject
        }
        option.sign = "elvovia-android-post"
        val requestUrl = getRequestUrl(methodPath)
        Okhttp3Factory.asyncRequestJSON(context, requestUrl, option, e, callback)
        // The callback is stored under the full URL built above.
        callbackMaps.put(requestUrl, callback as INetworkCallback<Any>)
    }

    private val netReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Okhttp3Factory.RECEIVE_MSG_ACTION != intent.action) {
                return
            }
            // If an extra is missing, code defaults to -2 and suc defaults to false.
            val code = intent.getIntExtra("code", -2)
            val suc = intent.getBooleanExtra("suc", false)
            val methodPath = intent.getStringExtra("method")
            val errorMsg = intent.getStringExtra("msg")
            // Removing the entry means a callback runs at most once.
            val callback = callbackMaps.remove(methodPath)
            if (callback != null) {
                val result = NetworkCache.getResult(methodPath)
                // success needs both the flag and a cached result; otherwise error runs only when
                // a message is present, and with no message neither callback runs.
                if (suc && result != null) {
                    callback.success(result)
                } else if (null != errorMsg) {
                    callback.error(code, errorMsg)
                }
            }
        }
    }

    private fun getRequestUrl(methodPath:String) : String {
        return if (port > 0) {
            String.format(Locale.CHINA, "%1\$s://%2\$s:%3\$d%4\$s", perHost, host, port, methodPath)
        } else {
            String.format(Locale.CHINA, "%1\$s://%2\$s%3\$s", perHost, host, methodPath)
        }
    }

    private val callbackMaps = HashMap<String, INetworkCallback<Any>>()

}
