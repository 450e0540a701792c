/*
 * Shows one notice's company name, time, title, content and image. onCreate prefers a RoomNotice
 * serialized in the intent. Without one, it reads ids from a bundle and calls getDetail, which
 * fetches the notice on an IO thread and fills the views on the main thread through setData. Any
 * exception in onCreate is swallowed.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.dialog.ImageShowDialog
import com.ixdaza.smartvillage.model.RoomNotice
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DateUtil
import com.squareup.picasso.Picasso

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 通知公告详情
 */
class NoticeDetailsActivity : BaseActivity() {

    companion object {
        val ROOM_NOTICE_KEY = "ROOM_NOTICE_KEY"
    }


    var roomNotice: RoomNotice? = null

    private var messageId: Long = 0
    private var communityId: String? = null
    private var noticeType: String? = null
    var appClient: YeZhuAppClient = YeZhuAppClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("通知公告", null)

        try {
            if (intent.getSerializableExtra(ROOM_NOTICE_KEY) != null) {
                this.roomNotice = intent.getSerializableExtra(ROOM_NOTICE_KEY) as RoomNotice
            }
            if (this.roomNotice == null) {
                val bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
                if (bundle != null) {
                    messageId = bundle.getLong("messageId")
                    communityId = bundle.getString("communityId")
                    noticeType = bundle.getString("noticeType")
                }
                getDetail()
            } else {
                if (roomNotice != null) {
                    setData(roomNotice)
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun getDetail() {
        // Null ids become empty strings before the request is built.
        val observable = appClient.getNewsDetail(communityId?:"", noticeType?:"")
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ ret ->
                    if (null != ret) {
                        var roomNotice = ret.body
                        if (null != roomNotice) {
                            setData(roomNotice)
                        }
                    }
                }, { throwable ->
                    //获取失败
                })
    }

    private fun setData(roomNotice: RoomNotice?) {
        // Each view lookup is null-safe and each missing field becomes an empty string, so a
        // partial notice still renders.
        findViewById<TextView>(R.id.notice_details_tenement_name)?.let {
            it.text = roomNotice?.companyName?: ""
        }
        // createTime is read as epoch milliseconds and formatted as yyyy-MM-dd HH:mm:ss. If it is
        // null or not a number, the catch shows the raw string, or an empty one.
        try {
            val instance = DateUtil.getInstance()
            instance.fromTimeStampMsec(roomNotice?.createTime!!.toLong())
            findViewById<TextView>(R.id.notice_details_tenement_time)?.let {
                it.text = instance.toString("yyyy-MM-dd HH:mm:ss")
            }
        } catch (e: Exception) {
            findViewById<TextView>(R.id.notice_details_tenement_time)?.let {
                it.text = roomNotice?.createTime?: ""
            }
        }
        findViewById<TextView>(R.id.notice_details_tenement_content)?.let {
            it.text = roomNotice?.content?: ""
        }
        findViewById<TextView>(R.id.notice_details_tenement_title)?.let {
            it.text = roomNotice?.title?: ""
        }

        // The image URL gets a resize query built from the screen width in pixels, falling back to
        // 1080 when the display metrics are unavailable.
        Picasso.with(this).load(roomNotice?.imageUrl + "?x-oss-process=image/resize,w_+" + (resources?.displayMetrics?.widthPixels?:1080) + ",limit_0").into(findViewById<ImageView>(R.id.notice_details_tenement_icon))
        findViewById<ImageView>(R.id.notice_details_tenement_icon)?.let {
            // A tap opens ImageShowDialog on the unmodified URL at index 0; without a URL, the tap
            // does nothing.
            it.setOnClickListener {
                roomNotice?.imageUrl?.let { url ->
                    val showDialog = ImageShowDialog(this)
                    showDialog.showUrls(url, 0)
                }
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_notice_details
    }

}
