package com.ixdaza.smartvillage.user

/**
 *首页
 */
class HomePageOption {

    //获取用户未读消息总数
    class UserUnreadMessageCount(var userId: Long)

    //首页获取城市
    class GetCityListOption

    //首页根据城市获取小区
    class GetVillageOption(var cityCode: String)

    //获取首页滑动广告
    class GetNewBannerList(var villageId: Long, var cityCode: String)

    //获取首页
    class GetHomeMoudle(var villageId: Long, var cityCode: String)

    // 首页获取房屋列表
    class GetHouseListOption(var phone: String)

    /**
     * 滚动公告
     */
    class AddTimeGuangGao()

}
