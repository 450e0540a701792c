/*
 * Holds one fee record inside the same head/body/sign envelope as the paged list, but here the
 * body is that record itself rather than a count plus a list. Its fields match the list record's
 * fields, except that it has no payTime, paymentType or item selection flag.
 */
package com.ixdaza.smartvillage.model

import java.io.Serializable

open class TenmentPayListDetails : Serializable {
    var head: HeadBean? = null
    var body: BodyBean? = null
    var sign: String? = null


    /**
     * This nested class is a separate type from TenmentPayBean.HeadBean even though their fields
     * match, so an instance of one cannot be assigned where the other is expected.
     */
    class HeadBean : Serializable {
        var status: String? = null
        var sequenceCode: String? = null
        var responseTime: String? = null
        var errorMessage: String? = null
    }

    class BodyBean : Serializable {
        var startTime: String? = null
        var endTime: String? = null
        var catalogValue: String? = null
        var feecatalog: String? = null
        var feecatalogName: String? = null
        var itemCode: String? = null
        var describle: String? = null
        var operationMode: Int = 0
        var totalFee: Int = 0
        var totalFeeDesc: String? = null
        var discountRate: Int = 0
        var discountRateDesc: String? = null
        var discountType: Int = 0
        var discountTypeDesc: String? = null
        var discountPrice: Int = 0
        var discountPriceDesc: String? = null
        var smallChange: Int = 0
        /**
         * Stored as a Double while smallChange is an Int, so converting between them is left to
         * the caller.
         */
        var smallChangeDesc: Double = 0.toDouble()
        var workBillNo: String? = null
        var standId: Int = 0
        var villageId: Int = 0
        var villageName: String? = null
        var buildingCode: String? = null
        var roomId: Int = 0
        var levelCodeDesc: String? = null
        var meterId: Int = 0
        var meterRemark: String? = null
        var roomArea: Double = 0.toDouble()
        var userId: Int = 0
        var roomCode: String? = null
        var sendFlag: Int = 0
        var sendFlagDesc: String? = null
        var payFlag: Int = 0
        var payFlagDesc: String? = null
        var remark: String? = null
        var companyId: Int = 0
        /**
         * The two timestamps are Longs, while startTime and endTime above are Strings, so they
         * need different parsing.
         */
        var createTime: Long = 0
        var modifyTime: Long = 0
    }
}
