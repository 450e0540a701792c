/*
 * Mutable pair of request kind and id, both 0 until set.
 */
package com.telvozo.cloud.intercom.entity;

/**
 * A request sent and not yet answered.
 */
public class PendingEvent {
    public int eventType;
    public long requestId;
}
