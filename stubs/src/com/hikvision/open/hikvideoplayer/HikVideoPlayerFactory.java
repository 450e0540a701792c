// Stand-in for the Hikvision video-player SDK: no camera can be reached from here, so playback
// never starts and nothing can be captured or recorded.
package com.hikvision.open.hikvideoplayer;

import android.graphics.SurfaceTexture;
import android.text.TextUtils;

public final class HikVideoPlayerFactory {
    /** The preview URL is empty. */
    public static final int ERROR_INVALID_URL = 0x01;
    /** The stream server or camera could not be reached. */
    public static final int ERROR_NOT_REACHED = 0x02;
    /** Nothing is playing. */
    public static final int ERROR_NOT_PLAYING = 0x03;

    private HikVideoPlayerFactory() {
    }

    public static HikVideoPlayer provideHikVideoPlayer() {
        return new HikVideoPlayer() {
            private int lastError;

            @Override
            public void setSurfaceTexture(SurfaceTexture texture) {
            }

            @Override
            public boolean startRealPlay(String url, HikVideoPlayerCallback callback) {
                lastError = TextUtils.isEmpty(url) ? ERROR_INVALID_URL : ERROR_NOT_REACHED;
                return false;
            }

            @Override
            public boolean stopPlay() {
                return true;
            }

            @Override
            public boolean capturePicture(String path) {
                lastError = ERROR_NOT_PLAYING;
                return false;
            }

            @Override
            public boolean startRecord(String path) {
                lastError = ERROR_NOT_PLAYING;
                return false;
            }

            @Override
            public boolean stopRecord() {
                return true;
            }

            @Override
            public int getLastError() {
                return lastError;
            }
        };
    }
}
