/*
 * Static helpers that turn ints, longs and packet addresses into bytes and bytes into hex text,
 * all through ByteBuffer with an explicit byte order.
 */
package com.telvozo.cloud.intercom.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Byte conversions of the intercom protocols. Lengths in packets are little-endian; ints are
 * written big-endian unless an order is given.
 */
public final class ByteUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteUtils() {
    }

    public static byte[] intToBytes(int value) {
        // This is big-endian, so 1 gives 00 00 00 01. bytesToInt reads little-endian, so only
        // intToBytes(v, LITTLE_ENDIAN) reads back as v.
        return intToBytes(value, ByteOrder.BIG_ENDIAN);
    }

    public static byte[] intToBytes(int value, ByteOrder order) {
        return ByteBuffer.allocate(4).order(order).putInt(value).array();
    }

    /** A packet's length field: little-endian. */
    public static int bytesToInt(byte[] data) {
        return readLittleEndianInt(data);
    }

    public static int readLittleEndianInt(byte[] data) {
        // Reads only the first 4 bytes; an array shorter than 4 makes wrap throw
        // IndexOutOfBoundsException.
        return ByteBuffer.wrap(data, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /** The 8 bytes of a long, little-endian. */
    public static byte[] toBytes(long value) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array();
    }

    /**
     * An 8-byte packet address: the low 6 bytes of the id, then the type (hex text such as "0001")
     * as 2 little-endian bytes. Its hex text is the id's "from" name with type "0100".
     */
    public static byte[] buildAddress(String type, long id) {
        // Little-endian order puts the id's low 6 bytes first, so type "0001" with id 0x1234 gives
        // 34 12 00 00 00 00 01 00. The type must be hex text or parseInt throws
        // NumberFormatException, and a value above FFFF keeps only its low 16 bits.
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .put(toBytes(id), 0, 6)
                .putShort((short) Integer.parseInt(type, 16))
                .array();
    }

    /** Hex text without separators, e.g. "D1D2D5". */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking after the shift undoes sign extension: byte D1 is -47, -47 >> 4 is -3, and
            // -3 & 0xF is 0xD.
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }

    /** Hex text with a space between bytes, e.g. "D1 D2 D5", for logs. */
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(HEX[(data[i] >> 4) & 0xF]).append(HEX[data[i] & 0xF]);
        }
        return sb.toString();
    }
}
