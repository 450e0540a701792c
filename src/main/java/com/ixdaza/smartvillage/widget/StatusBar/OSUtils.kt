/*
 * Detects the device's ROM from a system property, read by reflection on the hidden
 * SystemProperties class, and from Build.DISPLAY.
 */
package com.ixdaza.smartvillage.widget.StatusBar

import android.os.Build

/**
 * Detects vendor ROMs whose status bar needs their own dark-text flags.
 */
object OSUtils {
    private fun systemProperty(key: String): String? = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, key) as String?
    } catch (e: Exception) {
        // Any failure of the reflective lookup or call reads as an unset property, so isMiui then
        // returns false.
        null
    }

    fun isMiui(): Boolean = !systemProperty("ro.miui.ui.version.name").isNullOrEmpty()

    fun isFlyme(): Boolean = Build.DISPLAY?.contains("Flyme", ignoreCase = true) == true
}
