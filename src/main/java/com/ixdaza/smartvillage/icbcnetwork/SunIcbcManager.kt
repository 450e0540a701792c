/*
 * Wraps each Icbc endpoint as one method on a manager built from a Context. Every method follows
 * the same path. The endpoint comes from a string resource id passed to convertUrl. That URL, the
 * caller's option object, a result class and the callback are then handed to the object returned
 * by HaRequestManager.getInstance(). The methods return nothing, so a caller sees the outcome only
 * through its INetworkCallback. The class keeps no state of its own, so this code puts no order on
 * its calls.
 */
package com.ixdaza.smartvillage.icbcnetwork

import android.content.Context

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.network.HaBasicManager
import com.ixdaza.smartvillage.network.HaRequestManager
import com.ixdaza.smartvillage.network.INetworkCallback

/**
 * The Context is only passed on to HaBasicManager, and this class declares no fields.
 */
class SunIcbcManager(context: Context)
    : HaBasicManager(context) {
    /**************************************************************************************************
     * 查询绑定银行卡结果
     */
    fun asyncQueryResult(opts: IcbcOption.IcbcOptionQuaryResult,
                         callback: INetworkCallback<IcbcResult>) {
        // The result class given here must match the callback's type parameter; IcbcResult is also
        // used by asyncUnBindCard, so changing it affects both calls.
        HaRequestManager.getInstance()
                .asyncRequestJSON(
                        convertUrl(R.string.quaryresult),
                        opts,
                        IcbcResult::class.java,
                        callback
                )
    }

    /**
     * 查询入驻
     */
    fun asyncOccuptionInfo(opts: IcbcOption.IcbcOptionEmpty,
                           callback: INetworkCallback<IcbcOccupationResult>) {
        // Takes IcbcOptionEmpty, the same option type as asyncBankInfo and
        // asyncGetOpenAccountHtml; only the resource id and result class tell these three calls
        // apart.
        HaRequestManager.getInstance()
                .asyncRequestJSON(
                        convertUrl(R.string.occuptioninfo),
                        opts,
                        IcbcOccupationResult::class.java,
                        callback
                )
    }

    /**
     * 银行卡信息
     */
    fun asyncBankInfo(opts: IcbcOption.IcbcOptionEmpty,
                      callback: INetworkCallback<IcbcBankInfoResult>) {
        // Differs from asyncOccuptionInfo only in the resource id and in passing
        // IcbcBankInfoResult as the result class.
        HaRequestManager.getInstance()
                .asyncRequestJSON(
                        convertUrl(R.string.bankinfo),
                        opts,
                        IcbcBankInfoResult::class.java,
                        callback
                )
    }

    /**
     * 开户
     */
    fun asyncOpenAccount(opts: IcbcOption.IcbcOpenAccount,
                         callback: INetworkCallback<IcbcOpenAccountResult>) {
        // IcbcOpenAccountResult is shared with asyncBindCard, so a field added for one response
        // shows up in the other's result type too.
        HaRequestManager.getInstance()
                .asyncRequestJSON(
                        convertUrl(R.string.openaccount),
                        opts,
                        IcbcOpenAccountResult::class.java,
                        callback
                )
    }

    /**
     * 获取开户短信认证
     */
    fun asyncGetCode(opts: IcbcOption.IcbcGetCode,
                     callback: INetworkCallback<IcbcGetCodeResult>) {
        // Sends IcbcGetCode options, while asyncVerifyCode sends a separate IcbcVerifyCode object,
        // so nothing in this class links the two calls.
        HaRequestManager.getInstance()
                .asyncRequestJSON(
                        convertUrl(R.string.geticbccode),
                        opts,
                        IcbcGetCodeResult::class.java,
                        callback
                )
    }

    /**
     * 验证短信认证
     */
    fun asyncVerifyCode(opts: IcbcOption.IcbcVerifyCode,
                        callback: INetworkCallback<IcbcVerifyCodeResult>) {
        // IcbcVerifyCodeResult is passed by this method alone.
        HaRequestManager.getInstance()
                .asyncRequestJSON(
                        convertUrl(R.string.verifycode),
                        opts,
                        IcbcVerifyCodeResult::class.java,
                        callback
                )
    }

    /**
     * 查询账户余额
     */
    fun asyncQuaryAccountBalance(opts: IcbcOption.QuaryAccountBalance,
                                 callback: INetworkCallback<IcbcQuaryBalance>) {
        // QuaryAccountBalance options are also sent by asyncQueryAvailableBindCard, so changing
        // that type changes both requests.
        HaRequestManager.getInstance()
                .asyncRequestJSON(
                        convertUrl(R.string.quaryaccountbalance),
                        opts,
                        IcbcQuaryBalance::class.java,
                        callback
                )
    }

    /**
     * 查询消费记录
     */
    fun asyncQuaryConsumeInfo(opts: IcbcOption.QuaryListofWallet,
                              callback: INetworkCallback<IcbcConsumeInfoResult>) {
        // Takes QuaryListofWallet options, the same type asyncQueryBindCard sends, but passes
        // IcbcConsumeInfoResult as the result class.
        HaRequestManager.getInstance()
                .asyncRequestJSON(
                        convertUrl(R.string.quaryconsumeinfolist),
                        opts,
                        IcbcConsumeInfoResult::class.java,
                        callback
                )

    }

    /**
     * 查询绑定的银行卡列表
     */
    fun asyncQueryBindCard(opts: IcbcOption.QuaryListofWallet,
                           callback: INetworkCallback<IcbcBindBankListResult>) {
        // IcbcBindBankListResult is also the result class of asyncQueryAvailableBindCard, so both
        // card-list calls hand the callback the same type.
        HaRequestManager.getInstance()
                .asyncRequestJSON(
                        convertUrl(R.string.quarybindcard),
                        opts,
                        IcbcBindBankListResult::class.java,
                        callback
                )
    }

    /**
     * 绑定银行卡
     */
    fun asyncBindCard(opts: IcbcOption.IcbcBindCard,
                      callback: INetworkCallback<IcbcOpenAccountResult>) {
        // Reuses IcbcOpenAccountResult, the result class of asyncOpenAccount, rather than a type
        // of its own.
        HaRequestManager.getInstance()
                .asyncRequestJSON(
                        convertUrl(R.string.bindbankcard),
                        opts,
                        IcbcOpenAccountResult::class.java,
                        callback
                )
    }

    /**
     * 解除绑定银行卡
     */
    fun asyncUnBindCard(opts: IcbcOption.IcbcUnBindBank,
                        callback: INetworkCallback<IcbcResult>) {
        // Reuses IcbcResult, the result class of asyncQueryResult.
        HaRequestManager.getInstance()
                .asyncRequestJSON(
                        convertUrl(R.string.unbindcard),
                        opts,
                        IcbcResult::class.java,
                        callback
                )
    }

    /**
     * 充值
     */
    fun asyncCharge(opts: IcbcOption.IcbcCharge,
                    callback: INetworkCallback<IcbcWithdraworChargeResult>) {
        // IcbcWithdraworChargeResult is shared with asyncWithDraw; the two calls differ only in
        // option type and resource id.
        HaRequestManager.getInstance()
                .asyncRequestJSON(
                        convertUrl(R.string.icbccharge),
                        opts,
                        IcbcWithdraworChargeResult::class.java,
                        callback
                )
    }

    /**
     * 提现
     */
    fun asyncWithDraw(opts: IcbcOption.IcbcWithDraw,
                      callback: INetworkCallback<IcbcWithdraworChargeResult>) {
        HaRequestManager.getInstance()
                .asyncRequestJSON(
                        convertUrl(R.string.icbcwithdraw),
                        opts,
                        IcbcWithdraworChargeResult::class.java,
                        callback
                )
    }

    /**
     * 查询允许充值的银行卡
     */
    fun asyncQueryAvailableBindCard(opts: IcbcOption.QuaryAccountBalance,
                                    callback: INetworkCallback<IcbcBindBankListResult>) {
        // Sends QuaryAccountBalance options rather than the QuaryListofWallet that
        // asyncQueryBindCard sends, though both pass IcbcBindBankListResult.
        HaRequestManager.getInstance()
                .asyncRequestJSON(
                        convertUrl(R.string.queryavailablebindcard),
                        opts,
                        IcbcBindBankListResult::class.java,
                        callback
                )
    }

    /**
     * 查询允许付款的银行卡
     */
    fun asyncQueryAvailablePay(opts: IcbcOption.QuaryAvailablePay,
                               callback: INetworkCallback<IcbcQueryAvailablePayResult>) {
        // IcbcQueryAvailablePayResult is also the result class of asyncTestIcbcPay.
        HaRequestManager.getInstance()
                .asyncRequestJSON(
                        convertUrl(R.string.queryavailablepay),
                        opts,
                        IcbcQueryAvailablePayResult::class.java,
                        callback
                )
    }

    /**
     * 测试用
     *
     */
    fun asyncTestIcbcPay(opts: IcbcOption.BankPayVThree,
                         callback: INetworkCallback<IcbcQueryAvailablePayResult>) {
        // Sends BankPayVThree options but passes the same result class as asyncQueryAvailablePay.
        HaRequestManager.getInstance()
                .asyncRequestJSON(
                        convertUrl(R.string.bankpayvthird),
                        opts,
                        IcbcQueryAvailablePayResult::class.java,
                        callback
                )
    }

    /**
     * Takes IcbcOptionEmpty like asyncOccuptionInfo and asyncBankInfo, and passes
     * IcbcHtmlOpenResult as the result class.
     */
    fun asyncGetOpenAccountHtml(opts: IcbcOption.IcbcOptionEmpty, callback: INetworkCallback<IcbcHtmlOpenResult>) {
        HaRequestManager.getInstance()
                .asyncRequestJSON(
                        convertUrl(R.string.icbch5openaccount),
                        opts,
                        IcbcHtmlOpenResult::class.java,
                        callback
                )
    }
}
