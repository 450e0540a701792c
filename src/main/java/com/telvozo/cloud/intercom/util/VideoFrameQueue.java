/*
 * Singleton holding received video frames. pull polls the oldest frame and, when
 * DeviceInfoUtils.isKeyFrame accepts it, records it in lastKeyFrame, which
 * IntercomManager.snapShot writes out.
 */
package com.telvozo.cloud.intercom.util;

import com.telvozo.cloud.intercom.entity.MediaFrame;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Received video frames waiting to be decoded, oldest first. The newest key frame handed out is
 * kept for snapshots.
 */
public final class VideoFrameQueue {
    private static final VideoFrameQueue INSTANCE = new VideoFrameQueue();

    public final Queue<MediaFrame> queue = new ConcurrentLinkedQueue<>();
    /**
     * volatile, so a snapshot on another thread sees the frame last stored by the thread calling
     * pull; frames taken straight from queue never update it.
     */
    public volatile MediaFrame lastKeyFrame;

    private VideoFrameQueue() {
    }

    public static VideoFrameQueue getInstance() {
        return INSTANCE;
    }

    /** The oldest frame, or null when none waits. */
    public MediaFrame pull() {
        MediaFrame frame = queue.poll();
        if (frame != null && DeviceInfoUtils.isKeyFrame(frame.data)) {
            lastKeyFrame = frame;
        }
        return frame;
    }
}
