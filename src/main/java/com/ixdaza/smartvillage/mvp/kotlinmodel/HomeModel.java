/*
 * Declares the data operations behind the home screen: home content, the city list, nearby village
 * info, ad view timing, banner counts, rooms, message counts, red packets, a saved house list and
 * user tracking. Results arrive asynchronously through nested listener interfaces. Most of them
 * pair onComplete, which carries a parsed bean, with onError, which carries a message string.
 * userTrack takes no listener, so the caller gets no result, and HouseListforRealmListener has no
 * error callback.
 */
package com.ixdaza.smartvillage.mvp.kotlinmodel;

import com.ixdaza.smartvillage.bean.FoundleMoudleBean;
import com.ixdaza.smartvillage.bean.HomeResultBean;
import com.ixdaza.smartvillage.bean.MsgCountUserBean;
import com.ixdaza.smartvillage.bean.RequestOptions;
import com.ixdaza.smartvillage.bean.RoomBean;
import com.ixdaza.smartvillage.bean.SelectSysCity;
import com.ixdaza.smartvillage.bean.UserTrackBean;
import com.ixdaza.smartvillage.bean.VillageBean;
import com.ixdaza.smartvillage.model.RedPacketsResult;

import java.util.ArrayList;
import java.util.List;

public interface HomeModel {
    void getHomeData(RequestOptions.getHomeDataRequestOptions requestOptions,GetHomeDataListener loadListener);
    void loadSelectSysCityList(SelectSysCityListener getSelectSysCityList);
    void getVillageNearInfo(RequestOptions.getVillageNearInfoOptions requestOptions,GetVillageNearInfoListener getVillageNearInfoListener);
    /**
     * The event id and both time bounds are passed as strings. The result comes back as a String
     * through AddTimeGuangGaoListener, the same listener type that getAddBannerCount uses.
     */
    void setAddTime(String eventId, String startTime, String endTime, AddTimeGuangGaoListener loadListener);
    void getRoomList(Long vilId,GetHouseListListener loadListener);
    void userTrack(ArrayList<UserTrackBean> list);
    /**
     * @method 首页数据的回调接口
     */
    public interface GetHomeDataListener {
        void onComplete(HomeResultBean resultBean);
        void onError(String msg);
    }
    public interface MsgLoadListener {
        void onComplete(MsgCountUserBean resultBean);

        void onError(String msg);
    }

    public interface AddTimeGuangGaoListener {
        void onComplete(String isSuccess);

        void onError(String msg);
    }

    /**
     * The user id is a boxed Long, so it can be null. The count comes back as a MsgCountUserBean
     * through MsgLoadListener.
     */
    void loadMsgCount(Long userId,MsgLoadListener loadListener); //消息
    void getAddBannerCount(Long id,String bannerKey, AddTimeGuangGaoListener loadListener);//广告数量
    void getRedPacket(RedPacketsListener loadListener);
    public interface GetVillageNearInfoListener {
        void onComplete(VillageBean.VillageResultBean sysCity);
        void onError(String msg);
    }
    public interface RedPacketsListener {
        void onComplete(RedPacketsResult.RedPacketsListResult result);
        void onError(String msg);
    }
    // 下载九宫格
    interface DataOnLoadListener {

        void onComplete(FoundleMoudleBean resultBean);

        void onError(String msg);
    }

    // 获取城市列表
    public interface SelectSysCityListener {
        void onComplete(SelectSysCity sysCity);
        void onError(String msg);
    }

    // 获取房屋列表
    public interface GetHouseListListener {
        void onComplete(List<RoomBean> resultBean);
        void onError(String msg);
    }
    // 获取房屋列表
    public interface HouseListforRealmListener {
        /**
         * This listener has no onError, so when the house list fails to load, the caller is never
         * told.
         */
        void onComplete(List<RoomBean> resultBean);
    }

    /**
     * Unlike getRoomList, this takes no village id. Its result comes only through onComplete.
     */
    void getHouseListforRealm(HouseListforRealmListener loadListener);
}
