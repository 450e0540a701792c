/*
 * Shows the door-access password for the checked room with its expiry time, and lets the user
 * request a new one or share it. On create it reads the checked RoomBean and the stored RoomKey
 * from Realm. If the key's endDate has passed it asks the server for a new password; otherwise it
 * shows the stored key. A new password takes two network steps: getBuildPassword asks the server
 * to create one, and only a true reply makes getPasswordList fetch the keys, replace the stored
 * RoomKey and refresh the views. Sharing puts the shown password and a village name into a message
 * opened in ShareFragment.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.fragment.ShareFragment
import com.ixdaza.smartvillage.house.HaHouseManager
import com.ixdaza.smartvillage.house.HouseKeyListResult
import com.ixdaza.smartvillage.house.HousePasswordOption
import com.ixdaza.smartvillage.model.RoomKey
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.DateUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.renmevel.showToastMsg
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save

import java.util.Locale

/**
 *  密码管理
 */
class PasswordManagerActivity : BaseActivity() {

    private val houseManager = HaHouseManager(this)

    private var passwordTextView: TextView? = null
    private var invalidTimeTextView: TextView? = null

    private var mRoomKey: RoomKey? = null
    /**
     * The room marked isChecked in Realm. Both password requests use its villageId and roomId,
     * which fall back to 0 when no room is checked.
     */
    private var roomBean: RoomBean? = null


    companion object {
        private val TAG = "PasswordManagerActivity"
        var VILLAGE_ID_KEY = "VILLAGE_ID_KEY"
            private set
        var ROOM_ID_KEY = "ROOM_ID_KEY"
            private set
    }

    override fun initLayout(): Int {
        return R.layout.activity_password_manager
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("密码管理")
        setRightText("分享")
        setRightTextClick(object : BaseActivity.TitleRightTvOnClickListener {
            override fun onClick() {
                val password = passwordTextView!!.text.toString()

                if (!TextUtils.isEmpty(password)) {

                    // The village name is looked up by the account's villageId, not by the checked
                    // room read further down. If no row matches, the name is empty.
                    val roomBean = RoomBean().queryFirst {
                        equalTo("villageId", HaAccountManager.manager.villageId)
                    }

                    val villageName = roomBean?.villageName ?: ""

                    // The first %s takes the password and the second takes the village name, so
                    // the argument order must match the template.
                    val shareContent = String.format(
                        Locale.getDefault(),
                        "【示例社区】%s(%s门禁密码)，限今日有效，请勿转发他人。", password,
                        villageName
                    )

                    shareFragment(shareContent)
                }
            }
        })


        roomBean = RoomBean().queryFirst {
            equalTo("isChecked", true)
        }
        // After any fetch, getPasswordList deletes all RoomKey rows before saving one, so this
        // reads that single saved key.
        mRoomKey = RoomKey().queryFirst()


        // 重新申请密码
        findViewById<View>(R.id.activity_password_manager_rebuild).setOnClickListener {
            val villageId = roomBean?.villageId ?: 0L
            val roomId = roomBean?.roomId ?: 0L

            getBuildPassword(villageId, roomId)
        }

        // Both views must be assigned before the expiry check below, because updateData and the
        // network callbacks read them with !!.
        passwordTextView = findViewById<View>(R.id.activity_password_manager_password) as TextView
        invalidTimeTextView = findViewById<View>(R.id.activity_password_manager_invalid_time) as TextView

        //  当前日期大于Key 失效日期时，从服务获取更新Key
        val invalidKey = mRoomKey != null && System.currentTimeMillis() > mRoomKey!!.endDate

        if (invalidKey) {
            val villageId = roomBean?.villageId ?: 0L
            val roomId = roomBean?.roomId ?: 0L
            getBuildPassword(villageId, roomId)
        } else {
            updateData()

            if (mRoomKey != null && mRoomKey!!.validateStaus == 1) {
                passwordTextView!!.text = mRoomKey!!.rawkey
            } else {
                //  失效
                passwordTextView!!.text = "------"
            }
        }
    }

    /** 从屏幕底部向上弹出分享对话框 */
    private fun shareFragment(shareContent: String) {
        val fragmentManager = supportFragmentManager
        val fragment = fragmentManager.beginTransaction()
        val shareFragment = ShareFragment.newInstance(shareContent)
        fragment.add(shareFragment, "ShareFragment")
        fragment.show(shareFragment)
        // commitAllowingStateLoss lets the sheet open even after the activity state is saved, at
        // the cost of the transaction being lost if that state is restored.
        fragment.commitAllowingStateLoss()
    }

    /**
     * Only validateStaus 1 counts as valid. In that case the key is shown and its millisecond
     * endDate is formatted as yyyy-MM-dd HH:mm into invalid_time_text. In any other case the
     * placeholder is shown and the expiry text is left as it was.
     */
    private fun updateData() {
        if (mRoomKey != null && mRoomKey!!.validateStaus == 1) {
            passwordTextView!!.text = mRoomKey!!.rawkey

            val dateUtil = DateUtil.instance
            dateUtil.fromTimeStampMsec(mRoomKey!!.endDate)
            val dateString = dateUtil.toString("yyyy-MM-dd HH:mm")
            invalidTimeTextView!!.text = getString(R.string.invalid_time_text, dateString)

        } else {
            passwordTextView!!.text = "------"
        }
    }

    /**
     *   {获取门禁密码}
     * @param villageId
     * @param roomId
     */
    private fun getPasswordList(villageId: Long, roomId: Long) {

        houseManager.asyncGetHousePasswordInfos(
            HousePasswordOption.Query(
                villageId, roomId
            ), object : INetworkCallback<HouseKeyListResult> {

                override fun success(result: HouseKeyListResult) {
                    if (result.data?.firstOrNull() != null) {
                        // Only the first key is kept. A null or empty list keeps the old key.
                        mRoomKey = result.data!!.first()
                        // Clearing the table first keeps a single stored key, which the queryFirst
                        // in onCreate depends on.
                        RoomKey().deleteAll()
                        mRoomKey?.save()
                        updateData()
                    }

                    // This toast shows even when data is null or empty and nothing was updated.
                    showToast("密码已更新")
                }

                override fun error(errorCode: Int, msg: String) {
                    showToast(msg)
                }
            })

    }

    /**
     *  {申请密码}
     * @param villageId Long
     * @param roomId Long
     */
    private fun getBuildPassword(villageId: Long, roomId: Long) {
        // DateUtil.instance is shared with updateData, which resets it through fromTimeStampMsec.
        // The start date has to be formatted before addDay(1) shifts that state, or both dates
        // would come from the shifted day.
        val dateUtil = DateUtil.instance
        val nowDate = dateUtil.getFirstNow().toString("yyyy-MM-dd")
        dateUtil.addDay(1)
        val endDate = dateUtil.getFirstNow().toString("yyyy-MM-dd")

        houseManager.asyncCreateHousePassword(
            HousePasswordOption.Create(
                villageId, roomId, nowDate, endDate
            ), object : INetworkCallback<BasicNetworkResponseBody> {
                override fun success(t: BasicNetworkResponseBody) {
                    // A null data value fails this check just like false does.
                    if (t.data == true) {
                        // The new password is not taken from this reply; the list fetch stores it
                        // and shows it.
                        getPasswordList(villageId, roomId)
                    } else {
                        showToast("更新失败")
                    }

                }

                override fun error(errorCode: Int, msg: String) {
                    showToastMsg(msg)
                }
            })

    }
}
