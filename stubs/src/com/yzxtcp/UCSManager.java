// Stand-in for the UCS video-call SDK: the call server can't be reached from here, so every login
// fails and the client is never connected.
package com.yzxtcp;

import android.text.TextUtils;

import com.yzxtcp.data.UcsReason;
import com.yzxtcp.listener.ILoginListener;

public final class UCSManager {
    private static final int ERROR_TOKEN_EMPTY = 300001;
    private static final int ERROR_NOT_REACHED = 300002;

    private UCSManager() {
    }

    public static void connect(String token, ILoginListener listener) {
        listener.onLogin(TextUtils.isEmpty(token)
                ? new UcsReason(ERROR_TOKEN_EMPTY, "token is empty")
                : new UcsReason(ERROR_NOT_REACHED, "call server not reached"));
    }

    public static boolean isConnect() {
        return false;
    }

    public static void disconnect() {
    }
}
