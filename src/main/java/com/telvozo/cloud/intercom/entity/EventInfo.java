/*
 * Mutable event record with public fields, filled by whoever creates the event and read by the
 * handlers. It is Serializable so it can travel inside an Intent extra.
 */
package com.telvozo.cloud.intercom.entity;

import java.io.Serializable;

/**
 * One intercom event: a command sent or received (cmdType, from, to, rid...), or a timer
 * (timeOut and runTime in milliseconds). Passed to IntercomService as the "eventInfo" extra.
 */
public class EventInfo implements Serializable {
    /**
     * A fixed id keeps a recompiled class compatible with events serialised before, as long as the
     * fields still match.
     */
    private static final long serialVersionUID = 1L;

    public int cmdType;
    /** Kind of the request this event answers (see CallManager.mapEventType); 0 for none. */
    public int eventType;
    /** True for a request this app sends, false for a message from the door station. */
    public boolean isRequest;
    public String from;
    public String to;
    /** Request id: the reply carries the id of its request. */
    public String rid;
    public String cid;
    public String sn;
    public long accountId;
    public String deviceNo;
    public String deviceMark;
    public String deviceName;
    public String houseNo;
    public int machineType;
    public String neighNo;
    public String neighStructure;
    public String reason;
    public int channel;
    public int videoOpen;
    public int timeOut;
    public int runTime;

    @Override
    public String toString() {
        // Leaves out accountId, houseNo, machineType and the other address and device fields, so
        // logs show only the routing and call fields.
        return "EventInfo{cmdType=" + cmdType + ", eventType=" + eventType + ", isRequest=" + isRequest
                + ", from=" + from + ", to=" + to + ", rid=" + rid + ", cid=" + cid + ", sn=" + sn
                + ", deviceNo=" + deviceNo + ", deviceName=" + deviceName + ", reason=" + reason
                + ", channel=" + channel + ", timeOut=" + timeOut + ", runTime=" + runTime + "}";
    }
}
