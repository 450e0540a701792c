/*
 * Hashes the UTF-8 bytes of the text with MD5, two hex digits per digest byte; a null text throws
 * NullPointerException.
 */
package com.ixdaza.smartvillage.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of text as 32 lowercase hex digits (passwords, request and reply signatures).
 */
public final class MD5 {

    private MD5() {
    }

    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xff keeps a negative byte positive, and %02x keeps the leading
                // zero: -1 gives ff and 5 gives 05.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
