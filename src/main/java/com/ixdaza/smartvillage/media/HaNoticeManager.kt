/*
 * Sends the notice-list request. It passes a HaNoticeOption, the VillageNoticeListResult class and
 * the URL from convertUrl to the request manager.
 */
package com.ixdaza.smartvillage.media

import android.content.Context

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.network.HaBasicManager
import com.ixdaza.smartvillage.network.HaRequestManager
import com.ixdaza.smartvillage.network.INetworkCallback

class HaNoticeManager(ctx: Context) : HaBasicManager(ctx){

    /**
     * Returns nothing; the notice list reaches the caller only through the callback.
     */
    fun asyncGetNoticeInfos(option : HaNoticeOption, callback: INetworkCallback<VillageNoticeListResult>){
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.getNoticeList),
                option,
                VillageNoticeListResult::class.java,
                callback
        )
    }


}
