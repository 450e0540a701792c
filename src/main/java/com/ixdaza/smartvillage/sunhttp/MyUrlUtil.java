/*
 * Holds the owner API's server address and its relative endpoint paths as compile-time string
 * constants; nothing here builds or sends a request. BASE_URL is assembled from the three prefix
 * constants. Every endpoint constant starts with "ownerApi/", ends in ".do" and has no leading
 * slash, so appending one to BASE_URL leaves exactly one slash between them. Each field is a
 * static final String built from literals, so each value is a constant expression that the Java
 * compiler copies into every class that reads it, and those classes must be recompiled when a
 * value here changes.
 */
package com.ixdaza.smartvillage.sunhttp;

/**
 * Contains only static constants, with no state and no instance behaviour, so nothing depends on
 * when or whether it is constructed.
 */
public class MyUrlUtil {
    /**
     * Holds the scheme only; BASE_URL adds the "://" itself, so this value must not carry a colon
     * or slashes of its own.
     */
    public static final String DEFAULT_SERVER_PREX_HOST = "https";
    /**
     * Holds a bare host name. BASE_URL places it directly between "://" and SERVER_PATH, so a
     * trailing slash here would produce a double slash in the result.
     */
    public static final String DEFAULT_MIDDLE_URL = "www.ownerportal.example";
    /**
     * Both slashes are needed. The leading one separates the path from the host, and the trailing
     * one lets the endpoint paths, which have no leading slash, follow directly. Under standard
     * relative URL resolution, a relative path resolved against a base that ends in '/' keeps the
     * ownerapp segment, while a base without that final slash would lose it.
     */
    public static final String SERVER_PATH = "/ownerapp/";

    public static final String BASE_URL = DEFAULT_SERVER_PREX_HOST + "://" + DEFAULT_MIDDLE_URL + SERVER_PATH;

    //    --app接口
    public static final String UPDATECLIENTID = "ownerApi/updateClientId.do"; //更新clientId

//    --首页
    public static final String ADDGUANGGCOUNT = "ownerApi/addBannerCount.do"; //记录广告点击数

    /**
     * Neighbouring home-page paths use different version segments (v2 here, v5 for shop
     * statistics, v3 and v4 further down). Each path has to be kept exactly as the server exposes
     * it, and changing one version segment does not move the others.
     */
    public static final String GETSYSTEMDATE = "ownerApi/v2/home/getSystemDate.do"; //取系统时间和农历
    public static final String GETSHOPSTATISTICS = "ownerApi/v5/home/getShopStatistics.do"; //取宝付统计信息
    public static final String MOMENTFUNDATA = "ownerApi/v2/home/momentFunData.do"; //生态菜市场信息
    public static final String USERTRACK = "ownerApi/v2/home/userTrack.do"; //统计用户
    public static final String SHOP = "ownerApi/v2/home/shop.do";
    /**
     * This path has no version segment and sits directly under ownerApi/, like the login and
     * logout paths below.
     */
    public static final String FASTOPENDOOR = "ownerApi/fastOpenDoor.do"; //一键开门
    /**
     * This path sits under the yllPay segment, not under home, although it is grouped with the
     * home-page constants.
     */
    public static final String QUERYSTATUS = "ownerApi/yllPay/queryStatus.do"; //查询支付订单的交易成功状态
    public static final String APPINFO = "ownerApi/v3/home/appInfo.do";  //app首页的轮播条等
    public static final String GETCOMMANDINFO = "ownerApi/v3/home/getCommandInfo.do";  //app首页的推送消息
    /**
     * This is a separate server path, not a parameter of APPINFO, so the logged-in and logged-out
     * variants are chosen by using one constant or the other.
     */
    public static final String UNLOGINAPPINFO = "ownerApi/v3/home/unLoginAppInfo.do";  //app首页的轮播条等  未登录前
    public static final String SHOPHOMEURL = "ownerApi/v4/home/shopHomeUrl.do";  //云联优选的首页地址
    /**
     * This pairs with SHOPHOMEURL in the same way UNLOGINAPPINFO pairs with APPINFO: both sit
     * under v4/home and differ only in the final segment.
     */
    public static final String UNLOGINSHOPHOMEURL = "ownerApi/v4/home/unLoginShopHomeUrl.do";  //云联优选的首页地址  未登录前
    public static final String GETESTATEVOTELIST = "ownerApi/v3/vote/getEstateVoteList.do";  //获取当前小区下的社区调查
    public static final String COUNTUUNREADMSG = "ownerApi/countUserUnreadMessage.do";  //取未读消息条数


//    --常用接口
    public static final String GETHOBBYS = "ownerApi/v2/owner-hobby/getHobbys.do"; //取兴趣列表
    public static final String GETJOBS = "ownerApi/v2/owner-hobby/getJobs.do"; //取职业列表
    /**
     * Login has two distinct paths, this one and PASSWORD_LOGIN. Both sit unversioned directly
     * under ownerApi/.
     */
    public static final String VALIDATE_LOGIN = "ownerApi/validateLogin.do";  //验证方式登录
    public static final String SENDVALIDATECODE = "ownerApi/sendValidateCode.do";  //发送验证码
    public static final String PASSWORD_LOGIN = "ownerApi/login.do";  //密码方式登录
    public static final String RESET_PASSWORD = "ownerApi/resetPassword.do";  //重置密码
    public static final String LOGOUT = "ownerApi/logout.do";  //退出登录 清除登录状态
    public static final String CHECKVERSION = "ownerApi/checkVersion.do";  //校验版本升级
    public static final String GETDEVICELIST = "ownerApi/getDeviceList.do";  //设备列表
    public static final String GETTOPICUSERINFONUM = "ownerApi/v3/topic/getTopicUserInfoNum.do"; //任务中心/积分记录
    public static final String ADDSYSTEMFEEDBACK = "ownerApi/v3/feedBack/addSystemFeedBack.do"; //提交意见反馈
    public static final String GETSYSTEMFEEDBACKLIST = "ownerApi/v3/feedBack/getSystemFeedBackList.do"; //取意见反馈列表

    /**
     * 省市接口
     */
    public static final String SELECTSYSCITYLIST = "ownerApi/selectSystemCityList.do"; //取系统也对应市列表接口
    /**
     * This path is versioned under v2/area, while SELECTSYSCITYLIST above is unversioned, so the
     * two location lookups do not share a prefix.
     */
    public static final String GETCHINAAREALIST = "ownerApi/v2/area/getChinaAreaList.do"; //取区域列表


    /**
     * 小区
     */
    public static final String SELECTVILLAGEBYCITY = "ownerApi/selectVillageListByCityCode.do"; //根据城市取小区列表
    public static final String GETVILLAGEINFOLIST = "ownerApi/v2/village/getVillageInfoList.do"; //我的小区
    public static final String GETVILLAGENEARINFO = "ownerApi/v2/village/getVillageNearInfo.do"; //选择附近小区
    public static final String GETBUILDINGINFOLISTBYVILLAGEID = "ownerApi/v2/village/getBuildingInfoListByVillageId.do"; //查询栋楼列表
    public static final String GETROOMINFOLISTBYITEMID = "ownerApi/v2/village/getRoomInfoListByItemId.do"; //查询房间列表
    /**
     * This path is unversioned and distinct from GETROOMINFOLISTBYITEMID, which lives under
     * v2/village.
     */
    public static final String GETROOMINFO = "ownerApi/getRoomInfoList.do"; //取房间信息列表
    /**
     * This points at getNewBaseDictionay.do and is a different path from GETBASEDICTIONAY further
     * down, which has no "New". The two constants are not interchangeable, and each segment has to
     * match the server's spelling character for character.
     */
    public static final String BASEDICTIONARY = "ownerApi/getNewBaseDictionay.do"; //取基础字典配置信息


    //    --认领房
    public static final String AUTHENTICATIONUSER = "ownerApi/v2/ownerUser/authenticationUser.do"; //提交认证信息
    /**
     * User-info reads and updates use v3/ownerUser, while the other ownerUser paths in this group
     * use v2.
     */
    public static final String GETUSERINFO = "ownerApi/v3/ownerUser/getUserInfo.do"; //取登录用户信息
    public static final String UPDATEUSERINFO = "ownerApi/v3/ownerUser/updateUserInfo.do"; //个人信息维护
    public static final String UPDATEIDCARD = "ownerApi/v2/ownerUser/updateIdcard.do"; //更新身份证信息
    public static final String GETOWNERUSEREXTRAINFO = "ownerApi/v2/ownerUser/getOwnerUserExtraInfo.do"; //取 住户扩展信息
    public static final String CHECKROOMSTATUS = "ownerApi/v2/authorize/checkRoomStatus.do"; //查询房间当前状态
    /**
     * This is a separate server path from CHECKROOMSTATUS under the same v2/authorize prefix, not
     * an alias of it.
     */
    public static final String NEWCHECKROOMSTATUS = "ownerApi/v2/authorize/newCheckRoomStatus.do"; //查询自定义房间当前状态
    public static final String CLAIMROOM = "ownerApi/v2/authorize/claimRoom.do"; //认领房
    public static final String REVOKECLAIMROOM = "ownerApi/v2/authorize/revokeClaimRoom.do"; //撤销认领房
    public static final String GETROOMLIST = "ownerApi/v2/authorize/getRoomList.do"; //查询我的房屋列表
    public static final String GETNEWROOMUSERINFO = "ownerApi/v2/authorize/getNewRoomUserInfo.do"; //获取房屋主人信息
    /**
     * This path is grouped with the authorize paths but has no version or authorize segment.
     */
    public static final String SUBMITAPPLYROOMOWNER = "ownerApi/submitApplyRoomOwner.do"; //申请成为业主
    public static final String USERAUTHORIZE = "ownerApi/v2/authorize/userAuthorize.do"; //业主授权   使用交换认证
    public static final String OWNERAUTHORIZE = "ownerApi/v2/authorize/ownerAuthorize.do"; //业主授权提交审核信息
    public static final String OWNERAUTHORIZEUSER = "ownerApi/v2/authorize/ownerAuthorizeUser.do"; //业主授权住户
    public static final String OWNERAUTHORIZEWITHPROPERTY = "ownerApi/v2/authorize/ownerAuthorizeWithProperty.do"; //业主提交审核信息
    public static final String OWNERROLLBACKAUTHORIZEWITHPROPERTY = "ownerApi/v2/authorize/ownerRollBackAuthorizeWithProperty.do"; //业主驳回撤销授权
    public static final String RELATIONLIST = "ownerApi/v2/authorize/relationList.do"; //查询关联住户
    public static final String ROLLBACKOWNERAUTHORIZE = "ownerApi/v2/authorize/rollBackOwnerAuthorize.do"; //撤销交换认证
    public static final String DELETEROOMUSER = "ownerApi/v2/authorize/deleteRoomUser.do"; //删除房屋住户
    public static final String AUTHORIZE = "ownerApi/v2/authorize/authorize.do"; //授权提交审核信息
    /**
     * The four turn paths share v2/turn/ and differ only in their final segment.
     */
    public static final String TURNROOM = "ownerApi/v2/turn/turnRoom.do"; //住户提交审核信息
    public static final String TURNROOMREFUSE = "ownerApi/v2/turn/turnRoomRefuse.do"; //拒绝转房
    public static final String TURNROOMROLLBACK = "ownerApi/v2/turn/turnRoomRollBack.do"; //撤销转房
    public static final String TURNROOMSUCCESS = "ownerApi/v2/turn/turnRoomSuccess.do"; //同意转房
    public static final String GETNEWSDETAIL = "ownerApi/v2/ownerUserMessages/getNewsDetail.do"; //消息详情
    /**
     * The unread list nests one level deeper (unread/list.do) than GETMESSAGELIST under the same
     * v2/ownerUserMessages prefix.
     */
    public static final String MESSAGEUNREADLIST = "ownerApi/v2/ownerUserMessages/unread/list.do"; //消息列表未读消息
    public static final String UPDATEMESSAGEREADSTATUS = "ownerApi/v2/ownerUserMessages/toAlreadyRead.do"; //消息列表更新已读时间
    public static final String GETMESSAGELIST = "ownerApi/v2/ownerUserMessages/list.do"; //消息列表
    public static final String TOPOINTREAD = "ownerApi/v2/ownerUserMessages/toPointRead.do"; //新页面的已读标记（首页的新页面）
    public static final String ADDTIME = "ownerApi/app/addTime.do"; //增加超市开关时间
    public static final String QUARYGIFTCARD = "ownerApi/app/queryGiftCard.do"; //查询礼包
    /**
     * All parking paths share the hik8630Park segment exactly as written, with no version segment.
     */
    public static final String GETPARKINGINFOS = "ownerApi/hik8630Park/getParkingInfos.do"; //根据小区id获取停车场信息列表
    public static final String CURRUSERANDVILLAGEBINDINGPARKING = "ownerApi/hik8630Park/currUserAndVillageBindingParking.do"; //判断当前小区下是否有 绑定停车场
    public static final String CURRUSERANDVILLAGEUPDATEBINDINGPARKING = "ownerApi/hik8630Park/currUserAndVillageUpdateBindingParking.do"; //用户在当前小区下绑定停车场
    public static final String GETCURRUSERANDVILLAGEBINDINGPARKINGINFO = "ownerApi/hik8630Park/getCurrUserAndVillageBindingParkingInfo.do"; //查询用户在当前小区下用户绑定,预约停车的信息
    public static final String ADDESTATEVOTEOPTION = "ownerApi/v3/vote/addEstateVoteOption.do"; //增加小区调查内容
    /**
     * See BASEDICTIONARY: this is the path without "New".
     */
    public static final String GETBASEDICTIONAY = "ownerApi/getBaseDictionay.do";   //取基础字典配置信息
    public static final String GETSKINS = "ownerApi/v4/skin/getSkins.do";   //皮肤列表
    public static final String GETMOUDLELIST = "ownerApi/getModuleList.do";   //模块列表
    public static final String GETADTOPICLIST = "ownerApi/v4/ad/getAdTopicList.do";   //交友广告
    public static final String NEWBANNERLIST = "ownerApi/getNewBannerList.do";   //轮播图列表


    /*******************************************************************************************/
    public static final String UPLOADIMG = "ownerApi/uploadImg.do";   //上传图片
    /**
     * Like UPLOADIMG this path is unversioned under ownerApi/; the two differ only in their final
     * segment.
     */
    public static final String UPLOADIMGDAYLOG = "ownerApi/uploadImgDayLog.do";   //上传行车记录仪图片
    public static final String GETHAPPYHOUR = "ownerApi/getHappyHour.do";   //取活动消息列表
    public static final String GETREDPACKETS = "ownerApi/getBomusList.do";   //取红包消息列表


    //    *******************************话题*************************************************************

    public static final String TOPICLIST = "ownerApi/v3/topic/list.do";   //取 话题列表
    public static final String TOPICPUSH = "ownerApi/v3/topic/push.do";   //发布话题

    /**
     * This sits directly under v3, not under v3/topic, so it does not share the topic prefix of
     * the surrounding constants.
     */
    public static final String DELETE = "ownerApi/v3/delete.do";   //逻辑删除

    public static final String TOPICLIKE = "ownerApi/v3/topic/like.do";   //点赞
    public static final String ADDBLACKLIST = "ownerApi/v3/topic/addBlackList.do";   //加入黑名单
    public static final String REMOVEBLACKLIST = "ownerApi/v3/topic/removeBlackList.do";   //移除黑名单
    public static final String GETBLACKLIST = "ownerApi/v3/topic/getBlackList.do";   //取黑名单列表
    public static final String REMOVEALLBLACK = "ownerApi/v3/topic/removeAllBlack.do";   //清空黑名单
    public static final String GETTOPICDETAILS = "ownerApi/v3/topic/getTopicDetails.do";   //取 帖子详情
    public static final String TOPICCOMMENT = "ownerApi/v3/topic/comment.do";   //发布评论
    public static final String COMMENTANSWERLIST = "ownerApi/v3/topic/comment/answer/list.do";   //取 评论的回复列表
    public static final String COMMENTANSWER = "ownerApi/v3/topic/comment/answer.do";   //回复评论
    /**
     * This shares the v3/topic/comment prefix with TOPICCOMMENT and COMMENTANSWER; only the
     * trailing list.do separates it from the comment-posting path.
     */
    public static final String COMMENTLIST = "ownerApi/v3/topic/comment/list.do";   //获取评论列表
    public static final String REPORT = "ownerApi/v3/user/report.do";   //举报用户
    public static final String REPORTLIST = "ownerApi/v3/topic/report/list.do";   //取举报信息列表
    public static final String FOLLOW = "ownerApi/v3/user/follow.do";   //关注用户
    public static final String FOLLOWLIST = "ownerApi/v3/user/follow/list.do";   //取关注列表
    public static final String FANSLIST = "ownerApi/v3/user/fans/list.do";   //取 粉丝列表
    public static final String FAVORITESLIST = "ownerApi/v3/user/favorites/list.do";   //取 喜欢列表
    /**
     * This has the same description as TOPICLIST but a different path: this one is under
     * v3/user/topic/ and TOPICLIST is under v3/topic/.
     */
    public static final String USERTOPICLIST = "ownerApi/v3/user/topic/list.do";   //取 话题列表
    /**
     * Likewise this is under v3/user/comment/, apart from COMMENTLIST under v3/topic/comment/.
     */
    public static final String USERCOMMENTLIST = "ownerApi/v3/user/comment/list.do";   //取 评论列表
    public static final String TOPICUSERINFO = "ownerApi/v3/user/topicUserInfo.do";   //获取用户详情/首页
    public static final String INTERESTEDTOPIC = "ownerApi/v3/topic/interestedTopic.do";   //点击或者沟通对方
    public static final String ISSINGLEREAD = "ownerApi/v3/topic/isSingleRead.do";   //确认是否已读
    public static final String UNREADTOALREADYREAD = "ownerApi/v3/topic/unReadToAlreadyRead.do";   //已有沟通 改已读
    /**
     * This uses v2/intervene even though it sits in the v3 topic block.
     */
    public static final String ADDINTERVENE = "ownerApi/v2/intervene/addIntervene.do";   //提交超管干预信息
    public static final String DELETEINTERVENE = "ownerApi/v2/intervene/deleteIntervene.do";   //沟通记录删除
//    停车*************************************************************************************************************************************************************
    public static final String GETCURRUSERLICENSEPLATEMONTHLYSTATUSES = "ownerApi/hik8630Park/getCurrUserLicensePlateMonthlyStatuses.do";   //获取当前小区下的有当前车牌信息
    /**
     * This shares hik8630Park/ with GETPARKINGINFOS and the other binding paths above.
     */
    public static final String ADDLICENSEPLATE = "ownerApi/hik8630Park/addLicensePlate.do";   //增加车辆信息
    public static final String DELLICENSEPLATE = "ownerApi/hik8630Park/delLicensePlate.do";   //删除车牌信息
    public static final String GETLICENSEPLATELIST = "ownerApi/hik8630Park/getLicensePlateList.do";   //分页展示 车牌列表数据
    public static final String GETPARKINGRESERVATIONLIST = "ownerApi/hik8630Park/getParkingReservationList.do";   //预约停车场时间段
    public static final String PARKINGRESERVATION = "ownerApi/hik8630Park/parkingReservation.do";   //预约停车场
    public static final String GETPARKINGRECORDLIST = "ownerApi/hik8630Park/getParkingRecordList.do";   //停车记录列表
    /**
     * This path is unversioned and directly under ownerApi/, unlike the hik8630Park paths it is
     * grouped with.
     */
    public static final String PREVIEWURLS = "ownerApi/previewURLs.do";   //视频预览地址

}
