/*
 * Static helpers that derive the login name and password bytes from IntercomUser's account id, and
 * that inspect H.264 frames for a point where decoding can start.
 */
package com.telvozo.cloud.intercom.util;

import com.telvozo.cloud.intercom.common.IntercomUser;
import com.telvozo.core.utils.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * This app's credentials on the cloud server, and checks on received media.
 */
public final class DeviceInfoUtils {
    private static final int USER_LENGTH = 20;

    private DeviceInfoUtils() {
    }

    /** The account id as decimal text, padded with zero bytes to 20 bytes. */
    public static byte[] getAppUser() {
        byte[] id = String.valueOf(IntercomUser.getInstance().getAccountId()).getBytes(StandardCharsets.US_ASCII);
        // copyOf pads with zero bytes, and the longest long text, "-9223372036854775808", is
        // exactly 20 bytes, so nothing is cut; 12345 gives 5 digits and 15 zeros.
        return Arrays.copyOf(id, USER_LENGTH);
    }

    /** The MD5 of the account id's text, as 32 hex characters. */
    public static byte[] getAppPwd() {
        return FileUtils.md5(String.valueOf(IntercomUser.getInstance().getAccountId()))
                .getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Whether an H.264 frame (Annex B: NAL units after 00 00 01 start codes) holds an IDR slice or
     * a sequence parameter set, so decoding can start from it.
     */
    public static boolean isKeyFrame(byte[] frame) {
        // Stopping at i + 3 keeps the NAL header byte in range, and a 4-byte start code 00 00 00
        // 01 is found at its last three bytes. For 00 00 00 01 65, the type is 0x65 & 0x1F = 5, so
        // the result is true; frames under 4 bytes give false.
        for (int i = 0; i + 3 < frame.length; i++) {
            if (frame[i] == 0 && frame[i + 1] == 0 && frame[i + 2] == 1) {
                int nalType = frame[i + 3] & 0x1F;
                if (nalType == 5 || nalType == 7) {
                    return true;
                }
                i += 2;
            }
        }
        return false;
    }

    public static void logBytes(String tag, String name, byte[] data) {
        LogUtils.v(tag, name + "(" + data.length + ") " + ByteUtils.toHexString(data));
    }
}
