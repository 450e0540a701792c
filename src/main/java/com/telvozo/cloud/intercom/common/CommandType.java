/*
 * Constant two-byte values for the version and command fields of the header. Being arrays, they
 * must be compared by content, e.g. with Arrays.equals, not with ==.
 */
package com.telvozo.cloud.intercom.common;

/**
 * Two-byte fields of the cloud packet header: the protocol version and the command types.
 */
public final class CommandType {
    public static final byte[] PROTOCOL_VER = {0x01, 0x00};
    public static final byte[] APP_LOGON = {0x00, 0x01};
    public static final byte[] HEARTBEAT = {0x00, 0x02};
    public static final byte[] PUSH_MSG = {0x00, 0x03};
    /** The server's notice that the account logged on somewhere else. */
    public static final byte[] REPEAT_LOGIN = {0x00, 0x04};

    private CommandType() {
    }
}
