/*
 * Forwards home-page requests to a HomeModeImpl and sends each asynchronous result back to the
 * view held by BasePresenter's weak reference. Every callback first resolves the view; if the
 * reference or its view is gone, the result is dropped silently. Non-null results go to the
 * matching show method, and errors go through errorCallBack with a label naming the failed
 * operation. userTrack gets no callback at all.
 */
package com.ixdaza.smartvillage.mvp.kotlinpresenter

import com.example.sunjihai.yezhu.mykotlin.mvp.kotlinmodel.HomeModeImpl
import com.example.sunjihai.yezhu.mykotlin.mvp.kotlinpresenter.BasePresenter
import com.example.sunjihai.yezhu.mykotlin.mvp.kotlinview.HomepageView
import com.ixdaza.smartvillage.bean.HomeResultBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.UserTrackBean
import com.ixdaza.smartvillage.bean.VillageBean
import com.ixdaza.smartvillage.model.RedPacketsResult
import com.ixdaza.smartvillage.mvp.kotlinmodel.HomeModel

import java.lang.ref.WeakReference

 class HomePagePresenter<T : HomepageView>(): BasePresenter<T>()  {

    /**
     * One model instance per presenter, shared by every request below.
     */
    var hompageimpl = HomeModeImpl()

    //获取房屋列表
    fun getRoomList(userId: Long){
        hompageimpl.getRoomList(userId,object : HomeModel.GetHouseListListener{
            override fun onComplete(roomList: List<RoomBean>?) {
                // A null roomList skips showHouseList, so the view keeps whatever it showed
                // before.
                getMViewRef()?.get()?.run {
                    roomList?.run { showHouseList(this) }
                }
            }

            override fun onError(error: String?) {
                errorCallBack(error,"获取房屋")
            }

        })
    }


    //获取房屋列表from数据库
    fun getHouseListtoRealm(){
        // Only onComplete is implemented here, so this call never reaches showThrowable.
        hompageimpl.getHouseListforRealm(object :HomeModel.HouseListforRealmListener{
            override fun onComplete(roomList: List<RoomBean>?) {
                getMViewRef()?.get()?.run {
                    roomList?.run { showHouseList(this) }
                }
            }

        })
    }



    //获取红包列表
    fun getRedPackets(){
        hompageimpl.getRedPacket(object : HomeModel.RedPacketsListener {
            override fun onComplete(redPacketsListResult: RedPacketsResult.RedPacketsListResult?) {
                getMViewRef()?.get()?.run {
                    redPacketsListResult?.run { showRedPackets(this) }
                }
            }

            override fun onError(error: String?) {
                errorCallBack(error,"获取红包")
            }

        })

    }



    /**
     * Drops the error when the view is gone or the message is null; otherwise passes the message
     * along with the operation label, for example "获取红包" for red packets.
     */
    private fun errorCallBack(error: String?,type:String) {
        val mViewRef: WeakReference<T>? = getMViewRef()
        if (mViewRef != null) {
            val mView: T? = mViewRef.get()
            if (mView != null&& error != null) {
                mView.showThrowable(error,type)

            }
        }
    }

//    对位置进行追踪
    fun userTrack( trackList: ArrayList<UserTrackBean>){
        hompageimpl.userTrack(trackList)
    }

    fun getVillageNearInfo(param: RequestOptions.getVillageNearInfoOptions){
        hompageimpl.getVillageNearInfo(param,object :HomeModel.GetVillageNearInfoListener{
            override fun onComplete(villageBean: VillageBean.VillageResultBean?) {
                // Unlike the list callbacks, a null villageBean is still passed to
                // showVillageName, so the view must handle null.
                getMViewRef()?.get()?.run { showVillageName(villageBean) }
            }

            override fun onError(error: String?) {
                errorCallBack(error,"获取未认领房屋时的数据")
            }

        })
    }
    //获取首页数据
    fun getHomeData(param: RequestOptions.getHomeDataRequestOptions){
        hompageimpl.getHomeData(param,object : HomeModel.GetHomeDataListener{
            override fun onComplete(homeResultBean: HomeResultBean?) {
                // showHomeData also receives a null result rather than being skipped.
                getMViewRef()?.get()?.run { showHomeData(homeResultBean) }
            }

            override fun onError(error: String?) {
                errorCallBack(error,"获取首页数据")
            }

        })
    }

}
