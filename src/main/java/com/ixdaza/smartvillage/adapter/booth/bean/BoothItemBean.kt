/*
 * Serializable holder for the content one booth item may carry; every field is a nullable bean or
 * list that stays null until set, so readers must check each before use.
 */
package com.ixdaza.smartvillage.adapter.booth.bean

import com.ixdaza.smartvillage.bean.BannerBean
import com.ixdaza.smartvillage.bean.BbsTagBean
import com.ixdaza.smartvillage.bean.FoundleMoudleBean
import com.ixdaza.smartvillage.bean.HappyBean
import com.ixdaza.smartvillage.bean.RealNameAuthBean
import com.ixdaza.smartvillage.bean.ShoppingMallBean
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.model.RoomNotice

import java.io.Serializable

/**
 * Desc: 活动选区 Item 样式 Bean
 */
class BoothItemBean:Serializable{
    //广告
    var adBean:BannerBean ?= null
    //滚动图片
    var bannerList: List<BannerBean>?=null
    /**
     * Notice board content as a RoomNotice; null when not set.
     */
    var noticeBoard:RoomNotice ?= null
    //发现模块
    var modelList:List<FoundleMoudleBean> ?= null
    //实名认证
    var realNameAuth:RealNameAuthBean?=null
    //房屋话题分类
    var tags:List<BbsTagBean> ?= null
    //热门话题
    var topicList:List<TopicBean> ?= null
    //幸福加结果
    var happyResult:HappyBean?=null
    //物业号物品列表
    var shoppingMall:List<ShoppingMallBean> ?= null
}
