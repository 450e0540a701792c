// Stand-in for the JPush SDK: the push server can't be reached from here, so nothing is
// registered and no push is ever delivered.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private JPushInterface() {
    }

    /**
     * Ignores the flag; the real SDK turns its debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
