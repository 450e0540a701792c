// Stand-in for the UCS video-call SDK: its background service; there is no server to keep a
// link to, so setup does nothing.
package com.yzx.api;

import android.content.Context;

public final class UCSService {
    private UCSService() {
    }

    public static void init(Context context, boolean debug) {
    }
}
