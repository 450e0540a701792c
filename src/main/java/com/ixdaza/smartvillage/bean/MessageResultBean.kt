/*
 * Describes a paged message response: body carries total and current counts plus records of
 * MessageBean, which the unread list response also reuses. MessageBean keeps extra and cmsExtra as
 * plain strings. The nested extra classes are separate shapes that no field here refers to, and
 * TurnExtraBean nests a list of TurnExtraUserBean.
 */
package com.ixdaza.smartvillage.bean

import java.io.Serializable

class MessageResultBean : BaseBean() {

    /**
     * Body stays null until set, so readers must null-check it before reaching records.
     */
    var body: MessageBodyBean? = null

    class MessageBodyBean {
        var total: Int = 0
        var current: Int = 0
        /**
         * messageId : 1
         * title : 标题
         * content : 内容
         * createTime :
         * type : 类型
         * extra : 拓展
         */


        var records: ArrayList<MessageBean>? = null

    }

    class MessageBean  : Serializable {
        /**
         * messageId starts as an empty string rather than null, so callers always get a String.
         */
        var messageId: String = ""
        var content : String? = null
        var title: String? = null
        var type: String? = null
        var extra: String? = null
        var cmsExtra: String? = null
        var communityId: String = ""
        /**
         * messageStatus is nullable yet starts at 0, so null and 0 can both occur.
         */
        var messageStatus: Int?  = 0


        var createTime: String? = null
        var secondType : String? = null
        var typeName: String? = null
        var deal: Int = 0
        var propertyDeal: Int = 0
        var userId: Long?  = null


        // 缴费类型
        var paymentType: String? = null

        // 授权类型
        var authorizationType: Int = 0
        // 授权id
        var authorizationUserId: Long = 0
        // 积分状态
        var pointStatus: Int = 0

    }

    /**
     * Unlike ExtraBean and TurnExtraBean, this class is not Serializable.
     */
    class CmsExtraBean {
        var remark: String? = null
        var linkPhone: String? = null
    }

    class ExtraBean : Serializable {
        var phone : String? = null
        var ownerPhone : String? = null
        var ownerName: String? = null
        var userName: String? = null
        var userType: String? = null
        var userTypeName: String? = null
        var userSecondType: String? = null
        var userSecondTypeName: String? = null
        var roomInfo: String? = null
    }


    class InterveneExtraBean {
        var idCard : String? = null
        var orderNo : String? = null
        var roomInfo: String? = null
        var phone : String? = null
        var userName : String? = null
        var reason : String? = null

        var roomId: Long? = null
        var ownerId: Long? = null
        var villageId: Long? = null
    }

    /**
     * roomInfo	String	房间地址
     * userName	String	姓名
     * phone	String	用户电话
     * ownerName	String	业主姓名
     * ownerPhone	String	业主电话
     * userInfoList	Array
     * baseInfo	String	原信息
     * newInfo	String	新信息
     */
    class TurnExtraBean : Serializable  {
        /**
         * Here the ids are non-null Longs starting at 0, unlike the nullable ids in
         * InterveneExtraBean.
         */
        var ownerId: Long = 0
        var ownerName: String ? = null
        var ownerPhone: String ? = null
        var userId: Long = 0
        var userName: String ? = null
        var phone: String ? = null
        var roomId: Long = 0
        var roomInfo: String ? = null
        /**
         * The element class is Serializable too, so the whole list can be serialized with the
         * bean.
         */
        var userInfoList: ArrayList<TurnExtraUserBean> ? = null
    }

    class TurnExtraUserBean : Serializable {
        var baseInfo: String ? = null
        var newInfo: String ? = null
    }
}
