package com.ixdaza.smartvillage.bean

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

/**
 * Realm model classes must be open so Realm can subclass them. Serializable lets the object go
 * into a Bundle or Intent.
 */
open class UserInfoBean : RealmObject(), Serializable {
    /**
     * Primary key: no two stored rows can share the same userId.
     */
    @PrimaryKey
    var userId: Long = 0//用户ID
    var telvozoAccount: String = ""//利联云通账号
    var nickName: String = ""//昵称
    var photo: String = ""//用户头像
    var gender: Int = 1//性别 0.QQ保密(隐藏) 1.男（可见） 2.女（可见），且报名修改
    var phone: String = ""//报名电话 用于报名
    var mail: String = ""//用户邮箱
    var userName: String = ""//用户名
    var idCardNo: String = ""//身份证号码
    var statusInfo: String = "" //居民状态信息
    var bindType: Int = 0//微信绑定状态 0为未绑定，1为已绑定
    var isMarry: Int = 0//婚姻状况 0.未婚（隐藏）、1.已婚（可见）2 保密
    var job: Int = 0//职业状况 0.无职（隐藏）、1.有职（具体工作）2 保密
    var birthday: String = ""//入住的生日（公历）
    var hobbys: String = ""//入住时的业余嗜好
    var weChataccount: String = ""//入住时的微信账号
    /**
     * Amounts arrive as decimal text, so parse them before doing arithmetic.
     */
    var totalScore: String = "" //65538.00,
    var usableBalance: String = "" //0.00,
    var alipayAccount: String = ""//支付宝账号
    var gemvaryToken: String = ""//宝石流token 可用于发起和接听音视频通话
    var weixinId: String = ""//微信唯一ID
    var weixinIcon: String = ""//微信头像
    var weixinName: String = ""//微信名称
    var avatarStatus: Int = 0 //本人上传的头像审核状态 1.未上传 2.未通过 3.已通过 隐藏3 显示其余
    var avatarUrl: String = ""//本人上传的头像Url
    var jobDesc: String = ""//工作
    /**
     * Nullable, so check for null before iterating.
     */
    var hobbysDesc: RealmList<String>? = null//业余嗜好
    var scoreRank: Int = 0//等级
    var displayExtraInfo: Int = 0 //是否展示职业、生日、业余嗜好等信息 1 展示 ； 0 不展示
}
