/*
 * Builds and parses signalling messages for a door station through one shared instance. Sending
 * goes in order: set sessionId (nextSessionId for a request, or the id parseResponse left for an
 * acknowledgement) and body, then call buildHead, which stores the head, then buildFoot, which
 * sums that head. Receiving fills responseData and responseLength first. parseResponse then checks
 * framing and checksum, decrypts with the key derived from the message's own session id and
 * returns the text.
 */
package com.telvozo.cloud.intercom.util;

import com.telvozo.core.utils.LogUtils;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Framing of the signalling messages (IoCtrl) exchanged with a door station:
 * head (14 bytes, big-endian): magic A5 5A, version 1, flags (bit 0: an acknowledgement, which
 * keeps the session id of the message it answers), command (2), session id (4), body length (4);
 * body: AES-128/ECB/PKCS5 of [text length + 1 (4 bytes)][text][0], keyed by the base key mixed
 * with the session id; foot: end mark FF FF and a checksum byte that makes all bytes sum to 0.
 */
public final class SignalProtocol {
    private static final String TAG = "SignalProtocol";
    private static final byte[] MAGIC = {(byte) 0xA5, 0x5A};
    private static final byte VERSION = 1;
    private static final int HEAD_LENGTH = 14;
    private static final int FOOT_LENGTH = 3;
    private static final byte[] BASE_KEY = {0x2A, 0x0D, (byte) 0x88, 0x76, 0x2E, (byte) 0xAA, 0x1A, (byte) 0xFA,
            0x2E, 0x62, (byte) 0xA6, 0x01, (byte) 0xE8, 0x2F, (byte) 0xBC, 0x5C};
    private static final SignalProtocol INSTANCE = new SignalProtocol();

    /** Encrypted body of the message being built. */
    public byte[] body;
    /** The last message received, and its length. */
    public byte[] responseData;
    public int responseLength;
    /** Session id of the message being built; a parsed message sets it, for its acknowledgement. */
    public int sessionId;
    private int lastSessionId;
    private byte[] head;

    private SignalProtocol() {
    }

    public static SignalProtocol getInstance() {
        return INSTANCE;
    }

    public static byte[] getKey() {
        return BASE_KEY.clone();
    }

    /** A new session id for a request: 1, 2, ... back to 1 after Integer.MAX_VALUE. */
    public synchronized int nextSessionId() {
        // The counter starts from 0, so the first id is 1; the wrap skips 0 and negatives, so ids
        // always lie between 1 and Integer.MAX_VALUE.
        lastSessionId = lastSessionId == Integer.MAX_VALUE ? 1 : lastSessionId + 1;
        return lastSessionId;
    }

    public static byte[] encrypt(byte[] key, byte[] plain) throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE, key, plain);
    }

    /** The head for the current body and session id. */
    public byte[] buildHead(short command, boolean ack) {
        // Offsets: magic 0-1, version 2, flag 3, command 4-5, sessionId 6-9, body length 10-13;
        // body must be set before this call.
        head = ByteBuffer.allocate(HEAD_LENGTH).put(MAGIC).put(VERSION).put((byte) (ack ? 1 : 0))
                .putShort(command).putInt(sessionId).putInt(body.length).array();
        return head;
    }

    /** The foot after the last head built and the current body. */
    public byte[] buildFoot() {
        byte[] foot = {(byte) 0xFF, (byte) 0xFF, 0};
        // Byte sums wrap mod 256, and FF FF counts as -2. If head and body sum to 0x10, the check
        // byte is -(16 - 2) = -14 (F2), and 16 - 1 - 1 - 14 = 0.
        foot[2] = (byte) -(sum(head, head.length) + sum(body, body.length) + foot[0] + foot[1]);
        return foot;
    }

    /** The text of the message in responseData, or null when it is not a whole, valid message. */
    public byte[] parseResponse() {
        byte[] data = responseData;
        int length = responseLength;
        if (data == null || length < HEAD_LENGTH + FOOT_LENGTH || length > data.length) {
            return null;
        }
        ByteBuffer in = ByteBuffer.wrap(data, 0, length);
        boolean magicOk = in.get() == MAGIC[0] && in.get() == MAGIC[1];
        // Absolute positioning skips version, flags and command. It also makes up for the
        // short-circuit above, which stops after one byte when the first magic byte differs.
        in.position(6);
        int sid = in.getInt();
        int bodyLength = in.getInt();
        if (!magicOk || bodyLength < 0 || HEAD_LENGTH + bodyLength + FOOT_LENGTH != length
                || data[length - 3] != (byte) 0xFF || data[length - 2] != (byte) 0xFF || sum(data, length) != 0) {
            LogUtils.w(TAG, "parseResponse() -- not a valid message.");
            return null;
        }
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, sessionKey(sid),
                    Arrays.copyOfRange(data, HEAD_LENGTH, HEAD_LENGTH + bodyLength));
            // The first 4 bytes (big-endian) hold text length + 1, and the check demands at least
            // one byte after the text. For example, "ab" decrypts to 00 00 00 03 'a' 'b' 00,
            // giving textLength 2; 6 < 7, so "ab" is returned.
            int textLength = plain.length < 4 ? -1 : ByteBuffer.wrap(plain).getInt() - 1;
            if (textLength < 0 || 4 + textLength >= plain.length) {
                LogUtils.w(TAG, "parseResponse() -- bad body length.");
                return null;
            }
            // sessionId changes only for a fully valid message, so a failed parse leaves the id
            // for the pending acknowledgement as it was.
            sessionId = sid;
            return Arrays.copyOfRange(plain, 4, 4 + textLength);
        } catch (GeneralSecurityException e) {
            LogUtils.w(TAG, "parseResponse() -- cannot decrypt: " + e.getMessage());
            return null;
        }
    }

    /** The base key mixed with the session id, as the sender does. */
    private static byte[] sessionKey(int sid) {
        // intToBytes is big-endian, so s[0] is the high byte. For sid 1 (00 00 00 01), key bytes
        // 4-7 are base bytes 0-3 with the low bit flipped, and bytes 12-15 equal base bytes 4-7;
        // the addition wraps in the byte cast.
        byte[] s = ByteUtils.intToBytes(sid);
        byte[] key = new byte[16];
        for (int i = 0; i < 4; i++) {
            key[i] = (byte) (BASE_KEY[8 + i] & s[1]);
            key[4 + i] = (byte) (BASE_KEY[i] ^ s[3]);
            key[8 + i] = (byte) (BASE_KEY[12 + i] | s[0]);
            key[12 + i] = (byte) (BASE_KEY[4 + i] + s[2]);
        }
        return key;
    }

    private static byte[] cipher(int mode, byte[] key, byte[] input) throws GeneralSecurityException {
        // A new Cipher is made per call, so concurrent calls share no cipher state; AES needs a
        // key of 16, 24 or 32 bytes.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(input);
    }

    private static byte sum(byte[] data, int length) {
        byte sum = 0;
        for (int i = 0; i < length; i++) {
            sum += data[i];
        }
        return sum;
    }
}
