/*
 * Lets the user rate a repair with a star count and an optional comment. The repair id comes from
 * the "repairId" extra, with a default of 0. The rating bar listener keeps star_int as a whole
 * number and updates the label. Submit rejects a score below 1, then sends a Rating through
 * villageManager. On success the activity opens the repair list for the account's room and
 * finishes.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.village.HaVillageServiceManager
import com.ixdaza.smartvillage.village.VillageServiceOption

/**
 * 维修评分
 */
class EvaluateActivity : BaseActivity(),View.OnClickListener{
    /**
     * Only the submit button is handled. The comment is trimmed and may be empty.
     */
    override fun onClick(p0: View?) {
        when(p0!!.id){
            R.id.repair_details_evaluate_submit -> {
                if (star_int!! < 1){
                    showToast( "满意度不能为0")
                    return
                }
                comment = repair_details_evaluate_content!!.text.toString().trim()
                addComment(repairId!!, star_int!!, comment!!)
            }
        }
    }

    private var ratingBar: RatingBar? = null
    private var startNumText: TextView? = null
    private var repair_details_evaluate_submit: Button? = null
    private var repair_details_evaluate_content: EditText? = null

    private val villageManager = HaVillageServiceManager(this)
    override fun initLayout(): Int {
        return R.layout.activity_evaluate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("评价",null)
        repairId = intent.getLongExtra("repairId",0)
        initView()
        initData()
    }

    fun initView(){
        ratingBar = findViewById<View>(R.id.repair_details_evaluate_ratingBar) as RatingBar
        startNumText = findViewById<View>(R.id.repair_details_evaluate_start_num) as TextView
        repair_details_evaluate_submit = findViewById<View>(R.id.repair_details_evaluate_submit) as Button
        repair_details_evaluate_content = findViewById<View>(R.id.repair_details_evaluate_content) as EditText
        repair_details_evaluate_submit!!.setOnClickListener(this)
    }

    fun initData(){
        // rating.toInt() truncates, so 3.5 stars becomes 3, and 0.5 becomes 0, which submit
        // rejects.
        ratingBar!!.onRatingBarChangeListener =  RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            val i = rating.toInt()
            startNumText!!.text = getString(R.string.fen,i)
            star_int = i

        }
    }
    private var comment: String ?= null
    /**
     * Starts at 4, so a submit made before the bar reports any change sends 4 stars.
     */
    private var star_int: Int? = 4
    private var repairId: Long? = 0
    /**
     * Builds the Rating from the repair id, star count and comment, and sends it asynchronously.
     */
    private fun addComment(repairId:Long,commStars: Int, commDesc: String) {
        val rating = VillageServiceOption.Rating(repairId, commStars, commDesc)
        villageManager.asyncRatingRepairWork(rating, object : INetworkCallback<BasicNetworkResponseBody> {
            override fun success(data: BasicNetworkResponseBody) {
                // Only a data value of exactly true counts as success; any other value shows the
                // failure toast.
                if (data.data == true)  {
                    showToast("评分成功，感谢您的使用")
                    val accountManager = HaAccountManager.getManager()
                    // The room passed to the repair list comes from HaAccountManager, not from
                    // this activity's intent.
                    val x: Long = accountManager.roomId
                    ActivityHelper.toEquipmentRepairActivity(this@EvaluateActivity, x)
                    finish()
                }else {
                    showToast("评分失败，请稍后再试")
                }
            }
            override fun error(errorCode: Int, msg: String) {
                showToast(msg)
            }
        })
    }

}
