/*
 * Models a list of bound bank cards plus a separate total count.
 */
package com.ixdaza.smartvillage.icbcnetwork

class IcbcBindBankListResult {

    /**
     * Defaults to 0 and is set independently of data, so it need not match the list size.
     */
    var total: Int? = 0
    var data: ArrayList<IcbcBindBankListBean>? = null

    class IcbcBindBankListBean {
        /**
         * logoUrl :
         * backLogoUrl :
         * bankName : 建设银行农业银行
         * type : 2
         */

        var bankCard: String? = null
        var logoUrl: String? = null
        var backLogoUrl: String? = null
        var bankName: String? = null
        var type: Int? = 0
    }
}
