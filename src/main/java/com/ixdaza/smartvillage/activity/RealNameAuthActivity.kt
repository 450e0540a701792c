/*
 * Screen where the logged-in user enters a real name and ID card number and uploads an image for
 * review. Each resume reloads the local user record, found by login phone, and fills in the form,
 * image and review status. A picked image comes back as a File in onActivityResult, is uploaded,
 * and its URL is sent as the avatar in a user-info update, then saved locally. Submitting the form
 * checks the name and ID, sends them, stores them locally and closes the screen. Every request
 * runs on the io scheduler and reports back on the main thread.
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.ShapeUtil
import com.squareup.picasso.Picasso
import com.tylor.uidemo.IdNumberUtlis
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save

import java.io.File

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class RealNameAuthActivity : BaseActivity() {

    /**
     * One client serves the image upload and both user-info updates.
     */
    val appClient = YeZhuAppClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleText("实名认证", null)

        // The picked image returns through onActivityResult.
        findViewById<RelativeLayout>(R.id.real_name_auth_rl)?.setOnClickListener({
            openSelectPhoto(false)
        })

        ShapeUtil.setViewBackGround(findViewById(R.id.real_name_auth_rl), "#FFFFFF", "#F6F6F6", 0)

        findViewById<TextView>(R.id.real_name_auth_bt).setOnClickListener({
            updateUserInfo()
        })
    }

    override fun onResume() {
        super.onResume()

        refreshData()
    }

    /**
     * Runs on every resume and after a successful avatar update. A field is filled only while it
     * is still empty, so text the user typed survives a trip to the image picker.
     */
    private fun refreshData() {

        mUserInfo = UserInfoBean().queryFirst {
            equalTo("phone", HaAccountManager.getManager().loginUserPhone)
        }

        mUserInfo?.let {
            it.userName?.let {

                if (TextUtils.isEmpty(findViewById<EditText>(R.id.real_name_auth_name_et)?.text?.toString())) {
                    findViewById<EditText>(R.id.real_name_auth_name_et)?.setText(it)
                }
            }
        }

        mUserInfo?.let {
            it.idCardNo?.let {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.real_name_auth_idcard_et)?.text?.toString())) {
                    findViewById<EditText>(R.id.real_name_auth_idcard_et)?.setText(it)
                }
            }
        }

        if (!TextUtils.isEmpty(mUserInfo?.avatarUrl)) {
            Picasso.with(this).load(mUserInfo?.avatarUrl).into(findViewById<ImageView>(R.id.real_name_auth_iv))
        }

        // Only an avatarUrl that is exactly "" hides the status. A null record or null URL takes
        // the else branch, and the label stays visible.
        if (mUserInfo?.avatarUrl == "") {
            findViewById<TextView>(R.id.real_name_auth_status_tv)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.real_name_auth_status_tv)?.visibility = View.VISIBLE
            // 0 is pending, 1 is approved, and 2 is rejected with statusInfo appended. Any other
            // value leaves the label's previous text in place.
            when (mUserInfo?.avatarStatus) {
                0 -> {
                    findViewById<TextView>(R.id.real_name_auth_status_tv)?.text = "待审核"
                }
                1-> {
                    findViewById<TextView>(R.id.real_name_auth_status_tv)?.text = "通过审核"
                }
                2 -> {
                    findViewById<TextView>(R.id.real_name_auth_status_tv)?.text = "拒审:${mUserInfo?.statusInfo}"
                }

            }
        }
    }

    /**
     * Set by refreshData. Both update methods read isMarry from it.
     */
    private var mUserInfo: UserInfoBean? = null

    private var file: File? = null

    override fun initLayout(): Int = R.layout.activity_real_name_auth

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code is ignored without a message.
        if (resultCode == SelectPhotoActivity.RESULT_SEND_BITMAP_DATA) {
            if (data != null && data.hasExtra("file")) {
                file = data.getSerializableExtra("file") as File
                file?.let {
                    uploadAvatarImage(it)
                }
            } else {
                showToast("没找到合适的照片")
            }
        }
    }


    /**
     * Moves on to the avatar update only when the response, its body and accessUrls are all
     * non-null. Otherwise it stops silently, and only a failed request shows a toast.
     */
    private fun uploadAvatarImage(file: File) {
        appClient.uploadImage(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null) {
                        if (it.body != null) {
                            if (it.body!!.accessUrls != null) {

                                updateUserInfoAvatar(it.body!!.accessUrls!!)
                            }
                        }
                    }
                }, {
                    showToast("更新失败")
                })
    }

    /**
     * marryed comes from the cached record and falls back to 0 when there is none.
     */
    private fun updateUserInfoAvatar(avatar: String) {
        val options = RequestOptions.AuthenticationUserOptions()
        options.avatarUrl = avatar
        options.marryed = mUserInfo?.isMarry ?: 0
        appClient.updateUserinfo(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    mUserInfo?.avatarUrl = avatar
                    // Marking the local record as 0 makes the refreshData call that follows show
                    // the pending label for the new image.
                    mUserInfo?.avatarStatus = 0
                    mUserInfo?.save()
                    refreshData()
                    showToast("更新成功")
                }, {
                    showToast("更新失败")
                })
    }


    /**
     * The name and ID are checked in that order, and the first failure shows a toast and stops
     * before any request.
     */
    private fun updateUserInfo() {
        val realName = findViewById<EditText>(R.id.real_name_auth_name_et)?.text.toString()
        if (TextUtils.isEmpty(realName)) {
            showToast("姓名不可以为空哦")
            return
        }

        val idCard = findViewById<EditText>(R.id.real_name_auth_idcard_et)?.text.toString()

        // The ID format is checked by IdNumberUtlis.validate on the client.
        if (!IdNumberUtlis.validate(idCard)) {
            showToast("身份证号码不对")
            return
        }

        val options = RequestOptions.AuthenticationUserOptions()
        options.userName = realName
        options.idCardNo = idCard
        options.marryed = mUserInfo?.isMarry ?: 0
        appClient.updateUserinfo(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    // The record is queried again rather than taken from mUserInfo. If no record
                    // matches, nothing is saved, but the success toast and finish still run.
                    val userInfoBean = UserInfoBean().queryFirst {
                        equalTo("phone", HaAccountManager.getManager().loginUserPhone)
                    }
                    userInfoBean?.userName=realName
                    userInfoBean?.idCardNo=idCard

                    userInfoBean?.save()

                    showToast("更新成功")
                    finish()
                }, {
                    showToast("更新失败")
                })
    }
}
