/*
 * Centralises screen navigation. Each function builds an explicit Intent for one target activity,
 * copies its arguments into the extras, and calls startActivity or startActivityForResult on the
 * Context or Activity it receives. Arguments travel in three shapes: as separate top-level extras
 * under string keys, merged into the top level from a Bundle through putExtras, or as a whole
 * Bundle stored under Contants.BUNDLE_KEY. Each target screen must read its arguments back in the
 * same shape and with the same types. A few functions do more than navigate: two ICBC entry points
 * first pass a permission check, two finish their caller, and the login, logout and main-screen
 * paths clear session state or send a finish broadcast before they start the new screen. The
 * object keeps no state of its own, so its functions can be called in any order.
 */
package com.ixdaza.smartvillage.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.ixdaza.smartvillage.activity.AboutUsActivity
import com.ixdaza.smartvillage.activity.AddAccountActivity
import com.ixdaza.smartvillage.activity.AppealActivity
import com.ixdaza.smartvillage.activity.AppealInstructionsActivity
import com.ixdaza.smartvillage.activity.AppealNoticeActivity
import com.ixdaza.smartvillage.activity.ApplySuccessActivity
import com.ixdaza.smartvillage.activity.AuthManagerActivity
import com.ixdaza.smartvillage.activity.BindBankCardActivity
import com.ixdaza.smartvillage.activity.BindingActivity
import com.ixdaza.smartvillage.activity.BlackListActivity
import com.ixdaza.smartvillage.activity.CallPhoneActivity
import com.ixdaza.smartvillage.activity.CallerPhotoActivity
import com.ixdaza.smartvillage.activity.ChoiceofCityActivity
import com.ixdaza.smartvillage.activity.ClaimActivity
import com.ixdaza.smartvillage.activity.ClaimApplyActivity
import com.ixdaza.smartvillage.activity.ClaimAuthorizationActivity
import com.ixdaza.smartvillage.activity.ClaimHouseActivity
import com.ixdaza.smartvillage.activity.ClaimMineActivity
import com.ixdaza.smartvillage.activity.ClaimNoticeActivity
import com.ixdaza.smartvillage.activity.ClaimRecordActivity
import com.ixdaza.smartvillage.activity.ClaimRoomActivity
import com.ixdaza.smartvillage.activity.ClaimSearchActivity
import com.ixdaza.smartvillage.activity.ClaimTurnActivity
import com.ixdaza.smartvillage.activity.ClaimTurnNoticeActivity
import com.ixdaza.smartvillage.activity.ClaimTurnOperateActivity
import com.ixdaza.smartvillage.activity.CommentDetailActivity
import com.ixdaza.smartvillage.activity.CommentReplyActivity
import com.ixdaza.smartvillage.activity.CommonWebViewActivity
import com.ixdaza.smartvillage.activity.ComplaintActivity
import com.ixdaza.smartvillage.activity.ComplaintAddActivity
import com.ixdaza.smartvillage.activity.ComplaintDetailActivity
import com.ixdaza.smartvillage.activity.CouponActivity
import com.ixdaza.smartvillage.activity.EntranceguardActivity
import com.ixdaza.smartvillage.activity.EntryandExitRecordsActivity
import com.ixdaza.smartvillage.activity.EquipmentRepairActivity
import com.ixdaza.smartvillage.activity.EquipmentRepairUploadActivity
import com.ixdaza.smartvillage.activity.EvaluateActivity
import com.ixdaza.smartvillage.activity.HKLicensePlateActivity
import com.ixdaza.smartvillage.activity.HKLicensePlateAddActivity
import com.ixdaza.smartvillage.activity.HKParkingActivity
import com.ixdaza.smartvillage.activity.HKParkingBindActivity
import com.ixdaza.smartvillage.activity.HKParkingRecordActivity
import com.ixdaza.smartvillage.activity.HKParkingReservationActivity
import com.ixdaza.smartvillage.activity.HKParkingReservationRecordActivity
import com.ixdaza.smartvillage.activity.HobbysActivity
import com.ixdaza.smartvillage.activity.IcbcChargeandWithdrawActivity
import com.ixdaza.smartvillage.activity.IcbcOpenAccountActivity
import com.ixdaza.smartvillage.activity.IcbcOpenAccountSatuesActivity
import com.ixdaza.smartvillage.activity.IcbcOpenWBActivity
import com.ixdaza.smartvillage.activity.IcbcPhoneCodeActivity
import com.ixdaza.smartvillage.activity.IcbcYllWalletActivity
import com.ixdaza.smartvillage.activity.LoginActivity
import com.ixdaza.smartvillage.activity.MainActivity
import com.ixdaza.smartvillage.activity.MonitoringActivity
import com.ixdaza.smartvillage.activity.MonitoringPreviewActivity
import com.ixdaza.smartvillage.activity.MsgListActivity
import com.ixdaza.smartvillage.activity.MyRedBagActivity
import com.ixdaza.smartvillage.activity.NewTenementFeedbackActivity
import com.ixdaza.smartvillage.activity.NoticeDetailsActivity
import com.ixdaza.smartvillage.activity.NtoiceActivity
import com.ixdaza.smartvillage.activity.OpenDoorListActivity
import com.ixdaza.smartvillage.activity.OpenDoorRecordActivity
import com.ixdaza.smartvillage.activity.ParkingActivity
import com.ixdaza.smartvillage.activity.ParkingLotRenewalActivity
import com.ixdaza.smartvillage.activity.PasswordManagerActivity
import com.ixdaza.smartvillage.activity.PayDetailsActivity
import com.ixdaza.smartvillage.activity.PayRecordActivity
import com.ixdaza.smartvillage.activity.PayTenmentActivity
import com.ixdaza.smartvillage.activity.PayWbvActivity
import com.ixdaza.smartvillage.activity.PaymentActivity
import com.ixdaza.smartvillage.activity.PersonalActivity
import com.ixdaza.smartvillage.activity.RealNameAuthActivity
import com.ixdaza.smartvillage.activity.RechargeActivity
import com.ixdaza.smartvillage.activity.RedPacketsAdvertisingActivity
import com.ixdaza.smartvillage.activity.RepairDetailsActivity
import com.ixdaza.smartvillage.activity.ReportNoticeActivity
import com.ixdaza.smartvillage.activity.ResetPassWordActivity
import com.ixdaza.smartvillage.activity.RoomListActivity
import com.ixdaza.smartvillage.activity.SettingActivity
import com.ixdaza.smartvillage.activity.StartActivity
import com.ixdaza.smartvillage.activity.SuccessfulRenewalActivity
import com.ixdaza.smartvillage.activity.SureTotalPayActivity
import com.ixdaza.smartvillage.activity.TenmentRepairsAddActivity
import com.ixdaza.smartvillage.activity.TicketsActivity
import com.ixdaza.smartvillage.activity.TopicDetailActivity
import com.ixdaza.smartvillage.activity.TopicPublishActivity
import com.ixdaza.smartvillage.activity.UserCommentPraiseActivity
import com.ixdaza.smartvillage.activity.UserDetailActivity
import com.ixdaza.smartvillage.activity.UserInfoActivity
import com.ixdaza.smartvillage.activity.VoteActivity
import com.ixdaza.smartvillage.activity.VoteDetailActivity
import com.ixdaza.smartvillage.activity.WalletActivity
import com.ixdaza.smartvillage.activity.WalletHistoryActivity
import com.ixdaza.smartvillage.activity.WelcomeNewActivity
import com.ixdaza.smartvillage.activity.WithdrawCashActivity
import com.ixdaza.smartvillage.activity.icbcwebclient.IcbcWebViewPayActivity
import com.ixdaza.smartvillage.bean.BannerBean
import com.ixdaza.smartvillage.bean.FoundleMoudleBean
import com.ixdaza.smartvillage.bean.ParkingLotListBean
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.SkinBean
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.model.OpenDoor
import com.ixdaza.smartvillage.model.RedPacketsResult
import com.ixdaza.smartvillage.model.RoomNotice
import com.ixdaza.smartvillage.model.TenmentPayBean
import com.ixdaza.smartvillage.model.UserInfo
import com.prireren.ICBCCommonUtil
import com.prireren.ICBCComponentApplication
import com.lzy.imagepicker.ui.ImageGridActivity
import com.vicpin.krealmextensions.deleteAll

/**
 * Activity跳转帮助类
 *
 */
object ActivityHelper {
    /**
     * 切换城市
     *
     * @param context
     */
    fun goChoiceCityActivity(context: Context) {
        // An empty Intent followed by setClass gives the same explicit component as the
        // Intent(context, class) constructor used further down. Either way the intent resolves
        // only to this app's activity.
        val intent = Intent()
        intent.setClass(context, ChoiceofCityActivity::class.java)
        // No FLAG_ACTIVITY_NEW_TASK is set, so the caller has to pass an Activity. Starting from
        // an application or service context without that flag makes startActivity throw on most
        // Android versions. The same holds for every function here that does not add the flag.
        context.startActivity(intent)
    }

    /**
     * 最终支付
     *
     * @param context
     */
    fun goSureTotalPay(context: Context, payType: String) {
        val intent = Intent()
        // payType goes in as a String extra. SureTotalPayActivity has to read it with
        // getStringExtra under the same key, and it gets null if the key is absent.
        intent.putExtra("payType", payType)
        intent.setClass(context, SureTotalPayActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 开通微银行页面
     *
     * @param context
     */
    fun goIcbcHtmlOpen(context: Activity) {
        // The screen opens only when checkPermission returns true for CAMERA and
        // WRITE_EXTERNAL_STORAGE. When it returns false, this function returns without starting
        // anything.
        if (ICBCCommonUtil.checkPermission(context, ICBCComponentApplication.NOT_NEEDANSWER, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val intent = Intent()
            intent.setClass(context, IcbcOpenWBActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * 充值支付页面
     *
     * @param context
     */
    fun goIcbcWebViewActivity(context: Activity, form: String, orderNo: String) {
        // Same gate as goIcbcHtmlOpen. If the check returns false, form and orderNo are dropped
        // and no screen starts.
        if (ICBCCommonUtil.checkPermission(context, ICBCComponentApplication.NOT_NEEDANSWER, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val intent = Intent()
            intent.setClass(context, IcbcWebViewPayActivity::class.java)
            val bundle = Bundle()
            bundle.putString("form", form)
            bundle.putString("orderNo", orderNo)
            // putExtras copies the bundle's entries into the intent's top-level extras, so the
            // receiver reads "form" and "orderNo" directly with getStringExtra. The later
            // functions differ: they nest the whole Bundle under Contants.BUNDLE_KEY.
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * 充值提现页面
     *
     * @param context
     */
    fun goWithDraworCharge(context: Context, faceType: Int, moneySum: String) {
        val intent = Intent()
        intent.setClass(context, IcbcChargeandWithdrawActivity::class.java)
        // faceType is an Int extra and moneySum is a String. The receiver needs getIntExtra and
        // getStringExtra for these keys, because a read with the wrong type returns the default or
        // null instead of the value.
        intent.putExtra("faceType", faceType)
        intent.putExtra("moneySum", moneySum)
        context.startActivity(intent)
    }

    /**
     * 绑卡十六要素
     *
     * @param context
     */
    fun goBindBankCard(context: Context) {
        val intent = Intent()
        intent.setClass(context, BindBankCardActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 开户or绑卡结果页
     *
     * @param context
     */
    fun goOpenAccountSuccess(context: Activity, status: String, openorbind: Int) {
        val intent = Intent()
        intent.setClass(context, IcbcOpenAccountSatuesActivity::class.java)
        // status is a String and openorbind is an Int, both stored as top-level extras.
        // IcbcOpenAccountSatuesActivity must use these exact key names.
        intent.putExtra("status", status)
        intent.putExtra("openorbind", openorbind)
        context.startActivity(intent)
        // finish is called after startActivity, so the calling screen leaves the back stack and
        // Back from the status screen skips it. The parameter is an Activity rather than a Context
        // because finish is needed.
        context.finish()
    }

    /**
     * 钱包页面
     *
     * @param context
     */
    fun goIcbcYllWalletActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, IcbcYllWalletActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 输入验证码页面跳转
     *
     * @param context
     */
    fun goIcbcPhoneCodeActivity(context: Activity, id: String, orderNo: String, smsCodeNo: String, bindBankCard: Int) {
        val intent = Intent()
        intent.setClass(context, IcbcPhoneCodeActivity::class.java)
        // id, orderNo and smsCodeNo are String extras and bindBankCard is an Int extra. The key
        // names must match what IcbcPhoneCodeActivity reads.
        intent.putExtra("id", id)
        intent.putExtra("orderNo", orderNo)
        intent.putExtra("smsCodeNo", smsCodeNo)
        intent.putExtra("bindBankCard", bindBankCard)
        context.startActivity(intent)
        // As in goOpenAccountSuccess, the calling screen is finished once the code-entry screen
        // has been launched, so Back from there does not return to it.
        context.finish()
    }


    /**
     * 车位续租成功
     *
     * @param context
     */
    fun goSuccessfulRenewalActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, SuccessfulRenewalActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 出入记录
     *
     * @param context
     */
    fun goEntryandExitRecordsActivity(context: Context, plateNumber: String) {
        val intent = Intent()
        intent.setClass(context, EntryandExitRecordsActivity::class.java)
        // The plate number goes as a String under "plateNumber". A Kotlin non-null String means
        // the key is always present when this function is used.
        intent.putExtra("plateNumber", plateNumber)
        context.startActivity(intent)
    }

    /**
     * 停车续租
     *
     * @param context
     */
    fun goParkingLotRenewalActivity(context: Context, parkingLotBean: ParkingLotListBean.ParkingLotBean) {
        val intent = Intent()
        intent.setClass(context, ParkingLotRenewalActivity::class.java)
        // The whole ParkingLotBean goes in as one extra under "renewal". This call compiles only
        // because the bean's type is one that a putExtra overload accepts.
        intent.putExtra("renewal", parkingLotBean)
        context.startActivity(intent)
    }

    /**
     * 车辆管理
     *
     * @param context
     */
    fun goParkingActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, ParkingActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 开户
     *
     * @param context
     */
    fun goIcbcOpenAccountActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, IcbcOpenAccountActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 退出登录
     *
     * @param context
     */
    fun goLoginActivity(context: Context) {

        // The steps run in this order: clear the account manager, delete cached records, reset the
        // properties, then open the login screen. All of the reset finishes before startActivity
        // is called.
        HaAccountManager.manager.clearUserInfo();
        //登录退出, 删除UserInfoBean等缓存实例
        UserInfoBean().deleteAll()
        // Each deleteAll is called on a new, unsaved instance. The instance only selects the
        // record class, and the extension removes the stored records of that class, not just this
        // object.
        UserInfo().deleteAll()
        RoomBean().deleteAll()
        BannerBean().deleteAll()
        FoundleMoudleBean().deleteAll()
        SkinBean().deleteAll()

        // These assignments run after clearUserInfo. Whatever that call leaves behind, all nine
        // properties below end up at 0L or an empty string before LoginActivity opens.
        HaAccountManager.manager.userId = 0L
        HaAccountManager.manager.lastUserPhone = ""
        HaAccountManager.manager.loginUserPhone = "";
        HaAccountManager.manager.yzxToken = "";
        HaAccountManager.manager.gemvaryToken = "";
        HaAccountManager.manager.roomId = 0L
        HaAccountManager.manager.roomCode = "";
        HaAccountManager.manager.userName = "";
        HaAccountManager.manager.villageId = 0L

        val intent = Intent()
        intent.setClass(context, LoginActivity::class.java)
        // No flags are set and the caller is not finished, so the screens that were open stay in
        // the back stack below LoginActivity.
        context.startActivity(intent)

    }

    /**
     * 申请成功
     *
     * @param context
     */
    fun goApplySuccessActivity(context: Context, getRedPacketsWithdrawalResult: RedPacketsResult.GetRedPacketsWithdrawalResult) {
        val intent = Intent()
        intent.setClass(context, ApplySuccessActivity::class.java)
        // The withdrawal result object goes in as one extra under "applySuc". Its type must be one
        // that a putExtra overload accepts.
        intent.putExtra("applySuc", getRedPacketsWithdrawalResult)
        context.startActivity(intent)
    }

    /**
     * 添加提现
     *
     * @param context
     */
    fun goAddAccountActivity(context: Context, aliAccount: String) {
        val intent = Intent()
        intent.setClass(context, AddAccountActivity::class.java)
        // aliAccount is a non-null String parameter, so this path always writes the "aliAccount"
        // key. The receiver never finds it missing when opened from here.
        intent.putExtra("aliAccount", aliAccount)
        context.startActivity(intent)
    }


    /**
     * 红包广告
     *
     * @param context
     */
    fun goRedPacketsAdvertisingActivity(context: Context, adId: String, villageId: Long) {
        val intent = Intent()
        intent.setClass(context, RedPacketsAdvertisingActivity::class.java)
        intent.putExtra("adId", adId)
        // villageId is a Long, so RedPacketsAdvertisingActivity must read it with getLongExtra. A
        // read with getIntExtra would return its default rather than the stored id.
        intent.putExtra("villageId", villageId)
        context.startActivity(intent)
    }

    /**
     * 消息
     */
    fun goMsgListActivity(activity: Activity) {
        val intent = Intent()
        intent.setClass(activity, MsgListActivity::class.java)
        // This function takes an Activity, so the new screen joins the caller's task without
        // FLAG_ACTIVITY_NEW_TASK.
        activity.startActivity(intent)
    }

    /**
     * 开门记录
     */
    fun goNtoiceActivity(context: Context) {
        val intent = Intent()
        // No extras are passed, so the target screen has to load whatever it shows by itself.
        intent.setClass(context, NtoiceActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 出入口管理
     */
    fun goEntranceguardActivity(context: Context) {
        val intent = Intent()
        // This is another plain launch with no arguments. It needs an Activity context for the
        // reason given in goChoiceCityActivity.
        intent.setClass(context, EntranceguardActivity::class.java)
        context.startActivity(intent)
    }


    /**
     * @param activity
     * @param payType     0停车费 1物业费
     * @param form
     * @param outTradeNo
     */
    fun toPayWabPayActivity(activity: Activity, payType: String, form: String, outTradeNo: String) {
        val intent = Intent()
        intent.setClass(activity, PayWbvActivity::class.java)
        // payType is a String even though the KDoc lists its values as 0 and 1. The receiver
        // therefore compares strings, for example "0", not the Int 0.
        intent.putExtra("payType", payType)
        intent.putExtra("form", form)
        intent.putExtra("outTradeNo", outTradeNo)
        activity.startActivity(intent)
    }

    /**
     * 账单详情
     *
     * @param activity
     */
    fun toPayDetailsActivity(activity: Activity, dataBean: TenmentPayBean.BodyBean.DataBean) {
        val intent = Intent()
        intent.setClass(activity, PayDetailsActivity::class.java)
        // The bill entry goes in as a single extra under "payDetails". PayDetailsActivity has to
        // read it back with the getter that matches the bean's type.
        intent.putExtra("payDetails", dataBean)
        activity.startActivity(intent)
    }

    /**
     * 马上缴费
     *
     * @param activity
     * @param payMoney
     * @param billNos
     * @param bills
     * @param tag
     */
    fun toPayTenmentActivity(activity: Activity, payMoney: Double, billNos: String, bills: ArrayList<TenmentPayBean.BodyBean.DataBean>, tag: String) {
        val intent = Intent()
        intent.setClass(activity, PayTenmentActivity::class.java)
        val bundle = Bundle()
        // putSerializable accepts the ArrayList because ArrayList is Serializable. Each DataBean
        // inside must also be serializable, or writing the bundle fails when it is parceled for
        // the launch.
        bundle.putSerializable("bills", bills)
        // payMoney is stored as a Double. For example, bills of 12.5 and 30.0 arrive as 42.5 and
        // must be read with getDouble, not getString.
        bundle.putDouble("payMoney", payMoney)
        bundle.putString("billNos", billNos)
        bundle.putString("tag", tag)
        // The bundle is stored as one extra, not merged. PayTenmentActivity first calls
        // getBundleExtra(Contants.BUNDLE_KEY) and then reads "bills", "payMoney", "billNos" and
        // "tag" from it.
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        activity.startActivity(intent)
    }

    /**
     * 交易记录
     *
     * @param activity
     */
    fun toPayRecordActivity(activity: Activity) {
        val intent = Intent()
        intent.setClass(activity, PayRecordActivity::class.java)
        // This is a plain launch with no extras, started from the given Activity.
        activity.startActivity(intent)
    }

    /**
     * 我的钱包
     *
     * @param activity
     */
    fun toWalletActivity(activity: Activity) {
        val intent = Intent()
        intent.setClass(activity, WalletActivity::class.java)
        // No wallet data is passed here, so WalletActivity loads its own balance.
        activity.startActivity(intent)
    }

    /**
     * 设置
     *
     * @param activity
     */
    fun toSettingActivity(activity: Activity) {
        val intent = Intent()
        intent.setClass(activity, SettingActivity::class.java)
        // This is a plain launch into SettingActivity with no extras.
        activity.startActivity(intent)
    }

    /**
     * @param context
     */
    fun toMainActivity(context: Context) {
        //toMainActivity没个地方的广播一次性需要全部取消
        ExitBroadcastUtil.getInstance().sendActionFinish()
        // The finish broadcast is sent before MainActivity is started, so the new instance is
        // requested only after the close signal has gone out.
        val intent = Intent()
        intent.setClass(context, MainActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * @param context
     */
    fun toMainActivity(context: Context, bundle: Bundle) {
        //toMainActivity没个地方的广播一次性需要全部取消
        ExitBroadcastUtil.getInstance().sendActionFinish()
        val intent = Intent()
        intent.setClass(context, MainActivity::class.java)
        // This overload differs only here: the caller's bundle is stored under
        // Contants.BUNDLE_KEY, and MainActivity must fetch it with getBundleExtra before it can
        // read any keys inside.
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    /**
     * @param context
     */
    fun toWelcomeActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, WelcomeNewActivity::class.java)
        // Assigning flags replaces any earlier flags. With CLEAR_TOP, if WelcomeNewActivity is
        // already in the task, every activity above it is closed. Otherwise a new instance starts
        // on top. NEW_TASK lets the application context (a forced logout) start it.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * @param context
     */
    fun toWelcomeActivity(context: Context, isFromGuide: Boolean) {
        val intent = Intent()
        intent.setClass(context, WelcomeNewActivity::class.java)
        // The key is the receiver's own constant IS_FROM_GUIDE, so the writing and reading sides
        // share one name.
        intent.putExtra(WelcomeNewActivity.IS_FROM_GUIDE, isFromGuide)
        // Only FLAG_ACTIVITY_CLEAR_TOP is set here, without FLAG_ACTIVITY_NEW_TASK. Unlike the
        // one-argument overload, this one has to be called with an Activity context.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        context.startActivity(intent)
    }

    /**
     * 开门记录
     *
     * @param activity
     */
    fun toOpenDoorRecordActivity(activity: Activity) {
        val intent = Intent()
        intent.setClass(activity, OpenDoorRecordActivity::class.java)
        activity.startActivity(intent)
    }

    /**
     * 密码管理
     *
     * @param activity
     */
    fun toPasswordManagerActivity(activity: Activity, villageId: Long, roomId: Long) {
        // A call whose argument is typed as Activity resolves to this overload, and any other
        // Context goes to the next one. Both build the same intent with the same keys.
        val intent = Intent()
        intent.setClass(activity, PasswordManagerActivity::class.java)
        // The literal names "VILLAGE_ID_KEY" and "ROOM_ID_KEY" are used instead of constants. If
        // the receiving side renames a key, it has to be matched here by hand.
        intent.putExtra("VILLAGE_ID_KEY", villageId)
        intent.putExtra("ROOM_ID_KEY", roomId)
        activity.startActivity(intent)
    }

    /**
     * 密码管理
     *
     * @param
     */
    fun toPasswordManagerActivity(context: Context, villageId: Long, roomId: Long) {
        val intent = Intent()
        intent.setClass(context, PasswordManagerActivity::class.java)
        intent.putExtra("VILLAGE_ID_KEY", villageId)
        intent.putExtra("ROOM_ID_KEY", roomId)
        context.startActivity(intent)
    }

    /**
     * 照片管理
     *
     * @param activity
     */
    fun toCallerPhotoActivity(activity: Activity, villageId: Long, switchId: Long) {
        val intent = Intent()
        intent.setClass(activity, CallerPhotoActivity::class.java)
        intent.putExtra("VILLAGE_ID_KEY", villageId)
        // switchId is stored under "ROOM_ID_KEY", so CallerPhotoActivity reads the switch id
        // through that name.
        intent.putExtra("ROOM_ID_KEY", switchId)
        activity.startActivity(intent)
    }

    /**
     * 授权管理
     *
     * @param activity
     */
    fun toAuthManagerActivity(activity: Activity, villageId: Long, roomId: Long) {
        val intent = Intent()
        intent.setClass(activity, AuthManagerActivity::class.java)
        intent.putExtra("VILLAGE_ID_KEY", villageId)
        intent.putExtra("ROOM_ID_KEY", roomId)
        // The Activity overload and the Context overload of toAuthManagerActivity write identical
        // extras. Either one may be called.
        activity.startActivity(intent)
    }


    /**
     * 授权管理
     *
     * @param
     */
    fun toAuthManagerActivity(context: Context, villageId: Long, roomId: Long) {
        val intent = Intent()
        intent.setClass(context, AuthManagerActivity::class.java)
        intent.putExtra("VILLAGE_ID_KEY", villageId)
        intent.putExtra("ROOM_ID_KEY", roomId)
        context.startActivity(intent)
    }


    /**
     * 物业电话
     *
     * @param activity
     */
    fun toCallPhoneActivity(activity: Activity, villageId: Long) {
        val intent = Intent()
        intent.setClass(activity, CallPhoneActivity::class.java)
        intent.putExtra("VILLAGE_ID_KEY", villageId)
        // The id is written once under the literal "VILLAGE_ID_KEY" and once under
        // CallPhoneActivity.VILLAGE_ID_KEY. If the two names are equal, the second put replaces
        // the first with the same value; otherwise both keys are present.
        intent.putExtra(CallPhoneActivity.VILLAGE_ID_KEY, villageId)
        activity.startActivity(intent)
    }

    /**
     * 物业意见
     *
     * @param activity
     */
    fun toTenementFeedBackActivity(activity: Activity, villageId: Long, feedType: Int) {
        val intent = Intent()
        intent.setClass(activity, NewTenementFeedbackActivity::class.java)
        intent.putExtra(NewTenementFeedbackActivity.VILLAGE_ID_KEY, villageId)
        // Both keys come from NewTenementFeedbackActivity itself. feedType is an Int and villageId
        // is a Long.
        intent.putExtra(NewTenementFeedbackActivity.FEED_TYPE_KEY, feedType)
        activity.startActivity(intent)
    }

    /**
     * 物业报修
     *
     * @param activity
     */
    fun toTenmentRepairsActivity(activity: Activity, villageId: Long, roomId: Long, repairType: Int, companyId: Long) {
        val intent = Intent()
        intent.setClass(activity, TenmentRepairsAddActivity::class.java)
        intent.putExtra(TenmentRepairsAddActivity.VILLAGE_ID_KEY, villageId)
        // The keys are mixed: village, repair type and company use TenmentRepairsAddActivity's
        // constants, but the room id uses the literal "ROOM_ID_KEY".
        intent.putExtra("ROOM_ID_KEY", roomId)
        intent.putExtra(TenmentRepairsAddActivity.REPAIR_TYPE_KEY, repairType)
        intent.putExtra(TenmentRepairsAddActivity.COMPANY_ID_KEY, companyId)
        activity.startActivity(intent)
    }

    /**
     * 设备报修
     *
     * @param activity
     */
    fun toEquipmentRepairUploadActivity(activity: Activity, villageId: Long, roomId: Long, repairType: Int, companyId: Long) {
        val intent = Intent()
        intent.setClass(activity, EquipmentRepairUploadActivity::class.java)
        // This uses the same key layout as toTenmentRepairsActivity, here with
        // EquipmentRepairUploadActivity's constants plus the literal room key.
        intent.putExtra(EquipmentRepairUploadActivity.VILLAGE_ID_KEY, villageId)
        intent.putExtra("ROOM_ID_KEY", roomId)
        intent.putExtra(EquipmentRepairUploadActivity.REPAIR_TYPE_KEY, repairType)
        intent.putExtra(EquipmentRepairUploadActivity.COMPANY_ID_KEY, companyId)
        activity.startActivity(intent)
    }

    /**
     * 设备报修
     *
     * @param activity
     */
    fun toEquipmentRepairActivity(activity: Activity, roomId: Long) {
        val intent = Intent()
        intent.setClass(activity, EquipmentRepairActivity::class.java)
        // This screen takes the room id under Contants.ROOM_ID, a different key from the
        // "ROOM_ID_KEY" that the upload screen above reads.
        intent.putExtra(Contants.ROOM_ID, roomId)
        activity.startActivity(intent)
    }

    /**
     * 设备报修
     *
     * @param context
     */
    fun toEquipmentRepairActivity(context: Context, roomId: Long) {
        val intent = Intent()
        intent.setClass(context, EquipmentRepairActivity::class.java)
        intent.putExtra(Contants.ROOM_ID, roomId)
        context.startActivity(intent)
    }

    /**
     * 我的红包
     *
     * @param context
     */
    fun toMyRedBagActivity(context: Context, openDoor: OpenDoor) {
        val intent = Intent()
        intent.setClass(context, MyRedBagActivity::class.java)
        // The OpenDoor object goes under MyRedBagActivity.RED_BAG_KEY, so the key stays defined in
        // the receiving class.
        intent.putExtra(MyRedBagActivity.RED_BAG_KEY, openDoor)
        context.startActivity(intent)
    }

    /**
     * 第三方绑定
     *
     * @param activity
     */
    fun toBindingActivity(activity: Activity, loginType: Int, bindType: Int, userId: String, userName: String, avatarUrl: String) {
        val intent = Intent()
        intent.setClass(activity, BindingActivity::class.java)
        // All five values use Contants keys. loginType and bindType are Int extras, and userId,
        // userName and avatarUrl are Strings.
        intent.putExtra(Contants.LOGIN_TYPE_BY_CP, loginType)
        intent.putExtra(Contants.LOGIN_BIND_TYPE_CP, bindType)
        intent.putExtra(Contants.LOGIN_ID_BY_CP, userId)
        intent.putExtra(Contants.LOGIN_NAME_BY_CP, userName)
        intent.putExtra(Contants.LOGIN_AVATAR_BY_CP, avatarUrl)
        activity.startActivity(intent)
    }

    /**
     * 退出登陆
     */
    fun logout(context: Context) {
        //退出登陆时，需要销毁所有activity及fragment
        ExitBroadcastUtil.getInstance().sendActionFinish()

        // Unlike goLoginActivity, this path resets no HaAccountManager properties and deletes no
        // cached records. It only broadcasts and then opens the welcome screen. That overload adds
        // NEW_TASK, so an application context works here.
        toWelcomeActivity(context)
    }

    /**
     * 关于我们
     */
    fun toAboutUsActivity(context: Context) {
        // The Intent(context, class) constructor sets the same explicit component as setClass in
        // the functions above.
        context.startActivity(Intent(context, AboutUsActivity::class.java))
    }

    /**
     * 报修记录详情
     */
    fun toRepairDetailsActivity(context: Context, repairId: Long) {
        val intent = Intent(context, RepairDetailsActivity::class.java)
        // repairId is a Long extra. EvaluateActivity below uses the same "repairId" key and type.
        intent.putExtra("repairId", repairId)
        context.startActivity(intent)
    }


    /**
     *  隐式跳转 打开网页
     */
    fun toActionView(context: Context, url: String) {
        // This is an implicit ACTION_VIEW intent, so the system picks an app for the URI. If no
        // app can handle it, startActivity throws ActivityNotFoundException, and this function
        // does not catch it. Uri.parse does not validate the string, so a malformed url fails only
        // at that point or inside the chosen app.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * 优惠券
     */
    fun toCouponActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, CouponActivity::class.java)
        // This is a plain launch with no extras.
        context.startActivity(intent)
    }


    /**
     * 支付成功
     */
    fun toPaymentActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, PaymentActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 公告详情
     */
    fun toNoticeDetailsActivity(context: Context, roomNotice: RoomNotice) {
        val intent = Intent()
        intent.setClass(context, NoticeDetailsActivity::class.java)
        // A notice can reach NoticeDetailsActivity in two shapes. This overload stores the
        // RoomNotice object under ROOM_NOTICE_KEY, and the next one nests a bundle under
        // Contants.BUNDLE_KEY, so the receiver has to handle whichever one is present.
        intent.putExtra(NoticeDetailsActivity.ROOM_NOTICE_KEY, roomNotice)
        context.startActivity(intent)
    }


    /**
     * 公告详情
     */
    fun toNoticeDetailsActivity(context: Context, bundle: Bundle) {
        val intent = Intent()
        intent.setClass(context, NoticeDetailsActivity::class.java)
        // Only the bundle is set here. ROOM_NOTICE_KEY is absent on this path.
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }


    /**
     * 开门记录
     *
     * @param context
     */
    fun toOpenDoorListActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, OpenDoorListActivity::class.java)
        // This is a plain launch into OpenDoorListActivity with no extras.
        context.startActivity(intent)
    }

    /**
     * @param context
     */
    fun toStartActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, StartActivity::class.java)
        // StartActivity opens with no extras and no flags, on top of the caller's task.
        context.startActivity(intent)
    }

    /**
     * @param context
     */
    fun toWalletHistoryActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, WalletHistoryActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * @param context
     */
    fun toWithdrawCashActivity(context: Context, userBalance: String, wdLimit: String) {
        val intent = Intent()
        intent.setClass(context, WithdrawCashActivity::class.java)
        // The balance and the limit are passed as Strings, not numbers, so any parsing or
        // comparison happens in WithdrawCashActivity.
        intent.putExtra("userBalance", userBalance)
        intent.putExtra("wdLimit", wdLimit)
        context.startActivity(intent)
    }

    /**
     * @param context
     */
    fun toRechargeActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, RechargeActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * @param context
     */
    fun toUserInfoActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, UserInfoActivity::class.java)
        context.startActivity(intent)
    }


    /**
     * @param context
     */
    fun toRealNameAuthActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, RealNameAuthActivity::class.java)
        // This is a plain launch with no extras.
        context.startActivity(intent)
    }

    /**
     * From here on, most functions take a Bundle built by the caller and store it under
     * Contants.BUNDLE_KEY. The caller and the target screen agree on the keys inside; nothing here
     * checks them.
     */
    fun toRoomListActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, RoomListActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    fun toClaimActivity(context: Context, cityName: String) {
        val intent = Intent(context, ClaimActivity::class.java)
        // cityName is the only argument and is sent as a top-level String extra, not inside a
        // bundle.
        intent.putExtra("cityName", cityName)
        context.startActivity(intent)
    }

    fun toClaimHouseActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, ClaimHouseActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    /**
     * The search screen is opened with no arguments.
     */
    fun toClaimSearchActivity(context: Context) {
        val intent = Intent(context, ClaimSearchActivity::class.java)
        context.startActivity(intent)
    }

    fun toClaimRoomActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, ClaimRoomActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    fun toClaimApplyActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, ClaimApplyActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }


    fun toClaimAuthorizationActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, ClaimAuthorizationActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }


    fun toClaimMineActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, ClaimMineActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }


    fun toClaimNoticeActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, ClaimNoticeActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }


    /**
     * This is a plain launch with no extras.
     */
    fun toClaimRecordActivity(context: Context) {
        val intent = Intent(context, ClaimRecordActivity::class.java)
        context.startActivity(intent)
    }


    fun toTicketsActivity(context: Context) {
        val intent = Intent(context, TicketsActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 评价
     * @param context
     * @param repairId
     */
    fun toEvaluateActivity(context: Context, repairId: Long) {
        val intent = Intent(context, EvaluateActivity::class.java)
        // This uses the same "repairId" Long key as toRepairDetailsActivity, so one id value can
        // be passed to both screens.
        intent.putExtra("repairId", repairId)
        context.startActivity(intent)
    }


    fun goCommmonWebViewActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, CommonWebViewActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }


    fun toHobbysActivity(activity: Activity, bundle: Bundle) {
        val intent = Intent(activity, HobbysActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        // startActivityForResult uses the fixed request code 100, so the caller's onActivityResult
        // sees requestCode 100. Four functions here use 100: this one,
        // toAppealInstructionsActivity, toImageGridActivity and toHKParkingBindActivity. A caller
        // that opens more than one of them cannot tell the results apart by code alone.
        activity.startActivityForResult(intent, 100)
    }

    fun toResetPassWordActivity(context: Context) {
        val intent = Intent(context, ResetPassWordActivity::class.java)
        context.startActivity(intent)
    }

    fun toAppealActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, AppealActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    fun toAppealInstructionsActivity(activity: Activity, bundle: Bundle) {
        val intent = Intent(activity, AppealInstructionsActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        // This uses the same fixed code 100 as toHobbysActivity. The parameter is an Activity
        // because startActivityForResult is called on it.
        activity.startActivityForResult(intent, 100)
    }

    fun toClaimTurnActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, ClaimTurnActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    fun toClaimTurnOperateActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, ClaimTurnOperateActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    fun toAppealNoticeActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, AppealNoticeActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }


    fun toClaimTurnNoticeActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, ClaimTurnNoticeActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    fun toComplaintActivity(context: Context) {
        val intent = Intent(context, ComplaintActivity::class.java)
        context.startActivity(intent)
    }


    fun toComplaintAddActivity(context: Context) {
        // This is a plain launch with no extras.
        val intent = Intent(context, ComplaintAddActivity::class.java)
        context.startActivity(intent)
    }


    fun toComplaintDetailActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, ComplaintDetailActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    fun toVoteActivity(context: Context) {
        val intent = Intent(context, VoteActivity::class.java)
        // This is a plain launch with no extras.
        context.startActivity(intent)
    }


    fun toVoteDetailActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, VoteDetailActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }


    fun toTopicPublishActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, TopicPublishActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    fun toTopicPublishActivity(activity: Activity, bundle: Bundle, requestCode: Int) {
        val intent = Intent(activity, TopicPublishActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        // This overload lets the caller choose the request code. The Context overload above starts
        // the same screen without expecting a result.
        activity.startActivityForResult(intent, requestCode)
    }

    fun toTopicDetailActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, TopicDetailActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    fun toUserDetailActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, UserDetailActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }


    fun toCommentDetailActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, CommentDetailActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    fun toMonitoringActivity(context: Context) {
        val intent = Intent(context, MonitoringActivity::class.java)
        // This is a plain launch with no extras.
        context.startActivity(intent)
    }

    fun toMonitoringPreviewActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, MonitoringPreviewActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    fun toImageGridActivity(activity: Activity) {
        val intent = Intent(activity, ImageGridActivity::class.java)
        // No extras are set. The picked result comes back to the caller's onActivityResult with
        // request code 100.
        activity.startActivityForResult(intent, 100)
    }

    fun toPersonalActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, PersonalActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    fun toCommentReplyActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, CommentReplyActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    fun toUserCommentPraiseActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, UserCommentPraiseActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        // The caller's bundle is nested under Contants.BUNDLE_KEY, as in the other bundle
        // functions.
        context.startActivity(intent)
    }

    fun toReportNoticeActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, ReportNoticeActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }


    fun toHKParkingActivity(context: Context) {
        val intent = Intent(context, HKParkingActivity::class.java)
        // This is a plain launch with no extras.
        context.startActivity(intent)
    }

    fun toHKLicensePlateActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, HKLicensePlateActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }


    fun toHKLicensePlateActivity(activity: Activity, bundle: Bundle, requestCode: Int) {
        val intent = Intent(activity, HKLicensePlateActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        // As with toTopicPublishActivity, the caller supplies the request code, and the Context
        // overload above opens the same screen without waiting for a result.
        activity.startActivityForResult(intent, requestCode)
    }

    fun toHKParkingBindActivity(activity: Activity, bundle: Bundle) {
        val intent = Intent(activity, HKParkingBindActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        // The request code is fixed at 100, unlike the caller-chosen code in
        // toHKLicensePlateActivity.
        activity.startActivityForResult(intent, 100)
    }


    fun toHKLicensePlateAddActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, HKLicensePlateAddActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }


    fun toHKParkingReservationRecordActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, HKParkingReservationRecordActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    fun toHKParkingReservationActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, HKParkingReservationActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    fun toHKParkingRecordActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, HKParkingRecordActivity::class.java)
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    fun toBlackListActivity(context: Context) {
        val intent = Intent(context, BlackListActivity::class.java)
        // This is a plain launch with no extras.
        context.startActivity(intent)
    }


    /**
     * 跳转activity，携带bundle参数
     *
     * @param activity 目标activity
     */
    fun startNewActivity(context: Context, activity: Class<*>, bundle: Bundle) {
        val intent = Intent(context, activity)
        // addFlags ORs FLAG_ACTIVITY_NEW_TASK into the intent's existing flags. This lets a
        // Context that is not an Activity, such as the application, start the screen. From an
        // Activity, the system still places it by the target's task affinity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        context.startActivity(intent)
    }

    /**
     * 跳转activity，不含任何参数
     *
     * @param activity 目标activity
     */
    fun startNewActivity(context: Context, activity: Class<*>) {
        val intent = Intent(context, activity)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This matches the overload above but adds no extras, so the target finds no
        // Contants.BUNDLE_KEY entry and getBundleExtra returns null there.
        context.startActivity(intent)
    }

}
