/*
 * Extends BaseBean with a nullable body, which nests one CompanyInfo holding name parts and a
 * phone list.
 */
package com.ixdaza.smartvillage.bean

/**
 *功能描述：通讯录body
 */
class ContactResultBean : BaseBean() {

    var body: ContactBodyBean? = null

    class ContactBodyBean {
        var companyInfo: CompanyInfo? = null
    }

    class CompanyInfo {

        var familyName: String? = null
        var givenName: String? = null
        var phoneList: String? = null
    }
}
