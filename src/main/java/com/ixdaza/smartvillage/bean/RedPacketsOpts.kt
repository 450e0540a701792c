/*
 * Nested request-parameter holders for red-packet operations, grouped under an outer class that
 * has no members of its own. Each nested class takes every field through its primary constructor
 * as a non-null mutable property, so all values must be supplied when the object is built.
 */
package com.ixdaza.smartvillage.bean

//开通红包功能请求参数
class RedPacketsOpts {

    /**
     * Nested classes here are not inner, so each can be built without an outer RedPacketsOpts
     * instance.
     */
    class GradRedPackesOpts (
        var adId: String,
        var appUserId: String,
        var uniqueKey: String,
        var userName: String
    )

    //查询红包金额流水列表
    class GetRedPackesListOpts(
        var appUserId: String,
        var bonusType: String,
        var page: Int,
        var pageSize: Int,
        var uniqueKey: String
    )

    //查询红包余额
    class GetBalanceAppUserOpts (
        var appUserId: String,
        var uniqueKey: String
    )

    //提现
    class GetRedpacketsWithdrawal (
        var account: String,
        var appUserId: String,
        var bonusType: String,
        var openId: String,
        var type: String,
        var uniqueKey: String,
        var userName: String
    )

    //扫一扫停留时间
    class AddStayTime (
        var adId: String,
        var stayTime: String,
        var uniqueKey: String
    )

}
