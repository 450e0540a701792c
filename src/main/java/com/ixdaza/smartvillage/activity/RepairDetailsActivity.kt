/*
 * Shows one repair order, read from the local Realm store by the "repairId" intent extra, and lets
 * the resident rate it. onCreate looks up the RoomRepair, and initView fills the text views from
 * it and from the matching RoomBean. initView then sets up the evaluation area by dealStatus:
 * status 3 offers a button that opens the evaluation screen, and status 4 shows the stored stars
 * and comment as read-only. onClick passes a trimmed comment and star count to addComment, which
 * sends them through HaVillageServiceManager, and a confirmed success calls setEvaluateView to
 * lock the inputs.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.model.RoomRepair
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.view.RoundedImageView
import com.ixdaza.smartvillage.village.HaVillageServiceManager
import com.ixdaza.smartvillage.village.VillageServiceOption
import com.squareup.picasso.Picasso
import com.vicpin.krealmextensions.queryFirst

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RepairDetailsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Built when the activity is constructed, with this activity passed in, and shared by every
     * rating request it sends.
     */
    private val villageManager: HaVillageServiceManager = HaVillageServiceManager(this)

    /**
     * Set only in onCreate, and null when no stored repair matches the id; the later !! uses rely
     * on initView running only after a non-null lookup.
     */
    private var mRoomRepair:RoomRepair? = null;
    private var repair_details_order_receiving_parent: LinearLayout? = null
    private var repair_details_order_send_orders_parent: LinearLayout? = null
    private var repair_details_accepted_parent: LinearLayout? = null
    private var repair_details_evaluate_parent: LinearLayout? = null


    private var tv_username: TextView? = null
    private var tv_dealStatus: TextView? = null
    private var home_adderess_detail: TextView? = null

    private var tv_userphone: TextView? = null
    private var repair_type_detail: TextView? = null
    private var tv_describe: TextView? = null
    private var roundiv_describe: RoundedImageView? = null

    //评分相关
    private var rl_evaluate: RelativeLayout? = null

    private var tv_finish_start_num: TextView? = null

    private var finish_evaluate_star: RatingBar? = null


    private var tv_evaluate_content: TextView? = null

    private var bt_evaluate: Button? = null
    private var tv_appointment_time: TextView? = null

    private var submitBtn:Button? = null
    private var contentEdit:EditText? = null
    private var ratingBar:RatingBar? = null
    private var startNumText:TextView? = null


    override fun initLayout(): Int {
        return R.layout.activity_repair_details

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("维修单详情", null)


        // A missing extra defaults to 0, so the query then looks for a repair whose repairId is 0
        // and usually finds nothing, which leaves the layout unfilled.
        val repairId = intent.getLongExtra("repairId", 0)
        mRoomRepair = RoomRepair().queryFirst { equalTo("repairId", repairId) }
        if (mRoomRepair != null) {
            initView(mRoomRepair!!.dealStatus)
        }
    }

    private fun initView(status:Int) {

        // The elvis operator applies only when the whole left side is null, so the account's
        // current roomId is used just when the repair or its roomId gives null.
        val roomInfo = RoomBean().queryFirst { equalTo("roomId", mRoomRepair?.roomId ?: HaAccountManager.manager.roomId) }
        tv_username = findViewById<View>(R.id.tv_username) as TextView
        tv_dealStatus = findViewById<View>(R.id.tv_dealStatus) as TextView
        home_adderess_detail = findViewById<View>(R.id.home_adderess_detail) as TextView
        tv_userphone = findViewById<View>(R.id.tv_userphone) as TextView
        repair_type_detail = findViewById<View>(R.id.repair_type_detail) as TextView
        tv_describe = findViewById<View>(R.id.tv_describe) as TextView
        roundiv_describe = findViewById<View>(R.id.roundiv_describe) as RoundedImageView

        rl_evaluate = findViewById<View>(R.id.rl_evaluate) as RelativeLayout

        tv_finish_start_num = findViewById<View>(R.id.tv_finish_start_num) as TextView
        finish_evaluate_star = findViewById<View>(R.id.finish_evaluate_star) as RatingBar

        tv_evaluate_content = findViewById<View>(R.id.tv_evaluate_content) as TextView

        bt_evaluate = findViewById<View>(R.id.bt_evaluate) as Button
        if (roomInfo != null) {
            // The address is the village name, or an empty string when it is null, joined directly
            // to the room info with no separator.
            home_adderess_detail?.text = (roomInfo?.villageName ?: "") + roomInfo.roomInfo
        }
        // The description image is shown only when its URL is non-empty; Picasso fetches it
        // asynchronously into the rounded view, and the view is hidden otherwise.
        if (!TextUtils.isEmpty(mRoomRepair!!.describeImage)) {
            roundiv_describe!!.visibility = View.VISIBLE
            Picasso.with(this).load(mRoomRepair!!.describeImage).into(roundiv_describe)
        } else {
            roundiv_describe!!.visibility = View.GONE
        }

        // When userName is empty, the layout's default text stays; otherwise the name is followed
        // by a full-width colon.
        if (!TextUtils.isEmpty(mRoomRepair!!.userName)){
            tv_username!!.text = "${mRoomRepair!!.userName}："
        }
        tv_userphone!!.text = mRoomRepair!!.userPhone
        mRoomRepair!!.repairType
        tv_describe!!.text = "详细描述：${mRoomRepair!!.description!!}"

        repair_type_detail!!.text = "维修类型：${mRoomRepair?.repairTypeName}"

        tv_dealStatus?.text = mRoomRepair?.dealStatusName

        // Only statuses 3 and 4 change the evaluation block, and any other status leaves it as the
        // layout defines it. Status 3 hides the old-score views and turns the button into a link
        // to the evaluation screen for this repairId.
        if (status == 3) {
            rl_evaluate!!.visibility = View.VISIBLE
            tv_finish_start_num!!.visibility = View.GONE
            finish_evaluate_star!!.visibility = View.GONE
            tv_evaluate_content!!.visibility = View.GONE
            bt_evaluate!!.text = "去评价"
            bt_evaluate!!.setOnClickListener {
                //跳转到评价页面
                ActivityHelper.toEvaluateActivity(this, mRoomRepair!!.repairId)
            }
        } else if (status == 4) {
            rl_evaluate!!.visibility = View.VISIBLE
            bt_evaluate!!.text = "已评价"
            bt_evaluate!!.visibility = View.GONE
            val commStars = mRoomRepair!!.commStars
            // The stored star count becomes the bar's float rating, for example 4 becomes 4.0, and
            // setIsIndicator stops the user from changing it.
            finish_evaluate_star!!.rating = commStars.toFloat()
            tv_finish_start_num!!.text = getString(R.string.fen, mRoomRepair!!.commStars)
            finish_evaluate_star!!.setIsIndicator(true)
            finish_evaluate_star!!.isClickable = false
            tv_evaluate_content!!.text = mRoomRepair!!.comment
        }
        // The start time carries month, day and clock time, while the end time carries only the
        // clock time; a missing time falls back to 0, the epoch, formatted in the device's time
        // zone.
        var simpleDateFormat = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
        val startTime = simpleDateFormat.format(Date(mRoomRepair?.repairStartTime ?: 0))


        simpleDateFormat = SimpleDateFormat("HH:mm", Locale.CHINA)
        val endTime = simpleDateFormat.format(Date(mRoomRepair?.repairEndTime ?: 0))
        findViewById<TextView>(R.id.textRepairDurationView).text = getString(R.string.repair_duration_tips, startTime, endTime)


    }

    /**
     * Passing true disables the submit button and the text field and makes the rating bar
     * display-only, so a rated repair cannot be submitted again; any stored comment is filled into
     * the field.
     */
    private fun setEvaluateView(isFinish:Boolean) {

        submitBtn!!.setEnabled(!isFinish)
        contentEdit!!.setEnabled(!isFinish)
        ratingBar!!.setIsIndicator(isFinish)

        val comment = mRoomRepair!!.comment
        if (!TextUtils.isEmpty(comment)) {
            contentEdit!!.setText(comment)
        }

    }

    /**
     * Only the evaluate-submit view is handled, and clicks from any other view are ignored.
     */
    override fun onClick(v: View) {
        when {
            v.id == R.id.repair_details_evaluate_submit -> {
                // Trimming with it <= ' ' strips both spaces and control characters, so a comment
                // made only of whitespace counts as empty and no request is sent.
                val content = contentEdit!!.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(content)) {
                    showToast(R.string.comment_not_null)
                    return
                }
                val rating = ratingBar!!.rating

                // toInt truncates toward zero, so a half-star rating of 3.5 is sent as 3.
                addComment(mRoomRepair!!.repairId, rating.toInt(), content)
            }
        }
    }

    private fun addComment(repairId: Long, commStars: Int, comment: String) {
        villageManager.asyncRatingRepairWork(VillageServiceOption.Rating(repairId, commStars, comment), object : INetworkCallback<BasicNetworkResponseBody> {
            override fun success(t: BasicNetworkResponseBody) {
                // Anything other than a Boolean true in data, including false or null, is treated
                // as a failed rating, and the inputs stay editable.
                if (t.data as Boolean? != true) {
                    showToast("评分失败，请稍后再试")
                    return
                }
                showToast("评分成功，感谢您的使用")

                setEvaluateView(true)
            }

            // On a network or server error, the callback's message is shown as-is and the view
            // state is left unchanged.
            override fun error(errorCode: Int, msg: String) {
                showToast(msg)
            }

        })
    }
}
