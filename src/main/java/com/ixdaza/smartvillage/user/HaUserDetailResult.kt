/*
 * A mutable holder for a user's profile fields, each non-null with a default, so an instance is
 * usable before any values are assigned.
 */
package com.ixdaza.smartvillage.user

class HaUserDetailResult {
    var userId:Long = 0
    var telvozoAccount:String  = ""
    var alipayAccount: String = ""
    var weChataccount:String = ""
    var openid:String = ""
    var headimgurl:String = ""
    var updateUrlTime:String = ""
    /**
     * gender starts at 1 and loginType at 2, while the other Int fields start at 0, except
     * avatarStatus, which starts at 1.
     */
    var gender:Int = 1
    var loginType:Int = 2
    var avatarUrl:String = ""
    var nickName:String = ""
    var idCardNo:String = ""
    var idCardImg1:String = ""
    var idCardImg2:String = ""
    var weixinId:String = ""
    var weixinName:String = ""
    var weixinIcon:String = ""
    var setupInfo:String = ""
    var lastLoginTime:String = ""
    var userName:String = ""
    var phone:String = ""
    var scoreRank:Int = 0
    var avatarStatus:Int = 1
    var statusInfo:String = ""
    var gemvaryToken:String = ""
    var bindType:Int = 0
    var totalScore:Float = 0f
    var usableBalance:Float = 0f

}
