/*
 * Client for the owner-side app API: most endpoint methods wrap their request options in a
 * BasicNetworkRequestOption and pass it, with a relative path and the response class, to
 * getObserable. getObserable stamps a header from the shared HaAccountManager (client id, token,
 * user id, phone) plus clock values, and sets a fixed sign. It then encodes the option with
 * ApiResultBase64Util, posts it as JSON through StarHttpClient's Retrofit service, and wraps the
 * ResponseBody stream in a StarObservable that converts it to the given type. File uploads take a
 * separate multipart route through getObserableByUpload, and getStarObserable posts a plain map
 * with no header at all. Shared state is read when each method runs: the login flag picks the home
 * and shop endpoints, and the user or company id is spliced into several paths.
 */
package com.ixdaza.smartvillage.sunhttp

import com.ixdaza.smartvillage.bean.AddTimeGuangGao
import com.ixdaza.smartvillage.bean.AreaResultBean
import com.ixdaza.smartvillage.bean.BannerOpts
import com.ixdaza.smartvillage.bean.BlackListResultBean
import com.ixdaza.smartvillage.bean.BuildUnitResultBean
import com.ixdaza.smartvillage.bean.CheckRoomStatusResultBean
import com.ixdaza.smartvillage.bean.ClaimTurnOperateBean
import com.ixdaza.smartvillage.bean.CommentCommintResultBean
import com.ixdaza.smartvillage.bean.CommentReplyCommintResultBean
import com.ixdaza.smartvillage.bean.CommentReplyResultBean
import com.ixdaza.smartvillage.bean.CommentResultBean
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.bean.ComplaintResultBean
import com.ixdaza.smartvillage.bean.ContactResultBean
import com.ixdaza.smartvillage.bean.HKLicensePlateResultBean
import com.ixdaza.smartvillage.bean.HKParkingInfoResultBean
import com.ixdaza.smartvillage.bean.HKParkingMonthlyRecordResultBean
import com.ixdaza.smartvillage.bean.HKParkingRecordResultBean
import com.ixdaza.smartvillage.bean.HKParkingReservationResultBean
import com.ixdaza.smartvillage.bean.HKParkingResultBean
import com.ixdaza.smartvillage.bean.HobbysBean
import com.ixdaza.smartvillage.bean.HomeResultBean
import com.ixdaza.smartvillage.bean.JobsBean
import com.ixdaza.smartvillage.bean.MessageResultBean
import com.ixdaza.smartvillage.bean.MessageUnReadListResultBean
import com.ixdaza.smartvillage.bean.MonitoringPreviewResultBean
import com.ixdaza.smartvillage.bean.MonitoringResultBean
import com.ixdaza.smartvillage.bean.MsgCountUserBean
import com.ixdaza.smartvillage.bean.NewBaseDictionayBean
import com.ixdaza.smartvillage.bean.PersonRecommendResultBean
import com.ixdaza.smartvillage.bean.PersonResultBean
import com.ixdaza.smartvillage.bean.QuaryCouponListResult
import com.ixdaza.smartvillage.bean.RedPacketsOpts
import com.ixdaza.smartvillage.bean.RelationResultBean
import com.ixdaza.smartvillage.bean.ReportResultBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.RequestOptions.*
import com.ixdaza.smartvillage.bean.RoomNumberResultBean
import com.ixdaza.smartvillage.bean.RoomResultBean
import com.ixdaza.smartvillage.bean.RoomUserInfoResultBean
import com.ixdaza.smartvillage.bean.SelectSysCity
import com.ixdaza.smartvillage.bean.ShopStatisticsResultBean
import com.ixdaza.smartvillage.bean.ShoppingCommandResultBean
import com.ixdaza.smartvillage.bean.SkinResultBean
import com.ixdaza.smartvillage.bean.TopicAdResultBean
import com.ixdaza.smartvillage.bean.TopicDetailResultBean
import com.ixdaza.smartvillage.bean.TopicNumberResultBean
import com.ixdaza.smartvillage.bean.TopicPublishResultBean
import com.ixdaza.smartvillage.bean.TopicResultBean
import com.ixdaza.smartvillage.bean.TopicTagResultBean
import com.ixdaza.smartvillage.bean.UploadResultBean
import com.ixdaza.smartvillage.bean.UserCommentPraiseResultBean
import com.ixdaza.smartvillage.bean.UserHoustlistBean
import com.ixdaza.smartvillage.bean.UserIcbcAccountStatusResultBean
import com.ixdaza.smartvillage.bean.UserInfoResultBean
import com.ixdaza.smartvillage.bean.UserLoginBean
import com.ixdaza.smartvillage.bean.UserTrackBean
import com.ixdaza.smartvillage.bean.VersionResultBean
import com.ixdaza.smartvillage.bean.VillageBean
import com.ixdaza.smartvillage.bean.VoteAddResultBean
import com.ixdaza.smartvillage.bean.VoteResultBean
import com.ixdaza.smartvillage.model.OpenResultBean
import com.ixdaza.smartvillage.model.RedPacketsResult
import com.ixdaza.smartvillage.model.RoomNoticeResultBean
import com.ixdaza.smartvillage.network.BasicNetworkRequestHeader
import com.ixdaza.smartvillage.network.BasicNetworkRequestOption
import com.ixdaza.smartvillage.user.HaUserOption
import com.ixdaza.smartvillage.user.HomePageOption
import com.ixdaza.smartvillage.user.UserLoginOption
import com.ixdaza.smartvillage.user.VerifyPhoneOption
import com.ixdaza.smartvillage.util.ApiResultBase64Util
import com.ixdaza.smartvillage.util.DeviceTool.getSystemVersion
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.HaAccountManager.Companion.getManager
import com.ixdaza.smartvillage.util.LoggerUtil.e

import java.io.File
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import rx.Observable

/**
 * 业主端接口
 */
class YeZhuAppClient {


    private var mToken: String = ""

    private var mBizId: String = ""

    /**
     * 获取首页数据
     */
    fun getHomeData(param: RequestOptions.getHomeDataRequestOptions): Observable<HomeResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        // The endpoint is picked from HaAccountManager's login flag when this method runs. A
        // signed-out user gets ownerApi/v3/home/unLoginAppInfo.do and a signed-in one gets
        // ownerApi/v3/home/appInfo.do. Both decode into HomeResultBean, and the caller's options
        // go into the body unchanged.
        return getObserable(requestOption, if (!HaAccountManager.getManager().isLogined)
            "ownerApi/v3/home/unLoginAppInfo.do" else "ownerApi/v3/home/appInfo.do", HomeResultBean::class.java!!)
    }

    /**
     * 广告增加点击
     */
    fun setAddGuangGCount(villageId: Long?, adId: String?): Observable<AddTimeGuangGao> {
        // Both arguments are force-unwrapped here, so a null villageId or adId throws
        // NullPointerException as soon as this method is called, before any request object or
        // Observable exists.
        val addTimeGuangGao = BannerOpts.BannerCountOpts(villageId!!, adId!!)
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = addTimeGuangGao
        return getObserable(requestOption, "ownerApi/addBannerCount.do", AddTimeGuangGao::class.java!!)
    }

    /**
     * 广告用户使用时长
     */
    fun setAddTimeGuangGao(adId: String, stayTime: String, uniqueKey: String): Observable<AddTimeGuangGao> {
        // The three strings go into an AddStayTime body exactly as given; stayTime travels as
        // text, so any number formatting of the duration is done by whoever calls this.
        val addstayTime = RedPacketsOpts.AddStayTime(adId, stayTime, uniqueKey)
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = addstayTime
        return getObserable(requestOption, "ownerApi/app/addTime.do", AddTimeGuangGao::class.java!!)
    }

    /**
     * 获取红包列表
     */
    fun getRedPackers(): Observable<RedPacketsResult.RedPacketsBean> {
        // The body is a GetCityListOption built with no arguments, the same kind of object
        // getNewNewBaseDictionay and getSelectSystemCityList send, so only the endpoint path
        // decides which data comes back.
        val opts = HomePageOption.GetCityListOption()

        val option = BasicNetworkRequestOption()
        option.body = opts

        return getObserable(option, "ownerApi/getBomusList.do", RedPacketsResult.RedPacketsBean::class.java!!)
    }

    /**
     * 获取数据字典
     */
    fun getNewNewBaseDictionay(): Observable<NewBaseDictionayBean> {


        // Shares the no-argument GetCityListOption body with getRedPackers; the reply decodes into
        // NewBaseDictionayBean, which is a different type from the ContactResultBean that
        // getBaseDictionay uses for the unversioned dictionary path.
        val opts = HomePageOption.GetCityListOption()

        val option = BasicNetworkRequestOption()
        option.body = opts

        return getObserable(option, "ownerApi/getNewBaseDictionay.do", NewBaseDictionayBean::class.java!!)
    }

    /**
     * 获取房屋列表
     */
    fun getHouseList(phone: String): Observable<UserHoustlistBean> {
        // The phone number is a parameter rather than read from HaAccountManager, so it need not
        // match the loginUserPhone that getObserable stamps into the header.
        val opts = HomePageOption.GetHouseListOption(phone)

        val option = BasicNetworkRequestOption()
        option.body = opts

        return getObserable(option, "ownerApi/getRoomInfoList.do", UserHoustlistBean::class.java!!)
    }

    /**
     * 消息个数
     */
    fun getCountUserUnreadMessage(userId: Long): Observable<MsgCountUserBean> {
        // userId is sent in the body while getObserable also stamps the logged-in user id into the
        // header as bizId; the two are filled independently and nothing here checks that they
        // match.
        val messageCountOpts = HomePageOption.UserUnreadMessageCount(userId)
        val option = BasicNetworkRequestOption()
        option.body = messageCountOpts

        return getObserable(option, "ownerApi/countUserUnreadMessage.do", MsgCountUserBean::class.java!!)
    }

    /**
     * 按城市获取小区
     */
    fun getSelectVillageByCity(cityCode: String): Observable<QuaryCouponListResult> {
        // The reply is decoded as QuaryCouponListResult, the same type getQuaryGiftCard uses, so
        // both endpoints' responses must fit that one class for StarObservable's conversion to
        // succeed.
        val opts = HomePageOption.GetVillageOption(cityCode)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/selectVillageListByCityCode.do", QuaryCouponListResult::class.java!!)
    }

    /**
     * 全国城市列表
     */
    fun getSelectSystemCityList(): Observable<SelectSysCity> {
        // No caller input reaches this request; the city list depends only on the endpoint and on
        // the header added in getObserable.
        val opts = HomePageOption.GetCityListOption()
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/selectSystemCityList.do", SelectSysCity::class.java!!)
    }

    /**
     * 购物卡核销记录
     */
    fun getQuaryGiftCard(page: Int, pageSize: Int, type: String): Observable<QuaryCouponListResult> {
        // page, pageSize and type go into QuaryGiftCard with no range check here, so a zero or
        // negative page is sent to the server unchanged.
        val pagerOpts = HaUserOption.QuaryGiftCard(page, pageSize, type)
        val option = BasicNetworkRequestOption()
        option.body = pagerOpts
        return getObserable(option, "ownerApi/app/queryGiftCard.do", QuaryCouponListResult::class.java!!)
    }

    /**
     * 发送验证码
     *
     * @param type  验证码类型
     */
    fun getVerifyCode(phone: String, type: Int): Observable<CommonBean> {
        // type is forwarded as a raw Int without validation. Even this pre-login call gets a
        // header from getObserable, filled with whatever token and user fields HaAccountManager
        // holds at that moment.
        val messageCountOpts = VerifyPhoneOption.getVerifyCode(phone, type)
        val option = BasicNetworkRequestOption()
        option.body = messageCountOpts
        return getObserable(option, "ownerApi/sendValidateCode.do", CommonBean::class.java!!)
    }

    /**
     * 验证码登录
     */
    fun loginByVerifyCode(phone: String, verifyCode: String): Observable<UserLoginBean> {
        // This client never writes the token it stamps into headers; it always reads
        // HaAccountManager.loginToken. A token returned in this UserLoginBean therefore reaches
        // later requests only after something stores it in the manager, and only for requests
        // built after that.
        val messageCountOpts = UserLoginOption(phone, verifyCode)
        val option = BasicNetworkRequestOption()
        option.body = messageCountOpts
        return getObserable(option, "ownerApi/validateLogin.do", UserLoginBean::class.java!!)
    }

    /**
     * 密码登录
     */
    fun loginByPassword(phone: String, pwd: String): Observable<UserLoginBean> {
        // Shares its result type and its dependence on HaAccountManager with loginByVerifyCode.
        // The password is handed to UserLoginOption.loginByPassword, and whatever that builds is
        // then encoded along with the rest of the envelope in getObserable.
        val loginPwdOption = UserLoginOption.loginByPassword(phone, pwd)
        val option = BasicNetworkRequestOption()
        option.body = loginPwdOption
        return getObserable(option, "ownerApi/login.do", UserLoginBean::class.java!!)
    }

    /**
     * 忘记密码
     */
    fun ResetPassword(validateCode: String, password: String): Observable<CommonBean> {
        // No phone or account parameter is taken; the only account data in this request beyond the
        // code and new password is what getObserable copies from HaAccountManager into the header.
        val resetPwdOption = UserLoginOption.ResetPassword(validateCode, password)
        val option = BasicNetworkRequestOption()
        option.body = resetPwdOption
        return getObserable(option, "ownerApi/resetPassword.do", CommonBean::class.java!!)
    }

    /**
     * 获取职位
     */
    fun getJobs(): Observable<JobsBean> {
        // getJobs and getHobbys both send a no-argument CommonRequestOptions body to sibling v2
        // owner-hobby endpoints and differ only in path and result type.
        val opts = CommonRequestOptions()
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/owner-hobby/getJobs.do", JobsBean::class.java!!)
    }

    /**
     * 获取兴趣爱好列表
     */
    fun getHobbys(): Observable<HobbysBean> {
        val opts = CommonRequestOptions()
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/owner-hobby/getHobbys.do", HobbysBean::class.java!!)
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(): Observable<UserInfoResultBean> {
        // Nothing identifies the user except the header fields set in getObserable, so this
        // returns the profile of whoever HaAccountManager reports when the method runs.
        val opts = CommonRequestOptions()
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v3/ownerUser/getUserInfo.do", UserInfoResultBean::class.java!!)
    }

    /**
     * 检查版本
     */
    fun checkVersion(param: checkVersionRequestOptions): Observable<VersionResultBean> {
        // The caller builds the version options. getObserable separately stamps a literal
        // appVersion into every header, independent of what this body contains.
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/checkVersion.do", VersionResultBean::class.java!!)
    }

    /**
     * 业主认证
     */
    fun authenticationUser(authenticationUser: AuthenticationUserOptions): Observable<CommonBean> {
        // authenticationUser and updateUserinfo accept the same AuthenticationUserOptions type.
        // Only the endpoint (v2 authenticationUser versus v3 updateUserInfo) decides which
        // operation the server performs.
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = authenticationUser
        return getObserable(requestOption, "ownerApi/v2/ownerUser/authenticationUser.do", CommonBean::class.java!!)
    }

    /**
     * 业主资料修改
     */
    fun updateUserinfo(authenticationUser: AuthenticationUserOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = authenticationUser
        return getObserable(requestOption, "ownerApi/v3/ownerUser/updateUserInfo.do", CommonBean::class.java!!)
    }

    /**
     * 绑定身份证
     */
    fun updateIdcard(userName: String, idCard: String): Observable<CommonBean> {
        // The name and ID-card number are wrapped in updateIdcardOptions as given; no format check
        // happens on this side.
        val opts = updateIdcardOptions(userName, idCard)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/ownerUser/updateIdcard.do", CommonBean::class.java!!)
    }

    /**
     * 获取小区信息List
     */
    fun getVillageInfoList(param: getVillageInfoListOptions): Observable<VillageBean> {
        // Both village queries decode into VillageBean, so one class must hold both the list
        // response and the nearby-info response.
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v2/village/getVillageInfoList.do", VillageBean::class.java!!)
    }

    /**
     * 获取小区周边信息
     */
    fun getVillageNearInfo(param: getVillageNearInfoOptions): Observable<VillageBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v2/village/getVillageNearInfo.do", VillageBean::class.java!!)
    }

    /**
     * 获取中国行政区域
     */
    fun getChinaArealist(): Observable<AreaResultBean> {
        // No paging options are sent, unlike getMessageList, so the area data arrives in a single
        // AreaResultBean.
        val opts = CommonRequestOptions()
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/area/getChinaAreaList.do", AreaResultBean::class.java!!)
    }


    /**
     * 获取消息
     */
    fun getMessageList(current: Int): Observable<MessageResultBean> {
        // Only the page index is passed to pagingRequestOptions; any page size comes from that
        // class, not from the caller.
        val pagerOpts = pagingRequestOptions(current)
        val option = BasicNetworkRequestOption()
        option.body = pagerOpts
        return getObserable(option, "ownerApi/v2/ownerUserMessages/list.do", MessageResultBean::class.java!!)
    }

    /**
     * 获取未读消息
     */
    fun getMessageUnReadList(): Observable<MessageUnReadListResultBean> {
        val opts = CommonRequestOptions()
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/ownerUserMessages/unread/list.do", MessageUnReadListResultBean::class.java!!)
    }

    /**
     * 消息修改状态
     */
    fun updateMessageReadStatus(messageId: String): Observable<CommonBean> {
        // updateMessageReadStatus and toPointRead build identical bodies from messageId and differ
        // only in endpoint. Changing updateMessageReadStatusRequestOptions therefore changes both
        // requests.
        val opts = updateMessageReadStatusRequestOptions(messageId)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/ownerUserMessages/toAlreadyRead.do", CommonBean::class.java!!)
    }

    /**
     * 单条消息修改成已读
     */
    fun toPointRead(messageId: String): Observable<CommonBean> {
        val opts = updateMessageReadStatusRequestOptions(messageId)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/ownerUserMessages/toPointRead.do", CommonBean::class.java!!)
    }


    /**
     * 亲属列表
     */
    fun getRelationList(): Observable<RelationResultBean> {
        val opts = CommonRequestOptions()
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/authorize/relationList.do", RelationResultBean::class.java!!)
    }


    /**
     * 根据小区id获取栋座信息列表
     */
    fun getBuildingInfoListByVillageId(villageId: Long): Observable<BuildUnitResultBean> {
        // Takes a village id and returns buildings. getRoomInfoListByItemId takes an item id and
        // returns rooms, and checkRoomStatus takes a room id, so the three calls can be chained
        // from village to room.
        val opts = getBuildingInfoListByVillageIdRequestOptions(villageId)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/village/getBuildingInfoListByVillageId.do", BuildUnitResultBean::class.java!!)
    }


    /**
     * 根据栋座id获取房间信息列表
     */
    fun getRoomInfoListByItemId(itemId: Long): Observable<RoomNumberResultBean> {
        val opts = getRoomInfoListByItemIdRequestOptions(itemId)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/village/getRoomInfoListByItemId.do", RoomNumberResultBean::class.java!!)
    }


    /**
     * 认领房屋-检查房间状态
     */
    fun checkRoomStatus(roomId: Long): Observable<CheckRoomStatusResultBean> {
        // checkRoomStatus and getRoomUserInfo send the same checkRoomStatusRequestOptions built
        // from roomId; only the endpoint and the result type differ.
        val opts = checkRoomStatusRequestOptions(roomId)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/authorize/newCheckRoomStatus.do", CheckRoomStatusResultBean::class.java!!)
    }


    /**
     * 查看房间授权用户详情
     */
    fun getRoomUserInfo(roomId: Long): Observable<RoomUserInfoResultBean> {
        val opts = checkRoomStatusRequestOptions(roomId)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/authorize/getNewRoomUserInfo.do", RoomUserInfoResultBean::class.java!!)
    }

    /**
     * 删除房间授权用户
     */
    fun deleteRoomUser(roomId: Long, userId: Long, ownerId: Long): Observable<CommonBean> {
        // userId and ownerId come from the caller rather than HaAccountManager, so neither is tied
        // to the logged-in user id sent as bizId in the header.
        val opts = deleteRoomUserRequestOptions(roomId, userId, ownerId)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/authorize/deleteRoomUser.do", CommonBean::class.java!!)
    }

    /**
     * 多租多住-授权用户或取消授权
     */
    fun userAuthorize(id: String, userId: Long, status: Int): Observable<CommonBean> {
        // status is forwarded unchanged, and this client holds no mapping of its values, so
        // callers have to pass the codes the endpoint expects.
        val opts = userAuthorizeRequestOptions(id, userId, status)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/authorize/userAuthorize.do", CommonBean::class.java!!)
    }


    /**
     * 多租多住-业主（亲属）授权
     */
    fun ownerAuthorizeUser(id: String, status: Int): Observable<CommonBean> {
        val opts = ownerAuthorizeUserRequestOptions(id, status)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/authorize/ownerAuthorizeUser.do", CommonBean::class.java!!)
    }


    /**
     * 通知详情
     */
    fun getNewsDetail(communityId: String, newsType: String): Observable<RoomNoticeResultBean> {
        // Both identifiers are Strings passed as given. The result type is RoomNoticeResultBean
        // from the model package, not from the bean package most other calls use.
        val opts = getNewsDetailRequestOptions(communityId, newsType)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/ownerUserMessages/getNewsDetail.do", RoomNoticeResultBean::class.java!!)
    }

    /**
     * 提交业主租房申请
     */
    fun submitApplyRoomOwner(roomId: Long, userId: Long): Observable<CommonBean> {
        val opts = submitApplyRoomOwnerRequestOptions(roomId, userId)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/submitApplyRoomOwner.do", CommonBean::class.java!!)
    }

    /**
     * 业主直接授权
     */
    fun authorize(param: authorizeRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v2/authorize/authorize.do", CommonBean::class.java!!)
    }


    /**
     * 需要业主授权
     */
    fun ownerAuthorize(param: ownerAuthorizeRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v2/authorize/ownerAuthorize.do", CommonBean::class.java!!)
    }


    /**
     * 获取业主房屋列表
     */
    fun getRoomList(userId: Long): Observable<RoomResultBean> {
        // Unlike getUserInfo, the user id is an explicit argument instead of being taken from
        // HaAccountManager.
        val opts = getRoomListRequestOptions(userId)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/authorize/getRoomList.do", RoomResultBean::class.java!!)
    }

    /**
     * 认领房屋
     */
    fun claimRoom(param: claimRoomRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v2/authorize/claimRoom.do", CommonBean::class.java!!)
    }

    /**
     * 门禁开门
     */
    fun fastOpenDoor(roomId: Long, switchId: Long, termId: String): Observable<OpenResultBean> {
        // termId is a String while roomId and switchId are Longs; all three are copied into
        // fastOpenDoorRequestOptions without checks.
        val opts = fastOpenDoorRequestOptions(roomId, switchId, termId)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/fastOpenDoor.do", OpenResultBean::class.java!!)
    }


    /**
     * 注销
     */
    fun logout(): Observable<CommonBean> {

        // logout only sends the request and does not clear HaAccountManager. Any later call from
        // this client still stamps whatever token the manager holds until something else resets
        // it.
        val opts = CommonRequestOptions()
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/logout.do", CommonBean::class.java!!)

    }

    /**
     * 注册CID
     */
    fun updateClientId(clientId: String): Observable<CommonBean> {
        // The client id in the body comes from the caller, while getObserable stamps
        // HaAccountManager's clientId into the header. The two differ until the manager is updated
        // with the new value.
        val opts = updateClientIdRequestOptions(clientId)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/updateClientId.do", CommonBean::class.java!!)

    }

    /**
     * 房屋转让
     */
    fun turnRoom(roomId: Long, userName: String, phone: String, roomInfo: String): Observable<CommonBean> {
        val opts = turnRoomRequestOptions(roomId, userName, phone, roomInfo)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/turn/turnRoom.do", CommonBean::class.java!!)

    }

    /**
     * 转让成功
     */
    fun turnRoomSuccess(roomId: Long, turnId: String, roomUserList: ArrayList<ClaimTurnOperateBean>): Observable<CommonBean> {
        // The current user id comes from HaAccountManager, not from the caller. getManager()!!
        // throws NullPointerException if no manager exists, before anything is built or sent.
        val opts = turnRoomSuccessRequestOptions(roomId, getManager()!!.userId, turnId, roomUserList)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/turn/turnRoomSuccess.do", CommonBean::class.java!!)

    }

    /**
     * 拒绝转让
     */
    fun turnRoomRefuse(turnId: String): Observable<CommonBean> {
        // turnRoomRefuse and turnRoomRollBack both wrap turnId in turnRoomRefuseRequestOptions, so
        // only the endpoint distinguishes refusing a transfer from rolling it back.
        val opts = turnRoomRefuseRequestOptions(turnId)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/turn/turnRoomRefuse.do", CommonBean::class.java!!)

    }

    /**
     * 转让取消转让
     */
    fun turnRoomRollBack(turnId: String): Observable<CommonBean> {
        val opts = turnRoomRefuseRequestOptions(turnId)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/turn/turnRoomRollBack.do", CommonBean::class.java!!)

    }

    /**
     * 申请物业介入
     */
    fun addIntervene(ownerId: Long, roomId: Long, roomInfo: String, villageId: Long, reason: String): Observable<CommonBean> {
        // All five values are supplied by the caller; ownerId is not compared with the logged-in
        // user id carried in the header.
        val opts = addInterveneRequestOptions(ownerId, roomId, roomInfo, villageId, reason)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/intervene/addIntervene.do", CommonBean::class.java!!)

    }

    /**
     * 撤销物业介入
     */
    fun deleteIntervene(turnId: String): Observable<CommonBean> {
        // deleteInterveneRequestOptions holds a single String id. rollbackOwnerAuthorize and
        // ownerRollBackAuthorizeWithProperty reuse it with an interveneId, so the field means
        // different things per endpoint.
        val opts = deleteInterveneRequestOptions(turnId)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/intervene/deleteIntervene.do", CommonBean::class.java!!)

    }

    /**
     * 获取系统时间
     */
    fun getSystemDate(): Observable<CommonBean> {
        // The header already carries the device clock as requestTime; this call returns the
        // server's own time inside a CommonBean.
        val opts = CommonRequestOptions()
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/home/getSystemDate.do", CommonBean::class.java!!)

    }

    /**
     * 业主取消授权
     */
    fun rollbackOwnerAuthorize(interveneId: String): Observable<CommonBean> {
        val opts = deleteInterveneRequestOptions(interveneId)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/authorize/rollBackOwnerAuthorize.do", CommonBean::class.java!!)

    }

    /**
     * 取消认领房间
     */
    fun revokeClaimRoom(param: revokeClaimRoomRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v2/authorize/revokeClaimRoom.do", CommonBean::class.java!!)
    }


    /**
     * 送达业主取消授权(有物业就物业取消授权)
     */
    fun ownerRollBackAuthorizeWithProperty(interveneId: String): Observable<CommonBean> {
        val opts = deleteInterveneRequestOptions(interveneId)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/authorize/ownerRollBackAuthorizeWithProperty.do", CommonBean::class.java!!)

    }


    /**
     * 送达业主授权(有物业就物业授权)
     */
    fun ownerAuthorizeWithProperty(id: String, reason: String): Observable<CommonBean> {
        // id and reason are wrapped together, and reason is free text passed through unchanged.
        val opts = ownerAuthorizeWithPropertyRequestOptions(id, reason)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/authorize/ownerAuthorizeWithProperty.do", CommonBean::class.java!!)

    }


    /**
     * 数据埋点
     */
    fun userTrack(trackList: ArrayList<UserTrackBean>): Observable<CommonBean> {
        // The whole batch of tracking events goes out in one request. Nothing here checks for an
        // empty trackList, so an empty list is still sent.
        val opts = userTrackWithPropertyRequestOptions(trackList)
        val option = BasicNetworkRequestOption()
        option.body = opts
        return getObserable(option, "ownerApi/v2/home/userTrack.do", CommonBean::class.java!!)

    }

    /**
     * 获取投诉列表
     */
    fun getSystemFeedBackList(param: getSystemFeedBackListRequestOptions): Observable<ComplaintResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/feedBack/getSystemFeedBackList.do", ComplaintResultBean::class.java!!)
    }

    /**
     * 投诉建议提交
     */
    fun addSystemFeedBack(param: addSystemFeedBackListRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/feedBack/addSystemFeedBack.do", CommonBean::class.java!!)
    }
    /**
     * 获取投票列表
     */
    fun getEstateVoteList(param: getEstateVoteListRequestOptions): Observable<VoteResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/vote/getEstateVoteList.do", VoteResultBean::class.java!!)
    }

    /**
     * 提交投票
     */
    fun addEstateVoteOption(param: addEstateVoteOptionRequestOptions): Observable<VoteAddResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/vote/addEstateVoteOption.do", VoteAddResultBean::class.java!!)
    }

    /**
     * 话题排序列表
     */
    fun getTopicList(param: getTopicListOptionRequestOptions): Observable<TopicResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/topic/list.do", TopicResultBean::class.java!!)
    }

    /**
     * 感兴趣
     */
    fun interestedTopic(param: interestedTopicOptionRequestOptions): Observable<TopicResultBean> {
        // Marking interest returns the same TopicResultBean as getTopicList, so the caller
        // receives a topic-list shaped reply from this write.
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/topic/interestedTopic.do", TopicResultBean::class.java!!)
    }



    /**
     * 话题详情
     */
    fun getTopicDetails(param: getTopicDetailsOptionRequestOptions): Observable<TopicDetailResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/topic/getTopicDetails.do", TopicDetailResultBean::class.java!!)

    }

    /**
     * 用户话题列表
     */
    fun getUserTopicList(param: getUserTopicListOptionRequestOptions): Observable<TopicResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/user/topic/list.do", TopicResultBean::class.java!!)
    }


    /**
     * 获取评论
     */
    fun getCommentList(param: getCommentListOptionRequestOptions): Observable<CommentResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/topic/comment/list.do", CommentResultBean::class.java!!)

    }

    /**
     * 获取评论
     */
    fun getCommentById(param: getCommentByIdOptionRequestOptions, commentId: String?): Observable<CommentCommintResultBean> {
        // commentId is spliced into the path: for example, "c7" gives
        // ownerApi/v3/topic/c7/getCommentById.do. Because the parameter is nullable and Kotlin
        // string concatenation is used, a null value becomes the text null inside the path.
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/topic/" + commentId + "/getCommentById.do", CommentCommintResultBean::class.java!!)

    }


    /**
     * 获取评论回复
     */
    fun getCommentReplyList(param: getCommentReplyListOptionRequestOptions): Observable<CommentReplyResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/topic/comment/answer/list.do", CommentReplyResultBean::class.java!!)
    }

    /**
     * 发表评论
     */
    fun commintComment(param: commintCommentOptionRequestOptions): Observable<CommentCommintResultBean> {
        // A posted comment parses into CommentCommintResultBean, the same type getCommentById
        // returns. A posted reply uses CommentReplyCommintResultBean instead.
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/topic/comment.do", CommentCommintResultBean::class.java!!)
    }


    /**
     * 评论回复
     */
    fun commintCommentReply(param: commintCommentReplayOptionRequestOptions): Observable<CommentReplyCommintResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/topic/comment/answer.do", CommentReplyCommintResultBean::class.java!!)
    }

    /**
     * 获取监控设备列表
     */
    fun getDeviceList(param: getDeviceListRequestOptions): Observable<MonitoringResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        // The monitoring endpoints sit directly under ownerApi with no version segment, unlike the
        // v3 topic calls.
        return getObserable(requestOption, "ownerApi/getDeviceList.do", MonitoringResultBean::class.java!!)

    }


    /**
     * 回放地址列表
     */
    fun getPreviewUrls(param: getPreviewUrlsRequestOptions): Observable<MonitoringPreviewResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/previewURLs.do", MonitoringPreviewResultBean::class.java!!)

    }


    /**
     * 发布动态
     */
    fun topicPush(param: topicPushRequestOptions): Observable<TopicPublishResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/topic/push.do", TopicPublishResultBean::class.java!!)
    }


    /**
     * 获取话题标签
     */
    fun getTopicTags(param: getTopicTagsRequestOptions): Observable<TopicTagResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        // The company id from HaAccountManager becomes part of the path: companyId 12 gives
        // ownerApi/v3/12/tags.do. It is read when this method runs, so an Observable built earlier
        // keeps the old company in its path.
        return getObserable(requestOption, "ownerApi/v3/" + getManager()!!.companyId + "/tags.do", TopicTagResultBean::class.java!!)
    }


    /**
     * 点赞/取消点赞
     */
    fun topicLike(param: topicLikeRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        // No like state is kept in this client; whether the call likes or unlikes depends entirely
        // on the fields in param.
        return getObserable(requestOption, "ownerApi/v3/topic/like.do", CommonBean::class.java!!)
    }

    /**
     * 关注或者取消关注
     */
    fun follow(param: followRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/user/follow.do", CommonBean::class.java!!)
    }

    /**
     * 全部粉丝/全部关注/互相关注列表/关注、粉丝
     */

    fun getPersonalList(param: followListRequestOptions, url: String): Observable<PersonResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        // The caller supplies the relative path, so this one method serves several list endpoints
        // that share followListRequestOptions and all decode into PersonResultBean.
        return getObserable(requestOption, url, PersonResultBean::class.java!!)
    }


    /**
     * 收藏列表/点赞列表
     */

    fun favoritesList(param: followListRequestOptions, url: String): Observable<UserCommentPraiseResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        // Same caller-chosen-path pattern as getPersonalList, but every reply is converted to
        // UserCommentPraiseResultBean, so a path whose response has another shape will be
        // converted to the wrong type.
        return getObserable(requestOption, url, UserCommentPraiseResultBean::class.java!!)
    }

    /**
     * 推荐用户列表
     */
    fun recommendList(param: recommendListRequestOptions): Observable<PersonRecommendResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        // The logged-in user id goes into the path: userId 42 gives
        // ownerApi/v3/user/recommend/42/list.do.
        return getObserable(requestOption, "ownerApi/v3/user/recommend/" + getManager()!!.userId + "/list.do", PersonRecommendResultBean::class.java!!)
    }

    /**
     * 举报
     */
    fun report(param: reportRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/user/report.do", CommonBean::class.java!!)
    }


    /**
     * 举报列表
     */
    fun reportList(): Observable<ReportResultBean> {
        val requestOption = BasicNetworkRequestOption()
        // reportList reads from the topic prefix (ownerApi/v3/topic/report/list.do) while report
        // posts under the user prefix (ownerApi/v3/user/report.do).
        requestOption.body = CommonRequestOptions()
        return getObserable(requestOption, "ownerApi/v3/topic/report/list.do", ReportResultBean::class.java!!)
    }

    /**
     * 关注/粉丝/消息未读数
     */
    fun topicUserInfo(param: topicUserInfoRequestOptions): Observable<TopicNumberResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        // topicUserInfo, getTopicUserInfoNum and getOwmMessage all decode into
        // TopicNumberResultBean. Only topicUserInfo takes caller options; getTopicUserInfoNum
        // sends a no-argument body.
        return getObserable(requestOption, "ownerApi/v3/user/topicUserInfo.do", TopicNumberResultBean::class.java!!)
    }

    /**
     * 获取社区用户信息数量
     */
    fun getTopicUserInfoNum(): Observable<TopicNumberResultBean> {
        val option = BasicNetworkRequestOption()
        option.body = CommonRequestOptions()
        return getObserable(option, "ownerApi/v3/topic/getTopicUserInfoNum.do", TopicNumberResultBean::class.java!!)
    }


    /**
     * 获取商城页数据
     */
    fun getShopStatistics(): Observable<ShopStatisticsResultBean> {
        val option = BasicNetworkRequestOption()
        option.body = CommonRequestOptions()
        // The shop statistics call is the only v5 path in this client.
        return getObserable(option, "ownerApi/v5/home/getShopStatistics.do", ShopStatisticsResultBean::class.java!!)
    }


    /**
     * 获取消息总数
     */
    fun getOwmMessage(param: recommendListRequestOptions): Observable<TopicNumberResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        // Reuses recommendListRequestOptions as the body and puts the user id in the path: userId
        // 42 gives ownerApi/v3/user/42/getOwmMessage.do.
        return getObserable(requestOption, "ownerApi/v3/user/" + getManager()!!.userId + "/getOwmMessage.do", TopicNumberResultBean::class.java!!)
    }

    /**
     * 忽略单条消息
     */
    fun ignoreMessage(param: recommendListRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        // Same body type as getOwmMessage, but the user id sits under the topic prefix:
        // ownerApi/v3/topic/42/ignoreMessage.do for userId 42.
        return getObserable(requestOption, "ownerApi/v3/topic/" + getManager()!!.userId + "/ignoreMessage.do", CommonBean::class.java!!)
    }


    /**
     * 修改单条未读成为已读
     */
    fun isSingleRead(param: isSingleReadRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        // isSingleRead and unreadToAlreadyRead mark v3 topic messages. They are separate from the
        // v2 ownerUserMessages calls (updateMessageReadStatus and toPointRead), so each message
        // family needs its own call.
        return getObserable(requestOption, "ownerApi/v3/topic/isSingleRead.do", CommonBean::class.java!!)
    }


    /**
     * 将未读消息标记为已读
     */
    fun unreadToAlreadyRead(param: unreadToAlreadyReadRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/topic/unReadToAlreadyRead.do", CommonBean::class.java!!)
    }

    /**
     * 删除帖子/评论
     */
    fun delete(param: deleteRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        // One endpoint handles deletion of both posts and comments, so param alone decides what is
        // removed.
        return getObserable(requestOption, "ownerApi/v3/delete.do", CommonBean::class.java!!)
    }

    /**
     * 获取数据字典
     */
    fun getBaseDictionay(): Observable<ContactResultBean> {
        val opts = CommonRequestOptions()
        val option = BasicNetworkRequestOption()
        option.body = opts
        // Uses the older unversioned dictionary path and decodes into ContactResultBean, not
        // NewBaseDictionayBean.
        return getObserable(option, "ownerApi/getBaseDictionay.do", ContactResultBean::class.java!!)
    }

    /**
     * 获取指挥部信息
     */
    fun getCommandInfo(param: getCommandInfoRequestOptions): Observable<ShoppingCommandResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/home/getCommandInfo.do", ShoppingCommandResultBean::class.java!!)
    }


    /**
     * 商城 主题换肤请求
     */
    fun getSkins(): Observable<SkinResultBean> {
        val option = BasicNetworkRequestOption()
        option.body = CommonRequestOptions()
        return getObserable(option, "ownerApi/v4/skin/getSkins.do", SkinResultBean::class.java!!)
    }

    /**
     * 当前用户在当前小区绑定的停车信息
     */
    fun getCurrUserAndVillageBindingParkingInfo(param: getCurrUserAndVillageBindingParkingInfoRequestOptions): Observable<HKParkingInfoResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        // The hik8630Park calls below share one shape: caller-built options, a fixed path under
        // ownerApi/hik8630Park and a matching HK result class.
        return getObserable(requestOption, "ownerApi/hik8630Park/getCurrUserAndVillageBindingParkingInfo.do", HKParkingInfoResultBean::class.java!!)
    }


    /**
     * 请求停车场信息
     */
    fun getParkingInfos(param: getParkingInfosRequestOptions): Observable<HKParkingResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/hik8630Park/getParkingInfos.do", HKParkingResultBean::class.java!!)
    }

    /**
     * 停车场 绑定或更新
     */
    fun bindOrUpdateParking(url: String, param: bindOrUpdateParkingRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        // The caller chooses the path, so the same options type serves both binding and updating.
        // The reply is always converted to CommonBean.
        return getObserable(requestOption, url, CommonBean::class.java!!)
    }


    /**
     * 车牌列表
     */
    fun getLicensePlateList(param: getLicensePlateListRequestOptions): Observable<HKLicensePlateResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/hik8630Park/getLicensePlateList.do", HKLicensePlateResultBean::class.java!!)
    }


    /**
     * 删除车牌
     */
    fun delLicensePlate(param: delLicensePlateRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        // delLicensePlate and addLicensePlate use different option types, unlike addBlackList and
        // removeBlackList, which share one.
        return getObserable(requestOption, "ownerApi/hik8630Park/delLicensePlate.do", CommonBean::class.java!!)
    }


    /**
     * 增加车牌
     */
    fun addLicensePlate(param: addLicensePlateRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/hik8630Park/addLicensePlate.do", CommonBean::class.java!!)
    }

    /**
     * 预约列表
     */
    fun getParkingReservationList(param: getParkingReservationListRequestOptions): Observable<HKParkingReservationResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/hik8630Park/getParkingReservationList.do", HKParkingReservationResultBean::class.java!!)
    }

    /**
     * 包月
     */
    fun getCurrUserLicensePlateMonthlyStatuses(param: getCurrUserLicensePlateMonthlyStatusesRequestOptions): Observable<HKParkingMonthlyRecordResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/hik8630Park/getCurrUserLicensePlateMonthlyStatuses.do", HKParkingMonthlyRecordResultBean::class.java!!)
    }

    /**
     * 停车记录
     */
    fun getParkingRecordList(param: getParkingRecordListRequestOptions): Observable<HKParkingRecordResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/hik8630Park/getParkingRecordList.do", HKParkingRecordResultBean::class.java!!)
    }

    /**
     * 预约
     */
    fun parkingReservation(param: parkingReservationRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/hik8630Park/parkingReservation.do", CommonBean::class.java!!)
    }

    /**
     * 获取广告话题列表
     */
    fun getAdTopicList(param: getAdTopicListRequestOptions): Observable<TopicAdResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v4/ad/getAdTopicList.do", TopicAdResultBean::class.java!!)
    }


    /**
     * 添加黑名单
     */
    fun addBlackList(param: addBlackListRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        // addBlackList and removeBlackList send the same addBlackListRequestOptions, so only the
        // endpoint decides whether the entry is added or removed.
        return getObserable(requestOption, "ownerApi/v3/topic/addBlackList.do", CommonBean::class.java!!)
    }


    /**
     * 移除黑名单
     */
    fun removeBlackList(param: addBlackListRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        return getObserable(requestOption, "ownerApi/v3/topic/removeBlackList.do", CommonBean::class.java!!)
    }

    /**
     * 移除所有黑名单
     */
    fun removeAllBlack(): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = CommonRequestOptions()
        // Clears every entry without any argument; the user is known only from the header.
        return getObserable(requestOption, "ownerApi/v3/topic/removeAllBlack.do", CommonBean::class.java!!)
    }

    /**
     * 黑名单列表
     */
    fun getBlackList(): Observable<BlackListResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = CommonRequestOptions()
        return getObserable(requestOption, "ownerApi/v3/topic/getBlackList.do", BlackListResultBean::class.java!!)
    }

    /**
     * 组装商城地址
     */
    fun shopHomeUrl(param: shopHomeUrlRequestOptions): Observable<CommonBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = param
        // As in getHomeData, the login flag picks the path, here read through getManager()!!. A
        // signed-out user hits unLoginShopHomeUrl.do and a signed-in one hits shopHomeUrl.do.
        return getObserable(requestOption, if (!getManager()!!.isLogined) "ownerApi/v4/home/unLoginShopHomeUrl.do" else "ownerApi/v4/home/shopHomeUrl.do", CommonBean::class.java!!)
    }

    /**
     * 查询账户状态
     */
    fun queryStatus(): Observable<UserIcbcAccountStatusResultBean> {
        val requestOption = BasicNetworkRequestOption()
        requestOption.body = CommonRequestOptions()
        // No caller input; the status returned is for whichever user the header identifies.
        return getObserable(requestOption, "ownerApi/yllPay/queryStatus.do", UserIcbcAccountStatusResultBean::class.java!!)
    }


    /**
     * 用文件流上传图片
     */

    fun uploadImage(file: File): Observable<UploadResultBean> {
        // Wraps the single file in a one-element list so it follows the same multipart path as
        // uploadImages. OkHttp reads the file when the body is written, not here.
        val files = ArrayList<File>()
        files.add(file)
        e(TAG, "file:" + file.absolutePath)
        return getObserableByUpload(files, "ownerApi/uploadImg.do", UploadResultBean::class.java!!)
    }

    /**
     * 日志上传
     */

    fun uploadImgDayLog(file: File): Observable<UploadResultBean> {
        val files = ArrayList<File>()
        files.add(file)
        // Logs the endpoint and the local path before uploading. The multipart handling matches
        // uploadImage, and only the endpoint differs.
        e(TAG, "path:ownerApi/uploadImgDayLog.do" + ",file:" + file.absolutePath)
        return getObserableByUpload(files, "ownerApi/uploadImgDayLog.do", UploadResultBean::class.java!!)
    }

    /**
     * 用文件流上传多张图片
     */
    fun uploadImages(files: ArrayList<File>): Observable<UploadResultBean> {
        // The list is used as given, and each file becomes one part named files. An empty list
        // makes MultipartBody.Builder.build() throw IllegalStateException inside
        // getObserableByUpload, because OkHttp requires at least one part.
        return getObserableByUpload(files, "ownerApi/uploadImg.do", UploadResultBean::class.java!!)
    }


    /**
     * responseBody封装
     */
    fun <T> getStarObserable(parameter: HashMap<String, Any>, url: String, mType: Type): Observable<T> {
        // Bypasses the envelope built by getObserable. The map goes to getMyPostMethod as it is,
        // with no header, sign or Base64 formatting, and StarObservable converts the reply to
        // mType.
        return Observable.create(StarObservable<T>(getMyData(parameter, url), mType))
    }

    private fun getMyData(parameter: HashMap<String, Any>, url: String): Observable<ResponseBody> {
        // Single call into the Retrofit service's getMyPostMethod; url and map are passed on
        // unchanged.
        return StarHttpClient.getStarRetrofitInstance().getMyPostMethod(url, parameter)

    }

    /**
     * retrofit 2层封装
     */
    fun <T> getObserable(parameter: BasicNetworkRequestOption, url: String, mType: Type): Observable<T> {
        // Every header field is read from HaAccountManager or the clock when getObserable runs,
        // not on subscription. An Observable built before login therefore keeps the old token and
        // user id.
        var requestHeader = BasicNetworkRequestHeader()
        // getManager()!! is evaluated for each field; if the manager is null, the first assertion
        // throws NullPointerException and no request is built.
        requestHeader.clientId = getManager()!!.clientId
        // The app version is a literal rather than read from the package, so it changes only when
        // this line is edited.
        requestHeader.appVersion = "1.4.4"
        requestHeader.systemVersion = getSystemVersion()
        // requestTime and sequenceCode come from two separate clock reads. They are usually equal
        // but can differ by a millisecond, and two calls in the same millisecond get the same
        // sequenceCode.
        requestHeader.requestTime = System.currentTimeMillis().toString()
        requestHeader.sequenceCode = System.currentTimeMillis().toString()
        requestHeader.token = getManager()!!.loginToken
        // The numeric user id is sent as decimal text, so 42 becomes "42".
        requestHeader.bizId = getManager()!!.userId.toString()
        requestHeader.phone = getManager()!!.loginUserPhone

        // head and sign must be set before formatResult, because that call serialises the whole
        // option object. This also overwrites any header already on a reused
        // BasicNetworkRequestOption.
        parameter.head = requestHeader

        parameter.sign = "village-android-post"


        // formatResult turns the filled option object into the request text using the key given as
        // its second argument; its output is exactly what gets sent.
        val mData = ApiResultBase64Util.formatResult(parameter, "YOUR_API_KEY")
        // Whatever formatResult returns is sent with the application/json media type.
        var body = RequestBody.create(MediaType.parse("application/json"), mData)
        // Logs the full target by prefixing a fixed base to url; the body is not logged.
        e(TAG, "url：" + "https://api.village.example/ownerapp/" + url)
        // The compiler does not tie T to mType, so each endpoint method keeps them consistent by
        // passing the class of its own declared return type.
        return Observable.create(StarObservable<T>(getData(body, url), mType))

    }

    /**
     * Posts the prepared body through the shared Retrofit service from
     * StarHttpClient.getStarRetrofitInstance(), passing url on unchanged.
     */
    fun getData(parameter: RequestBody, url: String): Observable<ResponseBody> {
        val observable = StarHttpClient.getStarRetrofitInstance().setPostMethod(url, parameter)
        return observable
    }

    /**
     * 用文件方式上传
     */
    fun <T> getObserableByUpload(files: ArrayList<File>, url: String, mType: Type): Observable<T> {
        // FORM gives multipart/form-data. Every part uses the field name files and the image/png
        // media type, with the file's own name as filename, so a.jpg and b.png become two parts
        // both named files.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for (i in 0 until files.size) {
            val body = RequestBody.create(MediaType.parse("image/png"), files[i])
            builder.addFormDataPart("files", files[i].name, body)
        }
        val requestBody = builder.build()


        // No header, sign or token is added here; the multipart body goes straight to uploadFile,
        // and StarObservable converts the reply to mType.
        return Observable.create(StarObservable<T>(getDataUpload(requestBody, url), mType))
    }

    fun getDataUpload(multipartBody: MultipartBody, url: String): Observable<ResponseBody> {
        // Hands the multipart body to the Retrofit service's uploadFile with url unchanged.
        val observable = StarHttpClient.getStarRetrofitInstance().uploadFile(url, multipartBody)
        return observable
    }

    companion object {

        /**
         * The log tag is the simple class name, shared by every log call in this class.
         */
        private val TAG = YeZhuAppClient::class.java.simpleName
    }

}
