/*
 * Response carrying company contact details and a list of help page entries under one nullable
 * body. Every leaf field is a nullable String.
 */
package com.ixdaza.smartvillage.bean

class NewBaseDictionayBean : BaseBean() {

    var body:NewBaseBody ?= null

    class NewBaseBody {
        var companyInfo: CompanyInfo ? = null
        var helpPage: ArrayList<HelpPageBean>? = null
    }


    class CompanyInfo {
        var familyName: String ? = null
        var givenName: String ? = null
        /**
         * phoneList is a single String, not a list type.
         */
        var phoneList: String  ? = null
    }

    class HelpPageBean {
        var code: String ? = null
        var codeType: String ? = null
        var codeValue: String ? = null
        var deleted: String ? = null
        var description: String ? = null
        var fixId: String? = null
    }
}
