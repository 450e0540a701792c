/*
 * Groups the option classes HaUserManager sends. Each nested class is a mutable holder whose
 * properties make up one request.
 */
package com.ixdaza.smartvillage.user

class HaUserOption {

    /*
     *查询代金券
     */
    class QuaryGiftCard(var page: Int, var pageSize: Int, var type: String)

    /**
     * Calls that pass only phone get lastDataTime 0.
     */
    class Simple(var phone: String, var lastDataTime: Long = 0)

    class SimpleWithdrawalWeChat(var weChataccount: String? = null,
                                 var weixinId: String? = null,
                                 var weixinIcon: String? = null,
                                 var weixinName: String? = null)

    class SimpleWithdrawalAli(var alipayAccount: String? = null)

    /**
     * Most fields default to null, but againAge and againGender default to 0. These two carry 0
     * unless set explicitly.
     */
    class Update(
            var userName: String? = null,
            var idCardNo: String? = null,
            var avatarUrl: String? = null,
            var avatarFeatureAgainUrl: String? = null,
            var againAge: Int? = 0,
            var againGender: Int? = 0)
}
