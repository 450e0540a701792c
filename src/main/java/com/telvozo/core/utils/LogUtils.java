/*
 * Static wrappers that pass tag and message straight to android.util.Log at verbose, debug, info,
 * warning and error level, adding nothing.
 */
package com.telvozo.core.utils;

import android.util.Log;

/**
 * The intercom library's logger: Android's log at each level.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
