/*
 * Wraps each user, coupon, wallet and payment endpoint as one asynchronous call. Every method
 * resolves a string resource id through convertUrl and passes that URL, the caller's option object
 * and the expected result class to the shared HaRequestManager instance. Nothing is returned, so
 * results reach the caller only through the INetworkCallback. The class keeps no state of its own,
 * and its methods need no particular call order. Several methods share one URL resource and differ
 * only in their option or result type.
 */
package com.ixdaza.smartvillage.user

import android.content.Context
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.UseCouponListResult
import com.ixdaza.smartvillage.model.PayAliDetailBean
import com.ixdaza.smartvillage.model.PayStatusModel
import com.ixdaza.smartvillage.model.WeChatPayModel
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.HaBasicManager
import com.ixdaza.smartvillage.network.HaRequestManager
import com.ixdaza.smartvillage.network.INetworkCallback

/**
 * ctx goes straight to HaBasicManager and is not stored here.
 */
class HaUserManager(ctx: Context) : HaBasicManager(ctx) {

    /**
     * 查询代金券
     */
    fun asyncQueryGiftCard(opts: HaUserOption.QuaryGiftCard, callback: INetworkCallback<UseCouponListResult>) {
        // The result class passed here must match the callback's type parameter. Here both are
        // UseCouponListResult, so the reply is typed as a page of gift cards.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.querygiftcard),
                opts, UseCouponListResult::class.java, callback)
    }


    /**
     * 用户登录
     */
    fun asyncLogin(opts: UserLoginOption, callback: INetworkCallback<HaUserLoginResult>) {
        // Login and logout take the same UserLoginOption and expect the same HaUserLoginResult.
        // The two calls differ only in which URL resource they resolve.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.loginUrl),
                opts, HaUserLoginResult::class.java, callback)
    }

    /**
     * 用户登出
     */
    fun asyncLogut(opts: UserLoginOption, callback: INetworkCallback<HaUserLoginResult>) {
        // Because this reuses the login option type, the user is identified at logout by the same
        // fields as at login.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.getlogoutUrl),
                opts, HaUserLoginResult::class.java, callback)
    }

    /**
     * 获取验证码
     */
    fun asyncGetVerifyCode(opts: VerifyPhoneOption, callback: INetworkCallback<BasicNetworkResponseBody>) {
        // The reply is typed as the bare BasicNetworkResponseBody, not a dedicated result class
        // like the login calls use.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.getVerifyCodeUrl),
                opts, BasicNetworkResponseBody::class.java, callback)
    }

    /**
     * 获取用户信息
     */
    fun asyncGetUserInfo(opts: HaUserOption.Simple, callback: INetworkCallback<HaUserDetailResult>) {
        // HaUserOption.Simple is also used by the coupon and bill queries below. Its lastDataTime
        // is 0 unless the caller sets it.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.getUserInfoUrl),
                opts, HaUserDetailResult::class.java, callback)
    }

    /**
     * 绑定第三方平台账号
     */
    fun asyncBindingPlatformInfo(opts: PlatformOption.Bind, callback: INetworkCallback<BasicNetworkResponseBody>) {
        // Binding here and the update-bind call below take the same PlatformOption.Bind. The only
        // difference is the URL resource they post to.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.getBindingUserUrl),
                opts, BasicNetworkResponseBody::class.java, callback)
    }

    /**
     * 用于第三方解绑
     */
    fun asyncUnbindPlatformInfo(opts: PlatformOption.UnBind, callback: INetworkCallback<BasicNetworkResponseBody>) {
        // Unbinding sends only a phone, so the request names no platform or bind type.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.cancelBindCP_Url),
                opts, BasicNetworkResponseBody::class.java, callback)
    }

    /**
     * 用于第三方绑定
     */
    fun asyncUpdateBindPlatformInfo(opts: PlatformOption.Bind, callback: INetworkCallback<BasicNetworkResponseBody>) {
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.updateBindCP_Url),
                opts, BasicNetworkResponseBody::class.java, callback)
    }

    /**
     * 完善用户信息
     */
    fun asyncUpdateUserInfo(opts: HaUserOption.Update, callback: INetworkCallback<BasicNetworkResponseBody>) {
        // Three methods post to the updateUserInfo resource. Kotlin picks between this one and the
        // overload below at compile time from the option type (Update or SimpleWithdrawalAli). The
        // WeChat variant carries its own name instead.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.updateUserInfo),
                opts, BasicNetworkResponseBody::class.java, callback)
    }

    /**
     * 完善用户信息提现账号
     */
    fun asyncUpdateUserInfo(opts: HaUserOption.SimpleWithdrawalAli, callback: INetworkCallback<BasicNetworkResponseBody>) {
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.updateUserInfo),
                opts, BasicNetworkResponseBody::class.java, callback)
    }

    /**
     * 完善用户信息微信账号
     */
    fun asyncUpdateUserInfoWeChat(opts: HaUserOption.SimpleWithdrawalWeChat, callback: INetworkCallback<BasicNetworkResponseBody>) {
        // Same URL resource as both asyncUpdateUserInfo overloads. Only the WeChat option type is
        // sent.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.updateUserInfo),
                opts, BasicNetworkResponseBody::class.java, callback)
    }

    /**
     *  获取未使用的优惠券
     */
    fun asyncGetUnUseCouponInfos(opts: HaUserOption.Simple, callback: INetworkCallback<CouponListResult>) {
        // The unused and used coupon queries share the option and result types. Swapping their
        // resource ids would swap which list each returns.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.getUseCoupon),
                opts, CouponListResult::class.java, callback)
    }

    /**
     *  获取使用的优惠券
     */
    fun asyncGetUsedCouponInfos(opts: HaUserOption.Simple, callback: INetworkCallback<CouponListResult>) {
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.getUsedCoupon),
                opts, CouponListResult::class.java, callback)
    }

    /**
     * 获取钱包账单
     */
    fun asyncGetPocketBillInfos(opts: HaUserOption.Simple, callback: INetworkCallback<WalletHistoryListResult>) {
        // Bill history uses the same Simple option as the coupon queries and is typed as
        // WalletHistoryListResult.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.getBillList),
                opts, WalletHistoryListResult::class.java, callback)
    }

    /**
     * 充值
     */
    fun asyncCreateRechargeOrder(opts: HaPaymentOption.Recharge, callback: INetworkCallback<RechargeDetailResult>) {
        // Recharge has its own option type and URL resource, separate from the pay-order calls
        // below.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.getRechargeUrl),
                opts, RechargeDetailResult::class.java, callback)
    }

    /**
     * 创建支付宝支付订单
     */
    fun asyncCreatePayOrder(opts: HaPaymentOption.PayOrder, callback: INetworkCallback<PayAliDetailBean>) {
        // The Alipay, WeChat and ICBC order calls all post a PayOrder to getWapPayUrl. Anything
        // that selects the channel must therefore be carried in the PayOrder values. Each method
        // only changes how the reply is typed.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.getWapPayUrl),
                opts, PayAliDetailBean::class.java, callback)
    }

    /**
     * 创建微信支付订单
     */
    fun asyncCreateWeChatPayOrder(opts: HaPaymentOption.PayOrder, callback: INetworkCallback<WeChatPayModel>) {
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.getWapPayUrl),
                opts, WeChatPayModel::class.java, callback)
    }

    /**
     * 创建工行支付订单
     */
    fun asyncCreateIcbcPayOrder(opts: HaPaymentOption.PayOrder, callback: INetworkCallback<PayAliDetailBean>) {
        // The ICBC reply is typed as PayAliDetailBean, the same class as the Alipay order.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.getWapPayUrl),
                opts, PayAliDetailBean::class.java, callback)
    }

    /**
     *获取支付状态
     */
    fun asyncCirculationStatuesOrder(opts: HaPaymentOption.Circulatio, callback: INetworkCallback<PayStatusModel>) {
        // Each call makes exactly one status request. Repeating the check until the payment
        // settles is left to the caller.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.getWapPayStatusUrl),
                opts, PayStatusModel::class.java, callback)
    }
}
