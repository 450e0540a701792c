/*
 * Wraps four parking endpoints. Each method resolves a string resource through convertUrl, sends
 * the given option object through HaRequestManager's asyncRequestJSON, names the bean class the
 * response is converted into, and passes the caller's callback through unchanged. The parking-lot
 * list and vehicle list requests share ParkingLotOption and differ only in endpoint and result
 * type.
 */
package com.ixdaza.smartvillage.parking

import android.content.Context

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.ParkingEntryExitRecordsListBean
import com.ixdaza.smartvillage.bean.ParkingLotListBean
import com.ixdaza.smartvillage.bean.ParkingLotRenewalBean
import com.ixdaza.smartvillage.bean.ParkingVehicleListBean
import com.ixdaza.smartvillage.network.HaBasicManager
import com.ixdaza.smartvillage.network.HaRequestManager
import com.ixdaza.smartvillage.network.INetworkCallback

/**
 * The context is handed only to HaBasicManager; no method here uses it directly.
 */
class HaParkingManager(context: Context) : HaBasicManager(context) {

    //停车请求
    fun asyncGetParkingLotList(opts: ParkingOption.ParkingLotOption, callback: INetworkCallback<ParkingLotListBean>) {
        HaRequestManager.getInstance().asyncRequestJSON<ParkingLotListBean>(convertUrl(R.string.selectparklotlist), opts, ParkingLotListBean::class.java, callback)
    }

    //车辆列表请求
    fun asyncGetVehicleList(opts: ParkingOption.ParkingLotOption, callback: INetworkCallback<ParkingVehicleListBean>) {
        // This method sends the same ParkingLotOption as the parking-lot request, but to another
        // endpoint and expecting ParkingVehicleListBean.
        HaRequestManager.getInstance().asyncRequestJSON<ParkingVehicleListBean>(convertUrl(R.string.selectparkcarlist), opts, ParkingVehicleListBean::class.java, callback)
    }

    //车辆进出记录请求
    fun asyncGetEntryExitRecords(opts: ParkingOption.EntryandExitRecords, callback: INetworkCallback<ParkingEntryExitRecordsListBean>) {
        // The entry and exit record lookup is keyed by car number through EntryandExitRecords.
        HaRequestManager.getInstance().asyncRequestJSON<ParkingEntryExitRecordsListBean>(convertUrl(R.string.entryandexitrecords), opts, ParkingEntryExitRecordsListBean::class.java, callback)
    }

    //月卡续费请求
    fun asyncGetWapParkingPayOrder(opts: ParkingOption.WapParkingPayOrder, callback: INetworkCallback<ParkingLotRenewalBean>) {
        // Month-card renewal sends all the WapParkingPayOrder fields and expects a
        // ParkingLotRenewalBean back.
        HaRequestManager.getInstance().asyncRequestJSON<ParkingLotRenewalBean>(convertUrl(R.string.wapparkingpayorder), opts, ParkingLotRenewalBean::class.java, callback)
    }
}
