// Stand-in for the TUTK AV SDK (audio, video and commands over an IOTC session): no session ever
// connects here, so every channel call answers AV_ER_INVALID_SID.
package com.tutk.IOTC;

public final class AVAPIs {
    public static final int AV_ER_INVALID_SID = -20010;
    public static final int AV_ER_DATA_NOREADY = -20012;
    public static final int AV_ER_INCOMPLETE_FRAME = -20013;
    public static final int AV_ER_LOSED_THIS_FRAME = -20014;
    public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
    public static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20016;

    private AVAPIs() {
    }

    public static int avClientStart2(int sessionId, String account, String password, int timeoutSec,
                                     int[] servType, int channel, int[] resend) {
        // Unlike the TUTK SDK, servType and resend are never filled in and nothing is checked or
        // connected.
        return AV_ER_INVALID_SID;
    }

    public static void avClientStop(int avIndex) {
    }

    public static int avSendIOCtrlExit(int avIndex) {
        return AV_ER_INVALID_SID;
    }

    public static int avServStart3(int sessionId, String account, String password, int timeoutSec,
                                   int servType, int channel, int[] resend) {
        return AV_ER_INVALID_SID;
    }

    public static void avServStop(int avIndex) {
    }

    /** Waits its timeout, as a receive with nothing to read does, then fails. */
    public static int avRecvIOCtrl(int avIndex, int[] ioType, byte[] buf, int bufSize, int timeoutMs) {
        try {
            Thread.sleep(Math.max(timeoutMs, 1));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return AV_ER_INVALID_SID;
    }

    public static int avSendIOCtrl(int avIndex, int ioType, byte[] buf, int size) {
        return AV_ER_INVALID_SID;
    }

    public static int avRecvFrameData2(int avIndex, byte[] buf, int bufSize, int[] outBufSize, int[] outFrameSize,
                                       byte[] frameInfo, int frameInfoSize, int[] outFrameInfoSize, int[] frameNumber) {
        // Unlike the TUTK SDK, no output array or buffer is ever written, so each keeps the
        // caller's values.
        return AV_ER_INVALID_SID;
    }

    public static int avSendAudioData(int avIndex, byte[] data, int size, byte[] frameInfo, int frameInfoSize) {
        return AV_ER_INVALID_SID;
    }

    public static int avCheckAudioBuf(int avIndex) {
        return AV_ER_INVALID_SID;
    }

    public static int avRecvAudioData(int avIndex, byte[] buf, int bufSize, byte[] frameInfo, int frameInfoSize,
                                      int[] frameNumber) {
        return AV_ER_INVALID_SID;
    }
}
