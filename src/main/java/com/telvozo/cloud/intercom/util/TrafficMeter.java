/*
 * Singleton storing the last traffic reading and its time, with a helper that converts a uid's
 * received bytes since boot into whole kilobytes.
 */
package com.telvozo.cloud.intercom.util;

import android.net.TrafficStats;

/**
 * Last reading of this app's network traffic, for the download speed.
 */
public final class TrafficMeter {
    private static final TrafficMeter INSTANCE = new TrafficMeter();

    /** Kilobytes received at lastTime (milliseconds). */
    public long lastTraffic;
    public long lastTime;

    private TrafficMeter() {
    }

    public static TrafficMeter getInstance() {
        return INSTANCE;
    }

    /** Kilobytes received by the app with this uid since boot; 0 where the count is unsupported. */
    public static long getUidTraffic(int uid) {
        long bytes = TrafficStats.getUidRxBytes(uid);
        // TrafficStats.UNSUPPORTED is -1 and becomes 0 here; integer division drops the remainder,
        // so 1023 bytes read as 0 KB.
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes / 1024;
    }
}
