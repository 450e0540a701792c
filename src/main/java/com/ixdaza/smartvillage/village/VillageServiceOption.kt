/*
 * Groups the parameter classes that HaVillageServiceManager sends, one nested class per request.
 * They hold no logic, only mutable fields, some of which have defaults.
 */
package com.ixdaza.smartvillage.village

class VillageServiceOption {
    class AddFeedBack(var villageId:Long,var feedType:Int=1,var content:String?=null)

    class AddRepair(var villageId:Long,var roomId:Long, var repairType:Int=1,
                    var companyId:Long)
    {
        var title:String?=null
        var description:String?=null
        var describeImage:String?=null
        /**
         * Start and end times default to 0 and level to 1, yet all three are nullable.
         */
        var repairStartTime:Long?=0
        var repairEndTime:Long?=0
        var level:Int?=1
    }

    class QueryRepair(var roomId:Long,var pageNum:Int,var pageSize:Int,var lastDataTime:Long=0)

    class Simple(var villageId: Long,var roomId: Long)

    class Rating(var repairId:Long,var commStars:Int=5,var comment:String?=null)

    class TenmentPayList(var villageId: Long, var roomId:Long, var companyId:Long
    , var roomCode:String, var sendFlag:String, var discountType:String, var payFlag:String,var feecatalog:String)
    class TenmentPayListDetails(var workBillNo: String)
}
