/*
 * Holds the app's shared string values in one Kotlin object: keys for passing and storing data,
 * payment method names, an image thumbnail suffix, page type codes, first- and second-level
 * message codes, and status words. Every field except DEBUG is a read-only val declared without a
 * value and assigned in the init block, which runs once when the object is first accessed. Because
 * these are plain vals rather than const vals, callers read them through the object instance. They
 * cannot be used where Kotlin requires compile-time constants, such as annotation arguments.
 */
package com.ixdaza.smartvillage.util

object Contants {

    /**
     * Fixed at false in code with no other assignment, so switching environments means editing
     * this line and rebuilding.
     */
    val DEBUG = false // 对不同环境进行配置

    /**
     * Each val declared below without a value must be assigned exactly once in the init block;
     * leaving one unassigned or assigning it twice fails to compile.
     */
    val ROOM_ID: String
    val VILLAGE_ID: String

    val LOGIN_ID_BY_CP: String
    val LOGIN_NAME_BY_CP: String
    val LOGIN_AVATAR_BY_CP: String
    val LOGIN_TYPE_BY_CP: String
    val LOGIN_BIND_TYPE_CP: String

    val RECEIVER_TOKEN_INVALID: String

    val ALI_PAY: String
    val WECHAT_PAY: String
    val BALANCE: String
    val PAY_SUCCESS: String
    val THUM_RULE_H120: String

    val BUNDLE_KEY: String

    //提交关键信息就行参数（智能设备，购物商城）
    val ENUM_PAGE_TITLE: String
    val ENUM_PAGE_URL: String
    val ENUM_PAGE_TYPE: String
    val ENUM_PAGE_TYPE_SMART_HOME: String
    val ENUM_PAGE_TYPE_SHOPPING_MALL: String
    val ENUM_PAGE_TYPE_REPAIR: String
    val ENUM_PAGE_TYPE_AGREEMENT: String
    val ENUM_PAGE_TYPE_POLICY: String
    val ENUM_PAGE_TYPE_BEHAVIOR_SPECIFICATION: String
    val ENUM_PAGE_TYPE_MANAGEMENT_RULES: String
    val ENUM_PAGE_TYPE_APPEAL: String
    val ENUM_PAGE_TYPE_INTERVENTION: String

    /**
     * 一级消息类型
     * COMMUNITY_BULLETIN:小区公告; PAYMENT_NOTICE:缴费通知;SYSTEM_NOTICE:系统通知;AUDIT_NOTICE:审核通知
     * UNBINDING_NOTICE:解绑通知；TURN_NOTICE:转让通知; OWNER_AUDIT_NOTICE:业主认证通知; APPEAL_NOTICE：申诉通知; AUTHORIZATION_NOTICE：授权通知 OWNER_REPORT：业主举报
     */
    val MESSAGE_TYPE_COMMUNITY_BULLETIN: String
    val MESSAGE_TYPE_PAYMENT_NOTICE: String
    val MESSAGE_TYPE_SYSTEM_NOTICE: String
    val MESSAGE_TYPE_AUDIT_NOTICE: String
    val MESSAGE_TYPE_UNBINDING_NOTICE: String
    val MESSAGE_TYPE_TURN_NOTICE: String
    val MESSAGE_TYPE_OWNER_AUDIT_NOTICE: String
    val MESSAGE_TYPE_APPEAL_NOTICE: String
    val MESSAGE_TYPE_AUTHORIZATION_NOTICE: String
    val MESSAGE_TYPE_OWNER_REPORT: String

    /**
     * 二级消息类型 用户认证通知：USER_AUDIT_NOTICE,业主认证通知：OWNER_AUDIT_NOTICE,业主解绑通知：OWNER_UNBINDING_NOTICE,用户解绑通知：USER_UNBINDING_NOTICE,业主转让通知：OWNER_TURN_NOTICE,受让人转让通知：APPLICANT_TURN_NOTICE,转让人转让通知：USER_TURN_NOTICE
     *  人脸认证通知：OWNER_AUDIT_NOTICE_FACE,房屋信息认证：OWNER_AUDIT_NOTICE_ROOM,新增申诉通知：NEW_OWNER_APPEAL_NOTICE,业主申诉：OWNER_APPEAL_NOTICE，用户申诉:USER_APPEAL_NOTICE,用户授权通知：USER_AUTHORIZATION_NOTICE，业主授权通知：OWNER_AUTHORIZATION_NOTICE 业主举报：OWNER_REPORT_INFORMANT, OWNER_REPORT_THEINFORMANT
     */
    val MESSAGE_SECOND_TYPE_USER_AUDIT_NOTICE: String
    /**
     * First- and second-level message codes are the field name minus its MESSAGE_TYPE_ or
     * MESSAGE_SECOND_TYPE_ prefix.
     */
    val MESSAGE_SECOND_TYPE_OWNER_AUDIT_NOTICE: String
    val MESSAGE_SECOND_TYPE_OWNER_UNBINDING_NOTICE: String
    val MESSAGE_SECOND_TYPE_USER_UNBINDING_NOTICE: String
    val MESSAGE_SECOND_TYPE_OWNER_TURN_NOTICE: String
    val MESSAGE_SECOND_TYPE_APPLICANT_TURN_NOTICE: String
    val MESSAGE_SECOND_TYPE_USER_TURN_NOTICE: String
    val MESSAGE_SECOND_TYPE_OWNER_AUDIT_NOTICE_FACE: String
    val MESSAGE_SECOND_TYPE_OWNER_AUDIT_NOTICE_ROOM: String
    val MESSAGE_SECOND_TYPE_NEW_OWNER_APPEAL_NOTICE: String
    val MESSAGE_SECOND_TYPE_OWNER_APPEAL_NOTICE: String
    val MESSAGE_SECOND_TYPE_USER_APPEAL_NOTICE: String
    val MESSAGE_SECOND_TYPE_USER_AUTHORIZATION_NOTICE: String
    val MESSAGE_SECOND_TYPE_OWNER_AUTHORIZATION_NOTICE: String
    val MESSAGE_SECOND_TYPE_OWNER_REPORT_INFORMANT: String
    val MESSAGE_SECOND_TYPE_OWNER_REPORT_THEINFORMANT: String



    //物业处理消息类型
    val MESSAGE_PROPERTYDEAL_TYPE_NAME_PROCESSED: String
    val MESSAGE_PROPERTYDEAL_TYPE_NAME_APPEAL: String
    val MESSAGE_PROPERTYDEAL_TYPE_NAME_INTERVENTION: String
    val MESSAGE_PROPERTYDEAL_TYPE_NAME_REVOCATION: String
    val MESSAGE_PROPERTYDEAL_TYPE_NAME_REJECTED: String
    val MESSAGE_PROPERTYDEAL_TYPE_NAME_THROUGH: String
    val MESSAGE_PROPERTYDEAL_TYPE_NAME_AGREE: String
    val MESSAGE_PROPERTYDEAL_TYPE_NAME_COMPLETE: String
    val MESSAGE_PROPERTYDEAL_TYPE_NAME_REFUSED: String
    val MESSAGE_PROPERTYDEAL_TYPE_NAME_FAILURE: String

    //房屋类型
    val ROOM_USER_TYPE_OWNER: String //业主说明标识

    //跳转界面
    val ENUM_PAGE_TYPE_USER_FANS: String       //用户粉丝
    val ENUM_PAGE_TYPE_USER_FOLLOW: String     //用户关注
    val ENUM_PAGE_TYPE_NEW_FANS  : String      //新增粉丝
    val ENUM_PAGE_TYPE_USER_COMMENT  : String   //用户收到的评论
    val ENUM_PAGE_TYPE_USER_PRAISE   : String   //用户收到点赞

    /**
     * Every field here gets a literal string and none depends on another, so the order of these
     * assignments does not matter.
     */
    init {

        ROOM_ID = "ROOM_ID"
        VILLAGE_ID = "VILLAGE_ID"

        LOGIN_ID_BY_CP = "LOGIN_ID_BY_CP" // 登录用户ID
        LOGIN_NAME_BY_CP = "LOGIN_NAME_BY_CP" // 登录用户name
        // The stored text is LOGIN_ICON_BY_CP, not the field name, so anything keyed by this field
        // reads and writes under LOGIN_ICON_BY_CP; changing the string moves that key.
        LOGIN_AVATAR_BY_CP = "LOGIN_ICON_BY_CP" // 登录用户ICON
        LOGIN_TYPE_BY_CP = "LOGIN_TYPE_BY_CP" // 登录类型
        LOGIN_BIND_TYPE_CP = "LOGIN_BIND_TYPE_CP" // 账号绑定类型

        RECEIVER_TOKEN_INVALID = "RECEIVER_TOKEN_INVALID"

        /**
         * 支付方式
         */
        ALI_PAY = "ALIPAY"
        // The payment values are ALIPAY, WECHAT and BALANCE, not the field names, so ALI_PAY
        // compares equal to "ALIPAY" and never to "ALI_PAY".
        WECHAT_PAY = "WECHAT"
        BALANCE = "BALANCE"
        PAY_SUCCESS = "PAY_SUCCESS"

        // Appended to an image address, this adds an Alibaba Cloud OSS processing query that
        // resizes with m_lfit to a height of 120 pixels, keeping the aspect ratio; a.jpg becomes
        // a.jpg?x-oss-process=image/resize,m_lfit,h_120. It starts with a question mark, so it
        // forms a valid query only when the address has no query part yet.
        THUM_RULE_H120 = "?x-oss-process=image/resize,m_lfit,h_120"

        /**
         * 参数相关
         */
        BUNDLE_KEY = "bundle_key"
        /**
         * 关键参数
         */
        ENUM_PAGE_TITLE = "pageTitle"
        // A title, an address and one of the page type codes below travel under these three names,
        // so whatever reads them must use the same names.
        ENUM_PAGE_URL = "pageUrl"
        ENUM_PAGE_TYPE = "pageType"

        ENUM_PAGE_TYPE_SMART_HOME = "smartHome"
        ENUM_PAGE_TYPE_SHOPPING_MALL = "shoppingMall"
        ENUM_PAGE_TYPE_REPAIR = "repair"
        ENUM_PAGE_TYPE_AGREEMENT = "agreement"
        ENUM_PAGE_TYPE_POLICY = "policy"
        ENUM_PAGE_TYPE_BEHAVIOR_SPECIFICATION = "behavior_specification"
        ENUM_PAGE_TYPE_MANAGEMENT_RULES = "management_rules"
        ENUM_PAGE_TYPE_APPEAL  = "appeal"
        // Unlike the other page type codes, this one starts with a capital letter, so a
        // case-sensitive comparison with "intervention" does not match it.
        ENUM_PAGE_TYPE_INTERVENTION = "Intervention"

        /**
         * 一级消息类型
         * COMMUNITY_BULLETIN:小区公告; PAYMENT_NOTICE:缴费通知;SYSTEM_NOTICE:系统通知;AUDIT_NOTICE:审核通知
         * UNBINDING_NOTICE:解绑通知；TURN_NOTICE:转让通知; OWNER_AUDIT_NOTICE:业主认证通知; APPEAL_NOTICE：申诉通知; AUTHORIZATION_NOTICE：授权通知 OWNER_REPORT：业主举报
         */
        MESSAGE_TYPE_COMMUNITY_BULLETIN = "COMMUNITY_BULLETIN"
        MESSAGE_TYPE_PAYMENT_NOTICE = "PAYMENT_NOTICE"
        MESSAGE_TYPE_SYSTEM_NOTICE = "SYSTEM_NOTICE"
        MESSAGE_TYPE_AUDIT_NOTICE = "AUDIT_NOTICE"
        MESSAGE_TYPE_UNBINDING_NOTICE = "UNBINDING_NOTICE"
        MESSAGE_TYPE_TURN_NOTICE = "TURN_NOTICE"
        // This first-level value is the same string as MESSAGE_SECOND_TYPE_OWNER_AUDIT_NOTICE, so
        // the text alone cannot tell which level a code came from.
        MESSAGE_TYPE_OWNER_AUDIT_NOTICE = "OWNER_AUDIT_NOTICE"
        MESSAGE_TYPE_APPEAL_NOTICE = "APPEAL_NOTICE"
        MESSAGE_TYPE_AUTHORIZATION_NOTICE = "AUTHORIZATION_NOTICE"
        MESSAGE_TYPE_OWNER_REPORT = "OWNER_REPORT"

        /**
         * 二级消息类型 用户认证通知：USER_AUDIT_NOTICE,业主认证通知：OWNER_AUDIT_NOTICE,业主解绑通知：OWNER_UNBINDING_NOTICE,用户解绑通知：USER_UNBINDING_NOTICE,业主转让通知：OWNER_TURN_NOTICE,受让人转让通知：APPLICANT_TURN_NOTICE,转让人转让通知：USER_TURN_NOTICE
         *  人脸认证通知：OWNER_AUDIT_NOTICE_FACE,房屋信息认证：OWNER_AUDIT_NOTICE_ROOM,新增申诉通知：NEW_OWNER_APPEAL_NOTICE,业主申诉：OWNER_APPEAL_NOTICE，用户申诉:USER_APPEAL_NOTICE，用户授权通知：USER_AUTHORIZATION_NOTICE，业主授权通知：OWNER_AUTHORIZATION_NOTICE 业主举报：OWNER_REPORT_INFORMANT, OWNER_REPORT_THEINFORMANT
         */
        MESSAGE_SECOND_TYPE_USER_AUDIT_NOTICE = "USER_AUDIT_NOTICE"
        MESSAGE_SECOND_TYPE_OWNER_AUDIT_NOTICE = "OWNER_AUDIT_NOTICE"
        MESSAGE_SECOND_TYPE_OWNER_UNBINDING_NOTICE = "OWNER_UNBINDING_NOTICE"
        MESSAGE_SECOND_TYPE_USER_UNBINDING_NOTICE = "USER_UNBINDING_NOTICE"
        MESSAGE_SECOND_TYPE_OWNER_TURN_NOTICE = "OWNER_TURN_NOTICE"
        MESSAGE_SECOND_TYPE_APPLICANT_TURN_NOTICE = "APPLICANT_TURN_NOTICE"
        MESSAGE_SECOND_TYPE_USER_TURN_NOTICE = "USER_TURN_NOTICE"
        MESSAGE_SECOND_TYPE_OWNER_AUDIT_NOTICE_FACE = "OWNER_AUDIT_NOTICE_FACE"
        MESSAGE_SECOND_TYPE_OWNER_AUDIT_NOTICE_ROOM = "OWNER_AUDIT_NOTICE_ROOM"
        MESSAGE_SECOND_TYPE_NEW_OWNER_APPEAL_NOTICE = "NEW_OWNER_APPEAL_NOTICE"
        MESSAGE_SECOND_TYPE_OWNER_APPEAL_NOTICE = "OWNER_APPEAL_NOTICE"
        MESSAGE_SECOND_TYPE_USER_APPEAL_NOTICE = "USER_APPEAL_NOTICE"
        MESSAGE_SECOND_TYPE_USER_AUTHORIZATION_NOTICE = "USER_AUTHORIZATION_NOTICE"
        MESSAGE_SECOND_TYPE_OWNER_AUTHORIZATION_NOTICE = "OWNER_AUTHORIZATION_NOTICE"
        // Both report codes begin with OWNER_REPORT, the first-level report code, so a prefix
        // match on OWNER_REPORT accepts all three.
        MESSAGE_SECOND_TYPE_OWNER_REPORT_INFORMANT = "OWNER_REPORT_INFORMANT"
        MESSAGE_SECOND_TYPE_OWNER_REPORT_THEINFORMANT = "OWNER_REPORT_THEINFORMANT"

        //物业处理消息类型
        MESSAGE_PROPERTYDEAL_TYPE_NAME_PROCESSED = "待处理"
        // These status values are the Chinese words themselves rather than codes, so any
        // comparison with them is an exact text match, and rewording one changes what it matches.
        MESSAGE_PROPERTYDEAL_TYPE_NAME_APPEAL = "申诉中"
        MESSAGE_PROPERTYDEAL_TYPE_NAME_INTERVENTION = "介入中"
        MESSAGE_PROPERTYDEAL_TYPE_NAME_REVOCATION = "撤销"
        MESSAGE_PROPERTYDEAL_TYPE_NAME_REJECTED = "驳回"
        MESSAGE_PROPERTYDEAL_TYPE_NAME_THROUGH = "通过"
        MESSAGE_PROPERTYDEAL_TYPE_NAME_AGREE = "同意"
        MESSAGE_PROPERTYDEAL_TYPE_NAME_COMPLETE = "完成"
        MESSAGE_PROPERTYDEAL_TYPE_NAME_REFUSED = "拒绝"
        MESSAGE_PROPERTYDEAL_TYPE_NAME_FAILURE = "失效"

        //房屋类型
        ROOM_USER_TYPE_OWNER = "Owner" //业主说明标识

        // These page codes are lowercase with underscores, and the comment and praise codes carry
        // a user_received_ prefix that their field names leave out.
        ENUM_PAGE_TYPE_USER_FANS = "user_fans"          //用户粉丝
        ENUM_PAGE_TYPE_USER_FOLLOW = "user_follow"      //用户关注
        ENUM_PAGE_TYPE_NEW_FANS   = "new_fans"          //新增粉丝
        ENUM_PAGE_TYPE_USER_COMMENT  = "user_received_comment"//用户收到的评论
        ENUM_PAGE_TYPE_USER_PRAISE  = "user_received_praise"  //用户收到点赞


    }


}
