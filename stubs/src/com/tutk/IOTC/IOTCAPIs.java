// Stand-in for the TUTK IOTC SDK (P2P links to door stations): no device can be reached from
// here, so session ids are only handed out locally and every connect fails.
package com.tutk.IOTC;

import java.util.concurrent.atomic.AtomicInteger;

public final class IOTCAPIs {
    public static final int IOTC_ER_INVALID_SID = -14;
    public static final int IOTC_ER_CAN_NOT_FIND_DEVICE = -19;

    private static final AtomicInteger nextSessionId = new AtomicInteger();

    private IOTCAPIs() {
    }

    public static int IOTC_Get_SessionID() {
        // Counted locally; masking the sign bit keeps ids non-negative after overflow, as
        // MIN_VALUE masks back to 0.
        return nextSessionId.getAndIncrement() & Integer.MAX_VALUE;
    }

    public static int IOTC_Connect_ByUID_Parallel(String uid, int sessionId) {
        return IOTC_ER_CAN_NOT_FIND_DEVICE;
    }

    /** No session ever connects, so none can be checked. */
    public static int IOTC_Session_Check(int sessionId, St_SInfo info) {
        return IOTC_ER_INVALID_SID;
    }

    public static int IOTC_Session_Get_Free_Channel(int sessionId) {
        return IOTC_ER_INVALID_SID;
    }

    public static void IOTC_Session_Close(int sessionId) {
    }

    public static int IOTC_Connect_Stop_BySID(int sessionId) {
        return IOTC_ER_INVALID_SID;
    }
}
