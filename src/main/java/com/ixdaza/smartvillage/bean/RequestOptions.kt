/*
 * Groups the app's request parameter holders as nested classes inside one outer class, so callers
 * build each payload as RequestOptions.someOptions(...) and pass the object on. None of the nested
 * classes is declared inner, so each can be created without an outer RequestOptions instance, and
 * none shares state with its siblings. Most classes take every value through the primary
 * constructor, so a payload cannot be built without supplying each non-null field. Fields declared
 * with a question mark are the only ones a caller may leave null.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

/**
 * Holds no members of its own and acts only as a namespace for the nested classes below.
 */
class RequestOptions {
    //公共接口参数
    class CommonRequestOptions{

    }
    /**
     * Unlike the constructor-based classes, this one has a no-argument constructor, so callers
     * create it empty and assign only the fields they want. Every field starts as null except
     * marryed.
     */
    class AuthenticationUserOptions{
        var avatarUrl:String? = null
        var birthday:String? = null
        var hobbys:String? = null
        var idCardNo:String? = null
        var job:Int? = null
        var mail:String? = null
        /**
         * Non-null and initialised to 0, so a fresh instance always carries a value here even if
         * the caller sets nothing, while job stays null until assigned.
         */
        var marryed:Int = 0
        var nickName:String? = null
        var photo:String? = null
        var userName:String? = null
    }
    /**
     * Both values are required and non-null, so the name and ID number must be supplied together.
     */
    class updateIdcardOptions(
        var userName:String,
        var idCardNo:String
    )
    class getVillageInfoListOptions(
        var villageName:String,
        var areaName:String
    )
    class getVillageNearInfoOptions(
        var areaCode:String,
        var longitude:String,
        var latitude:String
    )
    /**
     * The page index is named current here and in getSystemFeedBackListRequestOptions and
     * getEstateVoteListRequestOptions. The community classes use page and size, and the parking
     * classes use pageNo and pageSize, so a caller must use the name each class declares.
     */
    class pagingRequestOptions(
        var current:Int
    )
    /**
     * Identifier types are not uniform: message, topic, comment and turn ids are String, while
     * room, user and village ids are Long. Values must be converted to the declared type before
     * construction.
     */
    class updateMessageReadStatusRequestOptions(
        var messageId:String
    )
    class getBuildingInfoListByVillageIdRequestOptions(
        var villageId:Long
    )
    class getRoomInfoListByItemIdRequestOptions(
        var itemId:Long
    )
    class getRoomListRequestOptions(
        var userId:Long
    )
    class checkRoomStatusRequestOptions(
        var roomId:Long
    )
    class submitApplyRoomOwnerRequestOptions(
        var roomId:Long,
        var userId:Long
    )
    /**
     * All eight values are required. belong is an Int, and expiredTime is a String, so the caller
     * supplies the time already formatted as text.
     */
    class authorizeRequestOptions(
        var roomId:Long,
        var userPhone:String,
        var userName:String,
        var userType:String,
        var userSecondType:String,
        var belong:Int,
        var roomInfo:String,
        var expiredTime:String
    )
    class ownerAuthorizeRequestOptions(
        var roomId:Long,
        var villageId:Long,
        var userType:String,
        var userSecondType:String,
        var roomInfo:String
    )
    class deleteRoomUserRequestOptions(
        var roomId:Long,
        var userId:Long,
        var ownerId:Long
    )
    /**
     * Takes a String id with an Int status plus the user's Long id.
     * ownerAuthorizeUserRequestOptions below has the same id and status but no userId.
     */
    class userAuthorizeRequestOptions(
        var id:String,
        var userId:Long,
        var status:Int
    )
    class ownerAuthorizeUserRequestOptions(
        var id:String,
        var status:Int
    )
    class getNewsDetailRequestOptions(
        var communityId:String,
        var newsType:String
    )
    class claimRoomRequestOptions(
        var roomId:Long,
        var userId:Long,
        var ownerPhone:String,
        var villageId:Long,
        var roomInfo:String
    )
    class fastOpenDoorRequestOptions(
        var roomId:Long,
        var switchId:Long,
        var termId:String
    )
    class updateClientIdRequestOptions(
        var clientId:String
    )
    class getUserInfoRequestOptions(
        var phone:String
    )
    /**
     * Only callType is var. versionNo and channelType are val and cannot be reassigned after
     * construction, and channelType alone may be null.
     */
    class checkVersionRequestOptions(
        var callType: String,
        val versionNo: Int,
        val channelType: String?
    )
    class turnRoomRequestOptions(
        var roomId:Long,
        var userName:String,
        var phone:String,
        var roomInfo:String
    )
    /**
     * roomUserList is typed as java.util.ArrayList of ClaimTurnOperateBean, so a read-only List
     * must first be copied into an ArrayList before it can be passed.
     */
    class turnRoomSuccessRequestOptions(
        var roomId:Long,
        var userId:Long,
        var turnId:String,
        var roomUserList:ArrayList<ClaimTurnOperateBean>
    )
    class turnRoomRefuseRequestOptions(
        var turnId:String
    )
    class deleteInterveneRequestOptions(
        var interveneId:String
    )
    /**
     * applyId is nullable, so this payload can be built even when no apply id is known.
     */
    class revokeClaimRoomRequestOptions(
        var applyId:String?
    )
    class addInterveneRequestOptions(
        var ownerId:Long,
        var roomId:Long,
        var roomInfo:String,
        var villageId:Long,
        var reason:String
    )
    class ownerAuthorizeWithPropertyRequestOptions(
        var id:String,
        var reason:String
    )
    /**
     * Uses the same ArrayList typing as turnRoomSuccessRequestOptions, here carrying UserTrackBean
     * entries.
     */
    class userTrackWithPropertyRequestOptions(
        var trackList:ArrayList<UserTrackBean>
    )
    /**
     * villageId is a String here, whereas getHomeModuleListRequestOptions and most other classes
     * declare the same name as Long.
     */
    class shopRequestOptions(
        var villageId:String
    )
    class getHomeModuleListRequestOptions(
        var villageId:Long,
        var cityCode:String,
        var areaCode:String
    )
    class getHappyHourRequestOptions(
        var province:String
    )
    /**
     * channelId is the only optional value; the province, village id, city code and area code are
     * all required.
     */
    class getHomeDataRequestOptions(
        var province:String,
        var villageId:Long,
        var cityCode:String,
        var channelId:String?,
        var areaCode:String
    )
    class getSystemFeedBackListRequestOptions(
        var villageId:Long,
        var feederId:Long,
        var current:Int,
        var roomId:Long
    )
    class addSystemFeedBackListRequestOptions(
        var villageId:Long,
        var feederId:Long,
        var content:String,
        var roomId:Long
    )
    class getEstateVoteListRequestOptions(
        var villageId:Long,
        var ownerId:Long,
        var current:Int
    )
    class addEstateVoteOptionRequestOptions(
        var voteId:String,
        var ownerId:Long,
        var options:String
    )
    //社区
    class getTopicListOptionRequestOptions(
        var code:String,
        var firstType:Int,
        var page:Int,
        var size:Int,
        var tagId:String,
        var userId:Long,
        var villageId:Long
    )
    class interestedTopicOptionRequestOptions(
        var page:Int,
        var size:Int,
        var topicId:String
    )
    /**
     * Both values are nullable, so a details request can be constructed before the topic id or
     * user id is known.
     */
    class getTopicDetailsOptionRequestOptions(
        var topicId:String?,
        var userId:Long?
    )

    class getUserTopicListOptionRequestOptions(
        var page:Int,
        var size:Int,
        var sortType:Int,
        var userId:Long,
        var otherUserId:Long
    )
    class getCommentListOptionRequestOptions(
        var page:Int,
        var size:Int,
        var sortType:Int,
        var topicId:String,
        var userId:Long
    )
    class getCommentByIdOptionRequestOptions(
        var commentId:String?
    )
    class getCommentReplyListOptionRequestOptions(
        var page:Int,
        var size:Int,
        var commentId:String
    )
    /**
     * roomId and toReplyId are nullable here, so a top-level comment can omit them.
     * commintCommentReplayOptionRequestOptions below requires both as non-null Long.
     */
    class commintCommentOptionRequestOptions(
        var content:String,
        var topicId:String,
        var userId:Long,
        var roomId:Long?,
        var toReplyId:Long?
    )
    /**
     * Every field is required, so a reply without a room id or reply target cannot be constructed
     * with this class.
     */
    class commintCommentReplayOptionRequestOptions(
        var content:String,
        var commentId:String,
        var userId:Long,
        var roomId:Long,
        var toReplyId:Long
    )
    class getDeviceListRequestOptions(
        var villageId:Long
    )
    class getPreviewUrlsRequestOptions(
        var villageId:Long,
        var deviceNo:String
    )
    /**
     * Holds the image addresses in a single String field rather than a collection, alongside eight
     * required fields in total.
     */
    class topicPushRequestOptions(
        var villageId:Long,
        var userId:Long,
        var roomId:Long,
        var tagId:String,
        var areaCode:String,
        var cityCode:String,
        var content:String,
        var imgUrls:String
    )
    /**
     * companyId is the only value, declared on one line as a constructor property.
     */
    class getTopicTagsRequestOptions(var companyId:Long)
    //点赞和评论通用请求(topicLike,replyLike,commentLike)
    class topicLikeRequestOptions(
        var like:Boolean,
        var targetId:String,
        var targetType:String,
        var userId:Long,
        var toReplyId:Long?
    )
    //关注/粉丝
    class followListRequestOptions(
        var page:Int,
        var size:Int,
        var userId:Long,
        var otherUserId:Long
    )
    class followRequestOptions(
        var followFlag:Boolean,
        var followUserId:Long,
        var userId:Long
    )
    //举报
    class reportRequestOptions(
        var reportContentType:String,
        var reportType:String,
        var targetId:String,
        var userId:Long,
        var villageId:Long,
        var roomId:Long,
        var otherUserId:Long
    )
    //topicUserInfo
    class topicUserInfoRequestOptions(
        var userId:Long,
        var otherUserId:Long
    )
    //recommendList
    class recommendListRequestOptions(
        var userId:Long
    )
    //删除(topic/comment/reply)
    class deleteRequestOptions(
        var type:Int,
        var targetId:String,
        var userId:Long
    )
    //消息中心-社区版
    class isSingleReadRequestOptions(
        var type:Int,
        var userId:Long
    )
    //全部标记为已读
    class unreadToAlreadyReadRequestOptions(
        var type:Int,
        var targetId:String?
    )
    //===================================使用指令===================================
    class getCommandInfoRequestOptions(
        var yllCommand:String,
        var villageId:Long?
    )
    //===================================用户与小区绑定车位信息相关===================================

    //---------------------------------车位信息相关 Stat---------------------------------
    //获取当前用户与小区绑定车位信息
    class getCurrUserAndVillageBindingParkingInfoRequestOptions(
        var villageId: Long?
    )
    //根据关键字查询车场信息
    class getParkingInfosRequestOptions(
        var parkName: String?
    )
    //绑定或修改车场
    class bindOrUpdateParkingRequestOptions(
        var villageId:Long?,
        var parkCode:String?
    )

    //---------------------------------车牌信息相关 Stat---------------------------------
    //获取车牌信息列表
    class getLicensePlateListRequestOptions(
        var parkCode:String
    )
    //删除车牌
    class delLicensePlateRequestOptions(
        var parkCode:String,
        var plateNo:String
    )
    //新增车牌
    class addLicensePlateRequestOptions (
        var parkCode: String,
        var plateNo: String,
        var plateColor: Int
    )

    //---------------------------------停车预约 Stat---------------------------------
    //获取停车预约列表
    class getParkingReservationListRequestOptions(
        var pageNo:Int,
        var pageSize:Int,
        var parkCode:String
    )

    //---------------------------------月卡车牌 Stat---------------------------------
    //获取月卡车牌列表
    class getCurrUserLicensePlateMonthlyStatusesRequestOptions(
        var parkCode:String
    )

    //---------------------------------停车记录列表 Stat---------------------------------
    class getParkingRecordListRequestOptions(
        var pageNo:Int,
        var pageSize:Int,
        var parkCode:String,
        var plateNo:String
    )

    //---------------------------------停车预约 Stat---------------------------------
    class parkingReservationRequestOptions (
        var parkCode:String,
        var plateNo:String,
        var payTime:String,
        var payEndTime:String
    )

    /**
     * Paging uses page and size like the community topic classes, and rangeType, code and tagId
     * are all required and non-null.
     */
    class getAdTopicListRequestOptions(
        var page:Int,
        var size:Int,
        var rangeType:Int,
        var code:String,
        var tagId:String
    )

    //拉黑
    class addBlackListRequestOptions(
        var userId:Long,
        var otherUserId:Long
    )

    //商户管理
    class shopHomeUrlRequestOptions(var areaCode:String, var villageId:Long)

}
