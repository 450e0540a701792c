/*
 * Mutable pair of command type and text; type starts 0, json null.
 */
package com.telvozo.cloud.intercom.entity;

/**
 * A signalling command waiting to be sent to the door station.
 */
public class IoCtrlCommand {
    public short type;
    /** The command's text (an SDP of key=value lines). */
    public String json;
}
