/*
 * A mutable holder for a user's login state, whose toString renders a subset of the fields as a
 * JSON string.
 */
package com.ixdaza.smartvillage.user

import org.json.JSONObject

class HaUserLoginResult {
    var lastOpTime:Long = 0
    var mode:Int = 0
    var lastOpenDoorTime:Long = 0
    var loginType:Int = 0
    var userId:Long = 0
    var data:Boolean = true
    var phone:String = ""
    var token:String? = null
    var userName:String? = null
    var avatarUrl:String? = null
    var idCardNo:String? = null
    var bindType:Int = 0

    /**
     * Writes the timing, mode, type, userId and phone fields. userName and token are added only
     * when non-null, so a null token yields no token key. data, avatarUrl and idCardNo are never
     * written. An exception from put is ignored, and the JSON built so far is returned.
     */
    override fun toString(): String {
        var json  = JSONObject()
        try {
            json.put("lastOpTime",lastOpTime)
            json.put("mode",mode)
            json.put("lastOpenDoorTime",lastOpenDoorTime)
            json.put("loginType",loginType)
            json.put("bindType",bindType)
            json.put("userId",userId)
            json.put("phone",phone)
            userName?.let { json.put("userName",it) }
            token?.let { json.put("token",it) }
        }catch (e:Exception){

        }
        return json.toString()
    }
}
