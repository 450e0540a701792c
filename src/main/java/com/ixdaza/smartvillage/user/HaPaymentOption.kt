/*
 * Groups payment types: an enum of three payment channels, plus holders for paying an order, for
 * recharging a total amount, and for carrying an outTradeNo.
 */
package com.ixdaza.smartvillage.user

class HaPaymentOption {
    enum class HaPaymentType{
        ALIPAY,
        WECHAT,
        BALANCE
    }
    /**
     * paymentType defaults to the text BALANCE, matching the enum constant's name, so callers that
     * omit it get that value.
     */
    class PayOrder(
        var userId:String,
        var villageId:Long,
        var companyId:Long,
        var workBillNos:String,
        var recordId:Long,
        var totalFee:String,
        var paymentType:String = "BALANCE",
        var villageName:String
    )
    class Recharge(
        //充值总金额
        /**
         * 充值总金额
         */
        var totalFee:Int,
        /**
         * 支付类型
         */
        var paymentType:String
    )
    class Circulatio(
        var outTradeNo:String
    )
}
