package com.ixdaza.smartvillage.parking

/**
 * Request parameter holders; every field is a String, amounts and dates included, and no format is
 * checked here.
 */
class ParkingOption {
    /**
     * <p>
     * ClassName:ParkingLotOption
     * 停车车辆列表请求实体
     */
    class ParkingLotOption(var ownerPhone: String)
    {

    }

    /**
     * <p>
     * ClassName:EntryandExitRecords
     * 车辆进出记录请求实体类
     */
    class EntryandExitRecords(var carNumber: String){

    }

    /**
     * <p>
     * ClassName:WapParkingPayOrder
     * 月卡续费请求
     */
    class WapParkingPayOrder(var companyId: String, var parkId: String, var parkLotId: String, var effictStartDay: String, var effictEndDay: String, var totalFee: String, var paymentType: String, var bizTime: String){
        //companyId   企业id
        //parkId     停车场id
        //parkLotId  车位id
        //effictStartDay  有效开始时间
        //effictEndDay     有效结束时间
        //totalFee        应交金额
        //paymentType     支付方式
        //bizTime   业务时间
    }
}
