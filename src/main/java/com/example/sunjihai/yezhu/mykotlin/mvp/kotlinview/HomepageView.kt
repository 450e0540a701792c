/*
 * Callbacks from the home page presenter to its screen: the house list, red packets, village name
 * and home data, plus errors tagged with the request that failed.
 */
package com.example.sunjihai.yezhu.mykotlin.mvp.kotlinview

import com.ixdaza.smartvillage.bean.HomeResultBean
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.VillageBean
import com.ixdaza.smartvillage.model.RedPacketsResult

/**
 * What the home page presenter shows on its view; type of showThrowable names the failed request.
 */
interface HomepageView {
    fun showThrowable(str: String, type: String)
    fun showHouseList(roomList: List<RoomBean>)
    fun showRedPackets(redPacketsResult: RedPacketsResult.RedPacketsListResult)
    /**
     * Null is passed on when the village or home data is missing.
     */
    fun showVillageName(villageBean: VillageBean.VillageResultBean?)
    fun showHomeData(homeResultBean: HomeResultBean?)
}
