/*
 * Groups plain holder classes, each storing only the values passed to its constructor, with no
 * methods, defaults or checks. All properties are mutable, so a caller can change any field after
 * building the object.
 */
package com.ixdaza.smartvillage.icbcnetwork

/**
 * Nested classes in Kotlin are not inner, so each is built as IcbcOption.Name(...) without needing
 * an IcbcOption instance.
 */
class IcbcOption{
    /**
     * Has no properties, so every instance carries no data.
     */
    class IcbcOptionEmpty

    class IcbcOptionQuaryResult(var userId:String,var unikey:String)

    class IcbcQuaryBindCard(var userId:String,var unikey:String,var page:Int,var pageSize:Int)

    class IcbcOpenAccount(
            var custName:String,
            var mobileNo:String,
            var cardId:String,
            var bankCardNo:String,
            var occuptionCode:String,
            var bankCode:String,
            var unikey:String,
            var userId:String,
            var limitDate:String,
            var address:String)

    class IcbcGetCode(var orderNo:String)

    class IcbcVerifyCode(var orderNo:String,var code:String,var smsCodeNo:String,var id:String,var type:String)

    class QuaryAccountBalance(var userId: String)

    class QuaryListofWallet(var userId:String,var page:Int,var pageSize:Int)

    class IcbcBindCard(var bankCode:String,var bankCard:String,var cardId:String,var custName:String,var mobileNo:String,var userId:String)

    /**
     * The amount is held as a String, so no numeric range or format is checked when this or
     * IcbcCharge is built.
     */
    class IcbcWithDraw(var bankCard:String,var amount:String,var userId:String)

    class IcbcCharge(var bankCard:String,var amount:String,var userId:String)

    class IcbcUnBindBank(var bankCard:String,var userId:String)

    class QuaryAvailablePay(var userId:String,var companyId:String,var businessFlag:String,var villageId:String)

    class BankPayVThree(var orderNo:String,var form:String)
}
