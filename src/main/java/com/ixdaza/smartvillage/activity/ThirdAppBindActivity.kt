/*
 * Shows the logged-in user's third-party account binding and lets the user pick among platform
 * views placed under third_app_bind_parent. Each child view's tag holds its bind type number.
 * onCreate loads the locally stored UserInfoBean by phone and picks a starting type, then
 * showPlatformView marks the matching child as selected and showBindInfoView fills in the avatar,
 * name and button text. The bind and unbind requests go to HaUserManager. After the server
 * confirms, updateUserPlatformInfo saves the new values to the local record and both view methods
 * run again with the new type.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.user.HaUserManager
import com.ixdaza.smartvillage.user.PlatformOption
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.view.RoundedImageView
import com.renmevel.showToastMsg
import com.squareup.picasso.Picasso
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save

/**
 * 第三方绑定
 */
class ThirdAppBindActivity : BaseActivity() {

    /**
     * Type 3 is the default and is used whenever the stored record has no binding.
     */
    private var selectBindType = 3

    private val userManager = HaUserManager(this)
    /**
     * Null when no stored record matches the login phone; showBindInfoView then returns without
     * changing the views.
     */
    private var mUserInfo: UserInfoBean? = null
    private lateinit var platFormParent: LinearLayout
    private lateinit var bindBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("第三方账号信息", null)
        mUserInfo = UserInfoBean().queryFirst { equalTo("phone", HaAccountManager.getManager().loginUserPhone) }
        // A missing record or a bindType of 0 (unbound) both fall back to 3, so one platform view
        // is always targeted on open.
        selectBindType = (mUserInfo?.bindType) ?: 0
        if (selectBindType == 0) {
            selectBindType = 3
        }
        platFormParent = findViewById(R.id.third_app_bind_parent)
        bindBtn = findViewById(R.id.third_app_bind_btn)

        showPlatformView(selectBindType, true)
        showBindInfoView(selectBindType)
    }

    override fun initLayout(): Int = R.layout.activity_third_app_bind

    private fun showPlatformView(bindType: Int, isAutoLoad: Boolean) {
        var childCount = platFormParent.childCount
        (0 until childCount).forEach {
            var childAt: View? = platFormParent.getChildAt(it)
            // Every child needs an integer tag: a missing tag becomes "null", which makes toInt
            // throw.
            var tagType = childAt?.tag.toString().toInt()
            if (tagType != bindType) {
                childAt?.isSelected = false
            } else {
                childAt?.isSelected = true
                // callOnClick runs whatever click listener the matched child has, so the first
                // load can act as if the user tapped it.
                if (isAutoLoad) {
                    childAt?.callOnClick()
                }
            }
        }
    }

    private fun showBindInfoView(clickViewBindType: Int) {
        mUserInfo?:return
        // Platform details are shown only for the type already stored. Example: the stored
        // bindType is 3 and the user picks tag 2, so the else branch shows the default avatar and
        // the bind text.
        if (clickViewBindType == mUserInfo!!.bindType) {
            // An empty icon URL loads the placeholder resource directly instead of a remote image.
            if (!TextUtils.isEmpty(mUserInfo!!.weixinIcon)) {
                Picasso.with(this).load(mUserInfo!!.weixinIcon)
                        .placeholder(R.mipmap.icon_photo_default)
                        .into(findViewById<RoundedImageView>(R.id.third_app_bind_avatar))
            } else {
                Picasso.with(this).load(R.mipmap.icon_photo_default)
                        .into(findViewById<View>(R.id.third_app_bind_avatar) as RoundedImageView)
            }
            bindBtn.setText(R.string.unbind)

            val binding_name = findViewById<TextView>(R.id.third_app_bind_name)
            binding_name.setText(mUserInfo!!.weixinName)

            // Reads back the name view just filled and logs its text.
            val eemail = findViewById<TextView>(R.id.third_app_bind_name)
            Log.e("13124", eemail.text.toString())
        } else {
            val binding_avatar = findViewById<RoundedImageView>(R.id.third_app_bind_avatar)
            binding_avatar.setImageResource(R.mipmap.icon_photo_default)
            bindBtn.setText(R.string.binding)


            val binding_name = findViewById<TextView>(R.id.third_app_bind_name)
            binding_name.setText("")

            Log.e("13124", "没值")
        }

    }

    /**
     * Parses the tapped view's tag, for example "2" becomes 2. It passes false so that the matched
     * view's click is not triggered again from here.
     */
    fun selectPlatformType(view: View) {
        val bindType = view.tag.toString()
        if (!TextUtils.isEmpty(bindType)) {
            selectBindType = bindType.toInt()
            showPlatformView(selectBindType, false)
            showBindInfoView(selectBindType)
        }
    }

    //取消绑定第三方
    private fun cancelThirdApp() {
        var option = PlatformOption.UnBind(HaAccountManager.getManager().loginUserPhone)
        userManager.asyncUnbindPlatformInfo(option, object : INetworkCallback<BasicNetworkResponseBody> {
            override fun success(result: BasicNetworkResponseBody) {
                // Only a data value equal to true counts as success; null or any other value takes
                // the failure toast.
                if (result.data == true) {
                    showToast(R.string.unbind_success)
                    // Clears the stored platform fields and sets bindType to 0 before the views
                    // refresh with type 0.
                    updateUserPlatformInfo(null, null, null, 0)
                    showPlatformView(0, true)
                    showBindInfoView(0)
                } else {
                    showToastMsg(this@ThirdAppBindActivity, R.string.unbind_failure)
                }
            }

            override fun error(errorCode: Int, msg: String) {
                showToastMsg(this@ThirdAppBindActivity, msg)
            }
        })
    }

    /**
     * Null arguments are stored as empty strings. The fields are changed in place on mUserInfo,
     * and save() then writes the record to Realm; nothing happens when mUserInfo is null.
     */
    private fun updateUserPlatformInfo(platformId: String?, platformIcon: String?, platformName: String?, bindType: Int) {
        mUserInfo?.apply {
            weixinId = platformId ?: ""//用户在第三方平台的唯一ID
            weixinIcon = platformIcon ?: ""//用户在第三方平台的头像
            weixinName = platformName ?: ""//用户在第三方平台的昵称
            this.bindType = bindType//平台类型 0-未绑定
        }
        mUserInfo?.save()
    }

    //绑定第三方
    private fun updateThirdApp(platformId: String?, platformName: String?, platformIcon: String?, bindType: Int) {
        // A null platformId is sent as an empty string. The arguments here come in the order id,
        // name, icon, while updateUserPlatformInfo takes id, icon, name, which is why the names
        // are reordered for that call.
        var option = PlatformOption.Bind(HaAccountManager.getManager().loginUserPhone, bindType, platformId ?: "", platformName, platformIcon)
        userManager.asyncUpdateBindPlatformInfo(option, object : INetworkCallback<BasicNetworkResponseBody> {
            override fun success(result: BasicNetworkResponseBody) {
                if (result.data == true) {
                    showToast(R.string.bind_success)
                    updateUserPlatformInfo(platformId, platformIcon, platformName, bindType)
                    showPlatformView(bindType, true)
                    showBindInfoView(bindType)
                } else {
                    showToastMsg(this@ThirdAppBindActivity, R.string.bind_failure)
                }
            }

            override fun error(errorCode: Int, msg: String) {
                showToastMsg(this@ThirdAppBindActivity, msg)
            }

        })
    }

    //点击事件，暂无操作
    fun getPlatformInfo(view: View) {
    }

}
