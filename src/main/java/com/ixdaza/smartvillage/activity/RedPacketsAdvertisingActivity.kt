/*
 * Red-packet advert screen for the adId and villageId extras. Two requests start together: a view
 * count whose result is ignored, and the red-packet grab for the current user. The grab's first
 * returned advert fills the seller, title and description; no advert means the packets are gone.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.BannerOpts
import com.ixdaza.smartvillage.bean.RedPacketsOpts
import com.ixdaza.smartvillage.media.HaMediaManager
import com.ixdaza.smartvillage.model.RedMainPage
import com.ixdaza.smartvillage.model.RedPacketsResult
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.HaAccountManager

/**
 * 红包广告: counts the advert's view in the community, grabs its red packet and shows the advert
 * the server returns. Extras "adId" (String) and "villageId" (Long).
 */
class RedPacketsAdvertisingActivity : BaseActivity() {

    override fun initLayout(): Int {
        return R.layout.activity_red_packets_advertising
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("红包广告", null)
        setLeftTextClick()
        // A missing adId is sent as an empty string, and a missing villageId as 0.
        val adId = intent.getStringExtra("adId") ?: ""
        val villageId = intent.getLongExtra("villageId", 0)
        val manager = HaMediaManager(this)
        val account = HaAccountManager.getManager()

        // Only counts the view; success and failure are both ignored and do not affect the rest of
        // the screen.
        manager.asyncGetBannerCount(BannerOpts.BannerCountOpts(villageId, adId), object : INetworkCallback<RedMainPage> {
            override fun success(t: RedMainPage) {}
            override fun error(errorCode: Int, msg: String) {}
        })
        // The grab carries the user id as text, the client id and the user name from the account
        // manager.
        manager.asyncGradRedPackets(RedPacketsOpts.GradRedPackesOpts(adId, "${account.userId}", account.clientId, account.userName),
                object : INetworkCallback<RedPacketsResult.RedPacketsListResult> {
                    override fun success(t: RedPacketsResult.RedPacketsListResult) {
                        // Only the first advert is shown; a null or empty list counts as no packet
                        // left.
                        val ad = t.data?.firstOrNull()
                        if (ad == null) {
                            showToast("红包已被抢完")
                            return
                        }
                        findViewById<TextView>(R.id.red_packets_ad_seller).text = ad.sellerName
                        findViewById<TextView>(R.id.red_packets_ad_title).text = ad.advertisementTitle
                        findViewById<TextView>(R.id.red_packets_ad_info).text = ad.advertisementInfo
                    }

                    override fun error(errorCode: Int, msg: String) {
                        // Request errors show the server's message and leave the labels unfilled.
                        showToast(msg)
                    }
                })
    }
}
