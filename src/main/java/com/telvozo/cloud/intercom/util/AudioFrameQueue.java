/*
 * Singleton holding received audio frames in an unbounded ConcurrentLinkedQueue, so threads add
 * and poll without locks; poll returns null when the queue is empty.
 */
package com.telvozo.cloud.intercom.util;

import com.telvozo.cloud.intercom.entity.MediaFrame;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Received audio frames waiting to be played, oldest first.
 */
public final class AudioFrameQueue {
    private static final AudioFrameQueue INSTANCE = new AudioFrameQueue();

    public final Queue<MediaFrame> queue = new ConcurrentLinkedQueue<>();

    private AudioFrameQueue() {
    }

    public static AudioFrameQueue getInstance() {
        return INSTANCE;
    }
}
