/*
 * Keeps the signed-in account, its tokens and the chosen village and room in a private
 * SharedPreferences file named ha_account.sp. Each property reads or writes that file on every
 * access, so nothing is cached in the object, and writes go through apply(), which saves in the
 * background. One shared instance is created by initManager and reached through manager or
 * getManager(). isLogined() works out the login state from the stored phone, user id and token,
 * and clearUserInfo() wipes the user-specific values.
 */
package com.ixdaza.smartvillage.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.ixdaza.smartvillage.MainApplication

class HaAccountManager() {
    private lateinit var context: Context
    private lateinit var sp: SharedPreferences

    /**
     * Only this constructor sets sp, so an instance made with the empty constructor throws on any
     * property access because sp is still uninitialized.
     */
    constructor(context: Context) : this() {
        this.context = context
        sp = context.getSharedPreferences("ha_account.sp", Context.MODE_PRIVATE)
    }

    var clientId: String
        get() = sp.getString("clientId","")
        set(value) = sp.edit().putString("clientId",value).apply()

    var roomCode: String
        get() = sp.getString("roomCode","")
        set(value) = sp.edit().putString("roomCode",value).apply()

    var companyId: Long
        get() = sp.getLong("companyId",0)
        set(value) = sp.edit().putLong("companyId",value).apply()

    var lastUserPhone: String
        get() = sp.getString("last_user_phone", "")
        set(value) = sp.edit().putString("last_user_phone", value).apply()

    var loginUserPhone: String
        get() = sp.getString("login_phone", "")
        set(value) = sp.edit().putString("login_phone", value).apply()

    var userId: Long
        get() = sp.getLong("uid", 0)
        set(value) = sp.edit().putLong("uid", value).apply()

    var userName: String
        get() = sp.getString("userName", "")
        set(value) = sp.edit().putString("userName", value).apply()

    var villageId: Long
        get() = sp.getLong("vid", 0)
        set(value) = sp.edit().putLong("vid", value).apply()

    var roomId: Long
        get() = sp.getLong("rid", 0)
        set(value) = sp.edit().putLong("rid", value).apply()

    var lastSelectRoomId: Long
        get() = sp.getLong("lastSelectRoomId", 0)
        set(value) = sp.edit().putLong("lastSelectRoomId", value).apply()

    var loginToken: String
        get() = sp.getString("login_token", "")
        set(value) = sp.edit().putString("login_token", value).apply()

    var yzxToken: String
        get() = sp.getString("yzx_token", "")
        set(value) = sp.edit().putString("yzx_token", value).apply()

    var gemvaryToken: String
        get() = sp.getString("gemvary_token", "")
        set(value) = sp.edit().putString("gemvary_token", value).apply()

    var helpPageUrl: String
        get() = sp.getString("helpPageUrl", "").takeUnless { it.isNullOrEmpty() } ?: "https://www.estate-help.example/download/ownerapp/ownerapp-help.html"
        set(value) = sp.edit().putString("helpPageUrl", value).apply()

    /**
     * All three must hold: a non-empty login phone, a user id above zero and a non-empty token;
     * for example, a stored token with uid 0 still counts as logged out.
     */
    fun isLogined(): Boolean {
        return !TextUtils.isEmpty(loginUserPhone) &&
                userId > 0 &&
                !TextUtils.isEmpty(loginToken)
    }

    val isLogined: Boolean
        /**
         * The JVM name is changed because the default getter name isLogined would clash with the
         * function of the same name.
         */
        @JvmName("isLoginedValue") get() = isLogined()

    /**
     * Leaves clientId, roomCode, companyId, lastUserPhone, yzxToken and helpPageUrl untouched, and
     * also blanks the login user and token held by SettingManager.
     */
    fun clearUserInfo() {
        clearOpenAccountMsg()

        loginUserPhone = ""
        loginToken = ""
        gemvaryToken = ""
        userId = 0L
        villageId = 0L
        roomId = 0L
        lastSelectRoomId = 0L
        userName = ""
        SettingManager.edit(MainApplication.appContext)
                .putString(SettingManager.SETTING_LOGIN_USER, "")
                .putString(SettingManager.SETTING_LOGIN_TOKEN, "")
                .apply()
    }

    var userIdCardOpenAccount: String
        get() = sp.getString("userIdCardOpenAccount", "")
        set(value) = sp.edit().putString("userIdCardOpenAccount", value).apply()
    var bindBankCardOpenAccount: String
        get() = sp.getString("bindBankCardOpenAccount", "")
        set(value) = sp.edit().putString("bindBankCardOpenAccount", value).apply()

    fun clearOpenAccountMsg() {
        userIdCardOpenAccount = ""
        bindBankCardOpenAccount = ""
    }

    companion object {
        /**
         * The getter is renamed so it does not clash with getManager(); initManager must run
         * first, or reading manager throws UninitializedPropertyAccessException.
         */
        @get:JvmName("manager")
        lateinit var manager: HaAccountManager
            private set

        fun getManager() = manager

        fun initManager(context: Context) {
            manager = HaAccountManager(context)
        }
    }
}
