/*
 * Collects the home screen's sections from one response: two ad lists, marquee banners, notices,
 * door-opening ads, modules, fun content, shop info and headlines, each nullable so an absent
 * section stays null.
 */
package com.ixdaza.smartvillage.bean

import com.ixdaza.smartvillage.model.RoomNotice
import java.util.ArrayList

class HomeBodyBean {
    //次数
    var bbsTagTotal: BbsBean? = null

    //广告
    var homeAdOne: ArrayList<BannerBean>? = null
    var homeAdTwo: ArrayList<BannerBean>? = null
    var moduleList: ArrayList<FoundleMoudleBean>? = null
    /**
     * Fun content reuses HappyBean's image-text, video and joke groups.
     */
    var momentFun: HappyBean? = null

    //跑马灯
    var newBannerList: ArrayList<BannerBean>? = null

    //通知公告
    var noticeBoard: ArrayList<RoomNotice>? = null

    //开门广告位
    var openDoorAd: ArrayList<BannerBean>? = null

    //gift mall
    var shopInfo: ArrayList<ShoppingMallBean>? = null

    //头条
    var topicList: ArrayList<TopicBean>? = null

}
