/*
 * Models a response holding a list of banks, each entry pairing a short code with a display name.
 */
package com.ixdaza.smartvillage.icbcnetwork

class IcbcBankInfoResult {
    /**
     * Null rather than empty until assigned, so callers must check for null before iterating.
     */
    var data: ArrayList<IcbcBankInfoBean>? = null

    class IcbcBankInfoBean {
        /**
         * data : [{"bankCode":"ABC","bankName":"农业银行"},{"bankCode":"ICBC","bankName":"工商银行"},{"bankCode":"CCB","bankName":"建设银行"},{"bankCode":"BOC","bankName":"中国银行"},{"bankCode":"CMBC","bankName":"民生银行"},{"bankCode":"CMB","bankName":"招商银行"},{"bankCode":"BOCOM","bankName":"交通银行"},{"bankCode":"CIB","bankName":"兴业银行"},{"bankCode":"SPABANK","bankName":"平安银行"},{"bankCode":"PSBC","bankName":"邮储银行"},{"bankCode":"CTTIC","bankName":"中信银行"},{"bankCode":"CEB","bankName":"光大银行"},{"bankCode":"PAB","bankName":"浦发银行"},{"bankCode":"HXB","bankName":"华夏银行"},{"bankCode":"GDB","bankName":"广发银行"}]
         */
        var bankCode: String? = null
        /**
         * Nullable like bankCode, so either may be missing on any entry.
         */
        var bankName: String? = null
    }
}
