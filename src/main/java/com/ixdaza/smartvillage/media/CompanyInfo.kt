package com.ixdaza.smartvillage.media

/**
 *公司信息
 */
class CompanyInfo {
    var familyName: String? = null// 公司名称
    var givenName: String? = null    // 公司电话

    /**
     * phoneList is a single nullable String, not a collection.
     */
    var phoneList: String? = null   // 联系方式
}
