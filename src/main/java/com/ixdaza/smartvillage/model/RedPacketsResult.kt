/*
 * Groups the data shapes for red-packet activities: the outer class is one activity record, and
 * its nested classes wrap a head/body/sign response, the activity list, grabbed amounts, a balance
 * and a withdrawal result. Data goes from RedPacketsBean.body into RedPacketsListResult.data,
 * which holds instances of the outer class. Every field is a nullable string, so amounts and times
 * stay as text and callers must parse them.
 */
package com.ixdaza.smartvillage.model

import com.ixdaza.smartvillage.bean.BaseHeadBean
import java.io.Serializable
import java.util.ArrayList

class RedPacketsResult {

    /**
     * villageId : 0
     * startAge : 0
     * bomusId : 20181807161651876
     * endTime : 1537195199000
     * advertisementInfo : 抢红包享现金、优惠券，万一大的就刷新了人生呢......
     * advertisementId : 1
     * createTime : 1531727611457
     * sexual : 1
     * advertisementTitle : 2018夏季特惠
     * endAge : 1000
     */

    var villageId: String? = null
    var startAge: String? = null
    var sellerLogo: String? = null
    var bomusId: String? = null
    /**
     * endTime and createTime hold epoch milliseconds as text in the sample, such as 1537195199000.
     */
    var endTime: String? = null
    var advertisementInfo: String? = null
    var advertisementId: String? = null
    var createTime: String? = null
    var sexual: String? = null
    var advertisementTitle: String? = null
    var sellerName: String? = null
    var endAge: String? = null

    /**
     * Response envelope whose body carries the activity list; the sample shows empty strings, not
     * missing keys, for unset fields.
     */
    class RedPacketsBean {

        /**
         * head : {"code":"0","respubid":"1234","message":"操作成功"}
         * body : {"data":[{"villageId":"","startAge":"","endTime":"","advertisementInfo":"2018夏季特惠联合抢红包活动，数量有限，快来领取吧，万一大的就刷新了人生呢......","createTime":"","sexual":"","advertisementId":"","advertisementTitle":"2018夏季特惠","endAge":""}]}
         * sign :
         */

        var head: BaseHeadBean? = null
        var body: RedPacketsListResult? = null
        var sign: String? = null
    }

    class RedPacketsListResult {

        var data: ArrayList<RedPacketsResult>? = null
    }

    class GetRedPacketsListResult {

        var data: ArrayList<GetRedPacketsResult>? = null
    }

    class GetRedPacketsResult {

        /**
         * bonusAmount : 0.20
         */

        var bonusAmount: String? = null
        var companyName: String? = null
    }

    class GetRedPacketsBalanceResult {

        /**
         * amount : 0.36
         * uniqueKey : 20181716070917522
         * appUserId : 506
         * wdLimit : 100
         * cardCount : 0
         */

        var amount: String? = null
        var uniqueKey: String? = null
        var appUserId: String? = null
        var wdLimit: String? = null
        var cardCount: String? = null
    }

    /**
     * Only this nested class is Serializable, so only it can be passed where Serializable is
     * required.
     */
    class GetRedPacketsWithdrawalResult : Serializable {

        /**
         * alertDesc : 微信余额，请尽快到微信内查询
         * amount : 0.11
         * statusDesc : 成功
         * type : WEIXIN_ACCOUNT
         * status : SUCCESS
         */

        var alertDesc: String? = null
        var amount: String? = null
        var statusDesc: String? = null
        var type: String? = null
        var account: String? = null
        var status: String? = null
    }


}
