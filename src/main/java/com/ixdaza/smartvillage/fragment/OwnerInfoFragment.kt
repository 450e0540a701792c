/*
 * Collects an owner's name, 18-digit ID number and an optional photo, then sends a house claim for
 * the room chosen in the host activity. The view is prefilled from the logged-in account. The add
 * button opens a photo picker, and the chosen file comes back through onActivityResult into
 * filePath. On submit the input is validated. If a photo is held, it is uploaded first and the
 * claim is sent with the returned path; otherwise the claim is sent with an empty image path.
 * After a successful claim, a delayed handler closes the flow and opens the claim record screen.
 */
package com.ixdaza.smartvillage.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.activity.ChoiceofCityActivity
import com.ixdaza.smartvillage.activity.ClaimActivity
import com.ixdaza.smartvillage.activity.SelectPhotoActivity
import com.ixdaza.smartvillage.adapter.ClaimPagerAdapter
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.house.HaHouseManager
import com.ixdaza.smartvillage.house.HouseOption
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.HaFileUploadFactory
import com.ixdaza.smartvillage.network.HaFileUploadObject
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.CommonUtils
import com.ixdaza.smartvillage.util.FileReaderUtils
import com.ixdaza.smartvillage.util.HaAccountManager
import com.renmevel.showMsg
import com.vicpin.krealmextensions.queryFirst

import java.io.File
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * 业主信息页面
 * */

class OwnerInfoFragment : Fragment() {


    private var addPic: ImageView? = null
    private var delPic: ImageView? = null
    private var submit: Button? = null
    private var nameEdit: EditText? = null
    private var cardEdit: EditText? = null
    private var mListener: ClaimPagerAdapter.OnPagerSelectListener? = null
    private var mUserInfo: UserInfoBean? = null
    private var houseManager: HaHouseManager? = null
    /**
     * Photo chosen for upload, or null when there is none. It is set in onActivityResult and
     * cleared by the delete button, and it decides whether submitInfo uploads before claiming.
     */
    private var filePath: File? = null


    fun setOnPagerSelectListener(listener: ClaimPagerAdapter.OnPagerSelectListener) {
        mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here rather than in onCreateView so it already exists before any view click;
        // submitInfo calls it with ?. all the same.
        houseManager = HaHouseManager(activity)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater!!.inflate(R.layout.fragment_owner_info_layout, null)

        // Stored user record for the logged-in phone; when none is found or its ID number is
        // empty, the card field stays blank.
        mUserInfo = UserInfoBean().queryFirst { equalTo("phone", HaAccountManager.getManager().loginUserPhone) }

        addPic = view.findViewById(R.id.owner_info_add_pic) as ImageView
        delPic = view.findViewById(R.id.owner_info_del_pic) as ImageView
        nameEdit = view.findViewById(R.id.owner_info_identity_name) as EditText
        nameEdit!!.setTextKeepState(HaAccountManager.getManager().userName)
        cardEdit = view.findViewById(R.id.owner_info_identity_card) as EditText
        mUserInfo?.let {
            if (!TextUtils.isEmpty(it.idCardNo))
                cardEdit!!.setTextKeepState(it.idCardNo)
        }


        // The picker is added by tag with no container, and commitAllowingStateLoss lets the
        // commit go through even after state is saved.
        addPic!!.setOnClickListener {
            var fragmentManager = activity.supportFragmentManager
            var fragmentTransaction = fragmentManager.beginTransaction()
            val fragment = SelectPhotoFragment.newInstance()
            fragmentTransaction.add(fragment, SelectPhotoFragment::class.java.simpleName)
            fragmentTransaction.show(fragment)
            fragmentTransaction.commitAllowingStateLoss()
        }


        // Restores the placeholder and drops the file, so the next submit skips the upload and
        // claims with an empty image path.
        delPic!!.setOnClickListener {
            addPic!!.setImageResource(R.mipmap.equipment_repair_upload_add_pic_icon)
            delPic!!.visibility = View.INVISIBLE
            filePath = null

        }

        // Hidden at start because no photo is held yet.
        delPic!!.visibility = View.INVISIBLE

        submit = view.findViewById(R.id.room_info_submit) as Button
        submit!!.setOnClickListener { submitInfo() }



        return view
    }

    private fun submitInfo() {
        // The trim predicate strips spaces and control characters from both ends.
        val name = nameEdit!!.text.toString().trim { it <= ' ' }
        val card = cardEdit!!.text.toString().trim { it <= ' ' }

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(card)) {
            showMsg("身份证信息不完整")
            return
        }

        if (!CommonUtils.isLegalName(name)) {
            showMsg("您输入的名字有误！")
            return
        }

        // Inner spaces are also removed, so "110105 19491231 002X" is checked as
        // "11010519491231002X".
        val idcard = card.replace(" ", "")
        if (!is18ByteIdCard(idcard)) {
            showMsg("身份证号码不合法")
            return
        }



        if (filePath != null) {
            uploadImg(filePath!!)
        } else {
            submitInfo("")
        }
    }

    /**
     * Re-reads both fields with the same trimming and space removal as the validation. Nothing is
     * sent, and no message is shown, unless the host is ClaimActivity.
     */
    private fun submitInfo(imgUrl: String) {
        if (activity is ClaimActivity) {
            val villageId = (activity as ClaimActivity).villageId
            val roomId = (activity as ClaimActivity).roomId
            val name = nameEdit!!.text.toString().trim { it <= ' ' }
            val card = cardEdit!!.text.toString().trim { it <= ' ' }.replace(" ", "")
            houseManager?.asyncClaimHouse(HouseOption.ClaimInfo(villageId, roomId, name, card, imgUrl), object : INetworkCallback<BasicNetworkResponseBody> {
                override fun success(t: BasicNetworkResponseBody) {
                    // A null or non-true data value counts as failure.
                    if (t.data == true) {
                        if (activity != null)
                            showMsg("提交成功")
                        // The 1500 ms delay lets the success message be seen before the screens
                        // close.
                        closeActivityHandler.sendEmptyMessageDelayed(0,1500)
                    } else {
                        if (activity != null)
                            showMsg("提交失败")
                    }
                }

                override fun error(errorCode: Int, msg: String) {
                    showMsg(msg)
                }
            })
        }
    }

    private fun uploadImg(file: File) {

        var files = ArrayList<HaFileUploadObject>()
        var uploadObject = HaFileUploadObject()
        // The upload name is the current time in milliseconds plus ".jpg".
        var date = System.currentTimeMillis()
        uploadObject.fileBytes = FileReaderUtils.getFileBytes(file)
        uploadObject.fileName = "$date.jpg"
        files.add(uploadObject)
        HaFileUploadFactory.asyncRequestJSON(files, object : INetworkCallback<String> {
            // This parameter shadows the field; it holds the server path of the upload, which
            // becomes the claim's image path.
            override fun success(filePath: String) {
                Log.e("s", filePath)
                submitInfo(filePath)
            }

            override fun error(errorCode: Int, msg: String) {
                Log.e("s", "$errorCode/$msg")
                showMsg("上传失败：$msg")
            }
        })
    }
    fun is18ByteIdCard(idCard: String): Boolean {
        // The groups are 6 area digits, a 19xx or 20xx year, month 01-12, day 01-31 with no
        // per-month check, 3 digits, then an optional digit or X. So 17 characters also match, and
        // the check digit is never computed. For example, 11010519491231002X splits as 110105, 19,
        // 49, 12, 31, 002, X.
        val regx = "^(\\d{6})(19|20)(\\d{2})(1[0-2]|0[1-9])(0[1-9]|[1-2][0-9]|3[0-1])(\\d{3})(\\d|X|x)?$"
        val pattern = Pattern.compile(regx)
        return pattern.matcher(idCard).matches()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked; requestCode is ignored.
        if (resultCode == SelectPhotoActivity.RESULT_SEND_BITMAP_DATA) {
            // as? yields null when the extra is missing or not a File, and then the preview is
            // left unchanged.
            filePath = data?.getSerializableExtra("file") as? File
            if (filePath != null) {
                addPic?.setImageBitmap(null)
                addPic?.setImageURI(Uri.fromFile(filePath))
                delPic?.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Runs on the looper of the thread that builds the fragment. The message content is ignored.
     */
    private val closeActivityHandler = Handler(Handler.Callback {

        // Also finishes the city-choice screen when its static instance is set.
        ChoiceofCityActivity.instance?.let {
            it.finish()
        }
        // The activity can be gone by the time the delay ends, so the navigation runs only while
        // it is attached.
        activity?.let {
            ActivityHelper.toClaimRecordActivity(activity!!)
            activity.finish()
        }
        true
    })

}
