// Stand-in for the Hikvision video-player SDK: plays a camera's stream.
package com.hikvision.open.hikvideoplayer;

import android.graphics.SurfaceTexture;

public interface HikVideoPlayer {
    void setSurfaceTexture(SurfaceTexture texture);

    /** False when playback could not start; getLastError() then says why. */
    boolean startRealPlay(String url, HikVideoPlayerCallback callback);

    boolean stopPlay();

    boolean capturePicture(String path);

    boolean startRecord(String path);

    boolean stopRecord();

    int getLastError();
}
