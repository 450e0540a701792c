/*
 * Sends the village-service requests: each method resolves an endpoint from a string resource
 * through the inherited convertUrl. It then hands that endpoint, the option object and an expected
 * response class to the shared HaRequestManager instance, along with the caller's callback. The
 * manager keeps no state of its own, so the methods can be called in any order. Each one returns
 * nothing, and its callback is typed to the response class it names.
 */
package com.ixdaza.smartvillage.village

import android.content.Context

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.TenmentPayListDetails
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.HaBasicManager
import com.ixdaza.smartvillage.network.HaRequestManager
import com.ixdaza.smartvillage.network.INetworkCallback

/**
 * Takes a Context and passes it straight on to HaBasicManager.
 */
class HaVillageServiceManager(ctx: Context):HaBasicManager(ctx) {
    public fun asyncFeedBack(opts:VillageServiceOption.AddFeedBack,
                             callback:INetworkCallback<BasicNetworkResponseBody>) {
        // Feedback needs only the generic response body, so no data list is parsed.
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getAddFeedBackUrl),opts,
            BasicNetworkResponseBody::class.java,callback)
    }

    public fun asyncRepairTrouble(opts: VillageServiceOption.AddRepair,
                                  callback:INetworkCallback<BasicNetworkResponseBody>) {
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getAddRepairUrl),opts,
            BasicNetworkResponseBody::class.java,callback)
    }

    public fun asyncQueryRepairInfos(opts:VillageServiceOption.QueryRepair,
                                     callback:INetworkCallback<HouseRepairListResult>) {
        // Paging comes from QueryRepair, and the reply arrives as a nullable RoomRepair list.
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getRepairListUrl),opts,
            HouseRepairListResult::class.java,callback)
    }

    public fun asyncRatingRepairWork(opts: VillageServiceOption.Rating,
                                     callback: INetworkCallback<BasicNetworkResponseBody>) {
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getAddComment),opts,
            BasicNetworkResponseBody::class.java,callback)
    }

    public fun asyncGetLifeBillInfos(opts: VillageServiceOption.Simple,
                                     callback: INetworkCallback<HouseLifeFeeListResult>) {
        // This bill list and the tenement pay list below share HouseLifeFeeListResult as their
        // response type.
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getPaymentList),opts,
            HouseLifeFeeListResult::class.java,callback)
    }

    fun asyncGetTenmentPayList(opts: VillageServiceOption.TenmentPayList,
                               callback: INetworkCallback<HouseLifeFeeListResult>) {
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getTenmentPayList),opts,
            HouseLifeFeeListResult::class.java,callback)
    }
    fun asyncGetTenmentPayListDetails(opts: VillageServiceOption.TenmentPayListDetails,
                               callback: INetworkCallback<TenmentPayListDetails.BodyBean>) {
        // The response is typed directly to the nested BodyBean class, not to a wrapper holding a
        // body field.
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getTenmentDetails),opts,
            TenmentPayListDetails.BodyBean::class.java,callback)
    }
}
