/*
 * Collects request methods for several features, grouped by the section comments, on a manager
 * built from a Context. Each method hands four things to the object from
 * HaRequestManager.getInstance(): the URL from convertUrl with a resource id, a request object, a
 * result class and the callback. None of them returns a value, so results reach the caller only
 * through INetworkCallback. Methods without an options parameter build a new FuntionBean() for
 * every call. No state lives in this class, so it puts no order on its calls.
 */
package com.ixdaza.smartvillage.media

import android.content.Context

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.BannerOpts
import com.ixdaza.smartvillage.bean.FuntionBean
import com.ixdaza.smartvillage.bean.RedPacketsOpts
import com.ixdaza.smartvillage.house.MessageOption
import com.ixdaza.smartvillage.model.MsgModel
import com.ixdaza.smartvillage.model.RedMainPage
import com.ixdaza.smartvillage.model.RedPacketsResult
import com.ixdaza.smartvillage.network.HaBasicManager
import com.ixdaza.smartvillage.network.HaRequestManager
import com.ixdaza.smartvillage.network.INetworkCallback

/**
 * The Context goes only to HaBasicManager; the class declares no fields of its own.
 */
class HaMediaManager(ctx: Context) : HaBasicManager(ctx) {
    /*********************************************************************
     * 城市接口
     */
    fun asyncGetCityList(callback: INetworkCallback<MediaListInfoResult>) {
        // asyncGetCityList, asyncGetNewBaseDictionary and asyncGetAdvertInfos all send a fresh
        // FuntionBean() and pass MediaListInfoResult, so the three differ only in the resource id.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.selectsyscitylist),
                FuntionBean(),
                MediaListInfoResult::class.java,
                callback)
    }

    fun asyncGetNewBaseDictionary(callback: INetworkCallback<MediaListInfoResult>) {
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.newbasedictionary),
                FuntionBean(),
                MediaListInfoResult::class.java,
                callback)
    }

    /**
     * asyncGetBannerCount and asyncGetBanner both pass RedMainPage as the result class, though
     * they take different BannerOpts option types.
     */
    fun asyncGetBannerCount(opts: BannerOpts.BannerCountOpts, callback: INetworkCallback<RedMainPage>) {
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.addbannercount),
                opts,
                RedMainPage::class.java,
                callback)
    }

    fun asyncGetBanner(opts: BannerOpts.BannnerVillageIdOpts, callback: INetworkCallback<RedMainPage>) {
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.bannerlist),
                opts,
                RedMainPage::class.java,
                callback)
    }

    /***********************************************************************
     *
     * 红包积分接口
     */
    fun asyncAddTime(opts: RedPacketsOpts.AddStayTime, callback: INetworkCallback<RedPacketsResult.GetRedPacketsWithdrawalResult>) {
        // GetRedPacketsWithdrawalResult is shared with asyncGetRedpacketsWithdrawal, so both
        // callbacks receive the same type.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.addstaytime),
                opts,
                RedPacketsResult.GetRedPacketsWithdrawalResult::class.java,
                callback)
    }

    fun asyncGetRedpacketsWithdrawal(opts: RedPacketsOpts.GetRedpacketsWithdrawal, callback: INetworkCallback<RedPacketsResult.GetRedPacketsWithdrawalResult>) {
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.redpacketscashwithdrawal),
                opts,
                RedPacketsResult.GetRedPacketsWithdrawalResult::class.java,
                callback)
    }

    /**
     * This is the only method here that passes GetRedPacketsBalanceResult.
     */
    fun asyncGetBanlanceAPPUser(opts: RedPacketsOpts.GetBalanceAppUserOpts, callback: INetworkCallback<RedPacketsResult.GetRedPacketsBalanceResult>) {
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.getbalanceappuser),
                opts,
                RedPacketsResult.GetRedPacketsBalanceResult::class.java,
                callback)
    }

    /**
     * Passes GetRedPacketsListResult, while asyncGradRedPackets and asyncGetBomusList pass
     * RedPacketsListResult instead.
     */
    fun asyncGetRedPacketsList(opts: RedPacketsOpts.GetRedPackesListOpts, callback: INetworkCallback<RedPacketsResult.GetRedPacketsListResult>) {
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.getredpacketslist),
                opts,
                RedPacketsResult.GetRedPacketsListResult::class.java,
                callback)
    }

    fun asyncGradRedPackets(opts: RedPacketsOpts.GradRedPackesOpts, callback: INetworkCallback<RedPacketsResult.RedPacketsListResult>) {
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.gradredpackets),
                opts,
                RedPacketsResult.RedPacketsListResult::class.java,
                callback)
    }

    /**
     * Accepts the outer RedPacketsOpts type rather than one of its nested option types, and shares
     * RedPacketsListResult with asyncGradRedPackets.
     */
    fun asyncGetBomusList(opts: RedPacketsOpts, callback: INetworkCallback<RedPacketsResult.RedPacketsListResult>) {
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.getbomuslist),
                opts,
                RedPacketsResult.RedPacketsListResult::class.java,
                callback)
    }

    /**=============================================================================
     *                                      广告接口
     */

    fun asyncGetAdvertInfos(callback: INetworkCallback<MediaListInfoResult>) {
        // Sends a new FuntionBean() like the city and dictionary calls, with the getBaseDataUrl
        // resource as the endpoint.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.getBaseDataUrl),
                FuntionBean(),
                MediaListInfoResult::class.java,
                callback
        )
    }

    /**=============================================================================
     *                                      消息接口
     */
    /**查询消息列表*/
    fun asyncGetMsgList(opts: MessageOption.MsgList, callback: INetworkCallback<MsgModel.MsgListModel>) {
        // Passes the nested MsgModel.MsgListModel, whereas asyncGetMsgStatus passes the outer
        // MsgModel.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.msglist),
                opts,
                MsgModel.MsgListModel::class.java,
                callback
        )
    }

    /**查询消息详情*/
    fun asyncGetMsgStatus(opts: MessageOption.MessageStatus, callback: INetworkCallback<MsgModel>) {
        // Passes MsgModel itself as the result class, unlike the list and count calls, which use
        // nested MsgModel types.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.msgStatus),
                opts,
                MsgModel::class.java,
                callback
        )
    }

    /**获取未读消息数量*/
    fun asyncGetMsgCount(opts: MessageOption.UserUnreadMessageCount, callback: INetworkCallback<MsgModel.MsgCount>) {
        // Sends MessageOption.UserUnreadMessageCount options and passes the nested
        // MsgModel.MsgCount as the result class.
        HaRequestManager.getInstance().asyncRequestJSON(
                convertUrl(R.string.msgCount),
                opts,
                MsgModel.MsgCount::class.java,
                callback)
    }
}
