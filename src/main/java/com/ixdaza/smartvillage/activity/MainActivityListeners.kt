/*
 * Callbacks used by MainActivity at startup. One chain signs in the video-call account: look it
 * up, register it if missing, then log in with the token. Others add the property company's
 * contact to the phone's contact book and offer app updates. A Runnable signs in the door-intercom
 * account and starts its heartbeat service. Results from other threads are moved onto the UI
 * thread before touching the activity.
 */
package com.ixdaza.smartvillage.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.ContactResultBean
import com.ixdaza.smartvillage.bean.VersionResultBean
import com.ixdaza.smartvillage.util.ContactUtils
import com.ixdaza.smartvillage.util.DeviceTool
import com.ixdaza.smartvillage.util.DialogManager
import com.ixdaza.smartvillage.util.ExitBroadcastUtil
import com.ixdaza.smartvillage.util.LoggerUtil
import com.ixdaza.smartvillage.util.SettingManager
import com.ixdaza.smartvillage.yzx.accountmanager.IUcsUserListener
import com.ixdaza.smartvillage.yzx.accountmanager.model.TUcsUserInfoModel
import com.telvozo.cloud.intercom.common.ConfigProvider
import com.telvozo.cloud.intercom.manager.IntercomManager
import com.telvozo.cloud.intercom.service.HeartbeatService
import com.welvovio.impl.IntercomListenerImpl
import com.yzxtcp.data.UcsReason
import com.yzxtcp.listener.ILoginListener
import rx.functions.Action1

/**
 * The video-call account of the logged-in user: connects with its token, or registers the user
 * when the cloud has no such account.
 */
class autoAVManagerListener(private val activity: MainActivity, private val userId: String, private val userName: String)
    : IUcsUserListener<TUcsUserInfoModel> {
    /**
     * Token first, then login: loginYzxAccount relies on the token just stored, and an empty token
     * is stored when the model is null.
     */
    override fun success(model: TUcsUserInfoModel?) {
        activity.runOnUiThread {
            activity.setYzxToken(model?.loginToken ?: "")
            activity.loginYzxAccount()
        }
    }

    /**
     * Any lookup failure, whatever statueCode says, leads to registering this user id and name.
     */
    override fun failure(statueCode: Long, msg: String?) {
        activity.runOnUiThread { activity.registerUser(userId, userName) }
    }
}

/**
 * A newly registered video-call account connects with its token.
 */
class registerUserListener(private val activity: MainActivity) : IUcsUserListener<TUcsUserInfoModel> {
    override fun success(model: TUcsUserInfoModel?) {
        activity.runOnUiThread {
            activity.setYzxToken(model?.loginToken ?: "")
            activity.loginYzxAccount()
        }
    }

    /**
     * Registration failure is only logged; no retry follows and the video-call account stays
     * signed out.
     */
    override fun failure(statueCode: Long, msg: String?) {
        LoggerUtil.e("registerUser", "$statueCode $msg")
    }
}

class connectAVServerListener(private val token: String) : ILoginListener {
    /**
     * Only logs the login outcome together with the token it used; nothing else reacts to it.
     */
    override fun onLogin(reason: UcsReason) {
        LoggerUtil.e("connectAVServer", reason.msg + "----" + reason.reason + "-----token:" + token)
    }
}

/**
 * The property company's contact from the base dictionary goes into the phone's contact book.
 */
class baseDictionaySuccess(private val activity: MainActivity) : Action1<ContactResultBean> {
    override fun call(bean: ContactResultBean?) {
        val info = bean?.body?.companyInfo ?: return
        // Empty entries are dropped but kept entries are not trimmed: "123,,456 " gives "123" and
        // "456 ". A blank phoneList still adds the contact, with no numbers.
        val phones = info.phoneList?.split(",")?.filter { it.isNotBlank() } ?: return
        // Missing names are passed as empty strings; the launcher icon is used as the contact
        // photo.
        ContactUtils.addContact(activity, info.familyName ?: "", info.givenName ?: "", phones.toTypedArray(), R.mipmap.ic_launcher)
    }
}

/**
 * Offers a newer version: an optional one only until the user has ignored it, a forced one always.
 */
class checkVersionSuccess(private val activity: MainActivity) : Action1<VersionResultBean> {
    override fun call(bean: VersionResultBean?) {
        val version = bean?.body ?: return
        val force = version.forceFlag == 1
        // The version code the user last chose to skip; -1 when they never did.
        val ignored = SettingManager.get().getInt(SettingManager.SETTING_LAST_UPDATE_VERSION_CODE, -1)
        // Nothing shows when the server's version is not newer. A skipped optional one is also
        // silent: with installed 10, latest 12 and skipped 12, only a forced update still shows.
        if (version.lastVersionNo <= DeviceTool.getAppVersionCode() || (!force && version.lastVersionNo == ignored)) {
            return
        }
        DialogManager.instance.createDialogUpdateApp(activity, version.instruction, force, version.lastVersionNo,
                object : DialogManager.DialogManagerListener {
                    override fun onLeftClick() {
                        // Opens apkUrl with ACTION_VIEW, leaving the download to whatever app
                        // handles the link.
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(version.apkUrl)))
                    }

                    override fun onRightClick() {
                        // Broadcasts the app-wide finish action through ExitBroadcastUtil.
                        ExitBroadcastUtil.getInstance().sendActionFinish()
                    }
                }).show()
    }
}

/**
 * Signs the user's door-intercom account in, so that door stations' calls reach this phone: the
 * intercom server is the setting "intercom_host" (host:port) of server_path.sp; none, no link.
 */
class liLinLoginRunnable(private val activity: MainActivity, private val account: String) : Runnable {
    override fun run() {
        // A non-numeric account aborts the sign-in before anything is configured.
        val accountId = account.toLongOrNull() ?: return
        val host = activity.getSharedPreferences("server_path.sp", Context.MODE_PRIVATE).getString("intercom_host", "") ?: ""
        ConfigProvider.ConfigSingleton.getInstance().serverHost = host.substringBefore(':')
        ConfigProvider.ConfigSingleton.getInstance().serverPort = host.substringAfter(':', "17700").toInt()
        // Init and the listener still run with an empty host; only the heartbeat service is
        // skipped.
        IntercomManager.init(activity, accountId)
        IntercomManager.addListener(intercomListener)
        if (host.isNotEmpty()) activity.startService(Intent(activity, HeartbeatService::class.java))
    }

    companion object {
        /**
         * A single listener object is shared by every run of this Runnable.
         */
        private val intercomListener = IntercomListenerImpl()
    }
}
