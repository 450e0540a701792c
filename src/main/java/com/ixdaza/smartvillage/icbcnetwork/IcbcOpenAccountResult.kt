package com.ixdaza.smartvillage.icbcnetwork

class IcbcOpenAccountResult {
    /**
     * type : B001
     * msg : 发送短信验证码成功
     * orderNo : 201806291013035807848561
     * id : F857EC633783C947
     * smsCodeNo : VOTX754408
     */

    var type: String? = ""
    var msg: String? = ""
    /**
     * The sample above shows orderNo, id and smsCodeNo returned alongside type B001.
     */
    var orderNo: String? = ""
    var id: String? = ""
    var smsCodeNo: String? = ""
}
