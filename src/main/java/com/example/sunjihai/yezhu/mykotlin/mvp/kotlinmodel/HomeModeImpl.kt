/*
 * Wraps the home screen's server calls and the locally stored room list for the model interface it
 * implements. Each request goes through the shared YeZhuAppClient, runs on the IO scheduler, and
 * reports back on the Android main thread to the caller's listener. Errors are usually passed on
 * as their message, or "" when there is none. roomList is the shared state: getRoomList fills it
 * from the server and getHouseListforRealm fills it from Realm. getRoomList also writes the chosen
 * room's ids into HaAccountManager and replaces the stored RoomBean records.
 */
package com.example.sunjihai.yezhu.mykotlin.mvp.kotlinmodel

import com.ixdaza.smartvillage.bean.AddTimeGuangGao
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.bean.HomeResultBean
import com.ixdaza.smartvillage.bean.MsgCountUserBean
import com.ixdaza.smartvillage.bean.RequestOptions.getHomeDataRequestOptions
import com.ixdaza.smartvillage.bean.RequestOptions.getVillageNearInfoOptions
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.RoomResultBean
import com.ixdaza.smartvillage.bean.SelectSysCity
import com.ixdaza.smartvillage.bean.UserTrackBean
import com.ixdaza.smartvillage.bean.VillageBean
import com.ixdaza.smartvillage.model.RedPacketsResult
import com.ixdaza.smartvillage.mvp.kotlinmodel.HomeModel
import com.ixdaza.smartvillage.mvp.kotlinmodel.HomeModel.AddTimeGuangGaoListener
import com.ixdaza.smartvillage.mvp.kotlinmodel.HomeModel.GetHomeDataListener
import com.ixdaza.smartvillage.mvp.kotlinmodel.HomeModel.GetHouseListListener
import com.ixdaza.smartvillage.mvp.kotlinmodel.HomeModel.GetVillageNearInfoListener
import com.ixdaza.smartvillage.mvp.kotlinmodel.HomeModel.HouseListforRealmListener
import com.ixdaza.smartvillage.mvp.kotlinmodel.HomeModel.MsgLoadListener
import com.ixdaza.smartvillage.mvp.kotlinmodel.HomeModel.RedPacketsListener
import com.ixdaza.smartvillage.mvp.kotlinmodel.HomeModel.SelectSysCityListener
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.HaAccountManager
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.saveAll
import io.realm.Realm
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class HomeModeImpl : HomeModel{

    private var mRealm: Realm? = null

    /**
     * Single client instance reused by every request in this class.
     */
    var appClient = YeZhuAppClient()

    /**
     * Starts empty and is replaced wholesale by getRoomList (server data) or getHouseListforRealm
     * (stored data).
     */
    private var roomList: List<RoomBean> = ArrayList()

    override fun getVillageNearInfo(param: getVillageNearInfoOptions, getVillageNearInfoListener:GetVillageNearInfoListener) {
        appClient!!.getVillageNearInfo(param)
            .subscribeOn (Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bean: VillageBean? ->
                    if (bean != null) {
                        // If the bean, its body or its data list is null, neither onComplete nor
                        // onError runs, so the listener never hears back.
                        if (bean.body != null) {
                            if (bean.body!!.data != null) {

                                // Only the first village is delivered: for three returned villages
                                // the listener gets data[0], and an empty list delivers null.
                                if (bean.body!!.data!!.size > 0) {
                                    getVillageNearInfoListener.onComplete (bean.body!!.data!![0])
                                } else {
                                    getVillageNearInfoListener?.onComplete(null)
                                }
                            }
                        }
                    }
                }, { e: Throwable? -> getVillageNearInfoListener?.onError(e?.message ?: "") })
    }

    /**
     * The result object reaches the listener as text through the "$t" template, so a null result
     * arrives as the string "null".
     */
    override fun getAddBannerCount(villageId: Long?, adId: String?, addTimeGuangGaoListener: AddTimeGuangGaoListener?) {
        appClient.setAddGuangGCount(villageId, adId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t: AddTimeGuangGao? ->
                addTimeGuangGaoListener?.onComplete("$t")
            }, { t -> addTimeGuangGaoListener?.onError(t?.message ?: "")})
    }

    /**
     * Sends the ad id, stay time and unique key, and reports the result as text in the same way as
     * getAddBannerCount.
     */
    override fun setAddTime(adId: String, stayTime: String, uniqueKey: String, addTimeGuangGaoListener: AddTimeGuangGaoListener?) {
        appClient.setAddTimeGuangGao(adId, stayTime, uniqueKey)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t: AddTimeGuangGao? ->
                addTimeGuangGaoListener?.onComplete("$t")
            }, { t -> addTimeGuangGaoListener?.onError(t?.message ?: "")})
    }

    /**
     * Passes on only the body of the result, or null when the result is null; here the error
     * message is passed even when it is null, not replaced by "".
     */
    override fun getRedPacket(redPacketsListener: RedPacketsListener?) {
        appClient.getRedPackers()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t: RedPacketsResult.RedPacketsBean? ->
                redPacketsListener?.onComplete(t?.body)
            }, { t -> redPacketsListener?.onError(t?.message)})
    }

    //当前选中房屋在列表中的位置，找不到时为0
    private fun  getSelectedRoomIndex(): Int {
        var selectIndex = 0
        val roomId = HaAccountManager.getManager().roomId
        val size = roomList.size
        for (i in 0 until size) {
            if (roomId == roomList[i].roomId) {
                selectIndex = i
                break
            }
        }
        return selectIndex
    }



    /**
     * The listener is dereferenced with !!, so passing null throws a NullPointerException after
     * roomList has already been replaced.
     */
    override fun getHouseListforRealm(houseListforRealmListener: HouseListforRealmListener?) {
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        // An empty query block adds no conditions, so every stored RoomBean record is loaded.
        roomList = RoomBean().query {  }
        houseListforRealmListener!!.onComplete(roomList)
    }

    /**
     * The request uses the user id held by HaAccountManager; the userId argument does not affect
     * the call.
     */
    override fun getRoomList(userId: Long?, getHouseListListener: GetHouseListListener?) {

        appClient.getRoomList(HaAccountManager.getManager().userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<RoomResultBean?>{
                override fun call(bean: RoomResultBean?) {
                    if (bean != null) {
                        if (bean.body != null) {
                            if (bean.body!!.data != null) {
                                // The server list becomes roomList before the stored records are
                                // cleared, so getHouseListforRealm only sees the new set once
                                // saveAll runs.
                                this@HomeModeImpl.roomList = bean.body!!.data!!
                                // Runs even when the server list is empty, which leaves no stored
                                // rooms.
                                RoomBean().deleteAll()
                                if (roomList.isNotEmpty()) {
                                    //重置选中状态
                                    var checkedIndex = 0
                                    // The loop never breaks, so the last matching room wins. For
                                    // example, a stored roomId matching index 2 of four rooms
                                    // gives 2, and no match keeps index 0, the first room.
                                    for (i in 0 until roomList.size) {
                                        if (HaAccountManager.getManager().roomId == roomList[i].roomId) {
                                            checkedIndex = i
                                        }
                                    }
                                    // This code sets the checked flag only on the chosen room, and
                                    // it does so before saving so the flag is stored too.
                                    roomList[checkedIndex].isChecked = true
                                    //保存房屋列表到数据库
                                    roomList.saveAll()

                                    //默认优先选上次选中，否则默认选第一套
                                    HaAccountManager.getManager().roomId = roomList[checkedIndex].roomId
                                    // roomId and lastSelectRoomId both take the chosen room's id,
                                    // so the next load finds the same index. A null roomCode is
                                    // stored as "".
                                    HaAccountManager.getManager().lastSelectRoomId = roomList[checkedIndex].roomId
                                    HaAccountManager.getManager().villageId = roomList[checkedIndex].villageId
                                    HaAccountManager.getManager().roomCode = roomList[checkedIndex]?.roomCode ?: ""
                                    HaAccountManager.getManager().companyId = roomList[checkedIndex].companyId
                                }
                                    // Called even for an empty list, but not when the bean, body
                                    // or data is null.
                                    getHouseListListener?.onComplete(roomList)
                            }
                        }
                    }
                }
            }, object : Action1<Throwable?>{
                override fun call(e: Throwable?) {
                    getHouseListListener?.onError(e?.message ?: "")
                }
            })
    }

    /**
     * A null userId throws at the !! before any request starts, so the error reaches the caller
     * instead of onError.
     */
    override fun loadMsgCount(userId: Long?, msgLoadListener: MsgLoadListener?) {
        appClient?.getCountUserUnreadMessage(userId!!)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ bean: MsgCountUserBean? ->
                msgLoadListener?.onComplete(bean)
            }, { e: Throwable? -> msgLoadListener?.onError(e?.message ?: "")})
    }

    override fun loadSelectSysCityList(selectSysCityListener: SelectSysCityListener) {
        appClient.getSelectSystemCityList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ city: SelectSysCity? ->
                selectSysCityListener?.onComplete(city)
            }, { e: Throwable? -> selectSysCityListener?.onError(e?.message ?: "")})
    }

    /**
     * Fire-and-forget: both the response and any error are ignored.
     */
    override fun userTrack(trackList: ArrayList<UserTrackBean>) {
        appClient.userTrack(trackList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean: CommonBean? ->
            }, { e: Throwable? -> })
    }

    /**
     * The whole home result, including null, is handed to the listener unchanged.
     */
    override fun getHomeData(param: getHomeDataRequestOptions, getHomeDataListener: GetHomeDataListener?) {
        appClient.getHomeData(param)
            .subscribeOn (Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean: HomeResultBean? ->
                getHomeDataListener?.onComplete(bean)
            }, { e: Throwable? ->
                getHomeDataListener?.onError(e?.message ?: "")
            })
    }
}
