/*
 * Mutable holder of frame bytes, frame number and timestamp, unset by default.
 */
package com.telvozo.cloud.intercom.entity;

/**
 * One received audio or video frame.
 */
public class MediaFrame {
    public byte[] data;
    public int frameNumber;
    /** Milliseconds, from the frame header. */
    public int timestamp;
}
