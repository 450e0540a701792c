/*
 * Gives central access to the app's private SharedPreferences file and defines the keys used for
 * the stored login, contacts, room, version and help-link values. get and edit default to the
 * application context, and @JvmOverloads also gives Java callers overloads with no arguments.
 */
package com.ixdaza.smartvillage.util

import android.content.Context
import android.content.SharedPreferences
import com.ixdaza.smartvillage.MainApplication

object SettingManager {

    private val PREFS_NAME = "elvovia_setting"
    val SETTING_LOGIN_USER = "SETTING_LOGIN_USER"
    val SETTING_LOGIN_TOKEN = "SETTING_LOGIN_TOKEN"
    val SETTING_CONTACTS = "SETTING_CONTACTS"
    val SETTING_SELECT_ROOM = "SETTING_SELECT_ROOM"
    val SETTING_LAST_UPDATE_VERSION_CODE = "SETTING_LAST_UPDATE_VERSION_CODE"
    val SETTING_LAST_VERSION_CODE = "SETTING_LAST_VERSION_CODE"
    val SETTING_HELP_LINK_URL = "SETTING_HELP_LINK_URL"

    @JvmOverloads
    operator fun get(context: Context = MainApplication.appContext): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    @JvmOverloads
    fun edit(context: Context? = MainApplication.appContext): SharedPreferences.Editor {
        // An explicit null context throws here. Each call returns a new Editor, and its changes
        // are saved only when the caller applies or commits it.
        return get(context!!).edit()
    }
}
