/*
 * Shows the signed-in user's door-opening statistics for their room and links to the full unlock
 * list. onCreate wires the share button, finds the views, and reads the user's profile from Realm
 * by login phone to show name and avatar. It then requests the analysis for the village and room,
 * and the callback writes the count, rank percent and first-open time into the text views. The
 * share button hides itself and the list link, takes a bitmap from the root view's drawing cache,
 * then shows them again.
 */
package com.ixdaza.smartvillage.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.house.HaHouseManager
import com.ixdaza.smartvillage.house.HouseHandleDoorAnalysisResult
import com.ixdaza.smartvillage.house.HouseOption
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.HaAccountManager
import com.renmevel.showToastMsg
import com.squareup.picasso.Picasso
import com.vicpin.krealmextensions.queryFirst

class OpenDoorRecordActivity : BaseActivity() {
    private var openDoorCountText: TextView? = null
    private var rankPercentText: TextView? = null
    private var userNameText: TextView? = null
    private var openDoorTimeText: TextView? = null
    private var oepnDoorListText:TextView?=null
    private var parentView:View?= null
    private var shareBtn :View?= null
    private val houseManager = HaHouseManager(this)

    override fun initLayout(): Int {
        return R.layout.activity_open_door_record
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("开门记录", null)
        shareBtn = findViewById(R.id.open_door_record_share_wechat)
        // The listener reads parentView and oepnDoorListText, which are assigned further down in
        // onCreate. A click cannot be handled until onCreate has returned, so they are set by
        // then.
        shareBtn!!.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Button and list link are hidden and the button disabled while capturing, so they
                // are left out of the image and the click cannot run twice at once.
                shareBtn!!.isEnabled = false
                shareBtn!!.visibility=View.INVISIBLE
                oepnDoorListText!!.visibility = View.INVISIBLE
                parentView!!.isDrawingCacheEnabled = true
                var bitmap = parentView!!.drawingCache
                // The bitmap is made from the cache before the drawing cache is turned off on the
                // next line. The !! throws if the cache came back null.
                var dbitmap = Bitmap.createBitmap(bitmap!!)
                parentView!!.isDrawingCacheEnabled = false
                // A null result shows the share-failure toast; in every case the hidden views are
                // shown again below.
                if (dbitmap==null){
                    showToastMsg(this@OpenDoorRecordActivity, getString(R.string.share_failure))
                }
                shareBtn!!.visibility=View.VISIBLE
                oepnDoorListText!!.visibility = View.VISIBLE
                shareBtn!!.isEnabled = true

            }
        })
        parentView =findViewById(R.id.activity_open_door_record)
        openDoorCountText = findViewById(R.id.open_door_record_open_count) as TextView?
        rankPercentText = findViewById(R.id.open_door_record_open_percent) as TextView?
        userNameText = findViewById(R.id.open_door_record_name) as TextView?
        openDoorTimeText = findViewById(R.id.open_door_record_open_percent_today) as TextView?
        var mAvatar =findViewById(R.id.open_door_record_open_avatar) as ImageView?
        val bean = UserInfoBean().queryFirst {
            equalTo("phone", HaAccountManager.getManager().loginUserPhone)
        }
        // A null bean means no stored profile for the login phone, so the name and avatar stay as
        // the layout sets them.
        bean?.apply {
            // The avatar is loaded only when weixinIcon is non-empty; the placeholder image shows
            // until it arrives.
            if (!TextUtils.isEmpty(bean.weixinIcon)) {
                Picasso.with(this@OpenDoorRecordActivity).load(bean.weixinIcon).placeholder(R.mipmap.open_record_share_icon).into(mAvatar)
            }
            userNameText!!.text = bean.userName
        }
        oepnDoorListText = findViewById(R.id.open_door_record_check_record) as TextView
        oepnDoorListText!!.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                ActivityHelper.toOpenDoorListActivity(this@OpenDoorRecordActivity)
            }
        })
        getOpenDoorTimes()
    }


    private fun getOpenDoorTimes() {
        houseManager.asyncGetDoorAnalysisLogs(HouseOption.Simple(HaAccountManager.getManager().villageId, HaAccountManager.getManager().roomId),
                object : INetworkCallback<HouseHandleDoorAnalysisResult> {
                    override fun success(t: HouseHandleDoorAnalysisResult) {
                        // Safe calls leave a text view unchanged if it was not found.
                        openDoorCountText?.text = t.openDoorCount.toString()
                        rankPercentText?.text = t.rankPercent
                        openDoorTimeText?.text = t.firstOpenDoorTime
                    }

                    // On failure only a toast is shown, and the statistic texts keep their layout
                    // values.
                    override fun error(errorCode: Int, msg: String) {
                        showToastMsg(this@OpenDoorRecordActivity, msg)
                    }

                })
    }

}
