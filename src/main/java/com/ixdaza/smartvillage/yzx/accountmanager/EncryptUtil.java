/*
 * Static helpers that turn request text into UTF-8 Base64 and into an MD5 digest written as hex.
 */
package com.ixdaza.smartvillage.yzx.accountmanager;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Encodings of the video-call cloud's REST requests: the Authorization header and the sig parameter.
 */
public class EncryptUtil {

    public static String base64Encoder(String text) {
        // NO_WRAP leaves out line breaks, which a header value cannot hold.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Upper-case hex MD5 of the text. */
    public static String md5Digest(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02X keeps the leading zero and upper case, e.g. byte 0x0A gives "0A", and a
            // negative byte prints as its unsigned value, -1 as "FF".
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
