/*
 * Describes the logged-in user as a Realm record keyed by userId, and saveUserInfo stores it in
 * two places. First it writes a Gson JSON copy and the token into SettingManager preferences, then
 * it saves the object into Realm. Set the fields, token included, before calling saveUserInfo,
 * because both stores take the values as they are at that moment.
 */
package com.ixdaza.smartvillage.model

import com.google.gson.Gson
import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.util.SettingManager
import com.vicpin.krealmextensions.save
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class UserInfo : RealmObject(),Serializable{

    /**
     * Sets idCardNo and returns this same object, so the call can be chained, for example straight
     * into saveUserInfo.
     */
    fun setIdCardNo_2 (idCardNo:String): UserInfo{
        this.idCardNo = idCardNo
        return this
    }

 fun saveUserInfo() {
     val userInfo=Gson().toJson(this)
     // appContext is forced non-null, so this throws if MainApplication has not set it yet.
     // apply() writes the preferences asynchronously.
     SettingManager.edit(MainApplication.appContext!!)
                .putString(SettingManager.SETTING_LOGIN_USER,userInfo)
                .putString(SettingManager.SETTING_LOGIN_TOKEN, token)
                .apply()
     this@UserInfo.save()
    }
    /**
     * 用户id
     */
    @PrimaryKey
    var userId:Int=0
     /**
     * 用户类型
     */
    var userType:String?=null
    /**
     * 用户名
     */
    var userName:String?=null
    /**
     * 登录类型
     */
    var loginType:Int=0
    /**
     * 电话
     */
    var phone:String?=null
    /**
     * 微信名
     */
    var weixinName:String?=null
    /**
     * 身份证号
     */
    var idCardNo:String?=null
    /**
     * 总积分
     */
    var totalScore:Double=0.00
    /**
     * 安装信息
     */
    var setupInfo:String?=null
    /**
     * 上次操作时间
     */
    var lastOpTime:Long=0L
    /**
     * 微信图标
     */
    var weixinIcon:String?=null
    /**
     * 绑定类型
     */
    var bindType:Int=0
    /**
     * 头像url
     */
    var avatarUrl:String?=null
    /**
     * 可用余额
     */
    var usableBalance:String?=null
    /**
     * 性别
     */
    var gender:Int=0
    /**
     * 最后登录时间
     */
    var lastLoginTime:String?=null
    /**
     * 令牌
     */
    var token:String?=null
    /**
     * 头像特征url
     */
    var avatarFeatureUrl:String?=null
    /**
     * 微信id
     */
    var weixinId:String?=null
    /**
     * 积分排名
     */
    var scoreRank:Int=0

    
   var mode=0


    var myRoomList:RealmList<RoomBean>?=null

}
