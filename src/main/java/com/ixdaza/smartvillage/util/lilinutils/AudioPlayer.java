/*
 * Plays sounds through one MediaPlayer shared by the whole process, created on the first
 * getInstance call. Each start stops the current sound, resets the player and prepares the new
 * source synchronously. The URI variant can loop and falls back to a valid device ringtone on
 * failure. The raw resource variant never loops.
 */
package com.ixdaza.smartvillage.util.lilinutils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

/**
 * @Title: AudioPlayer
 * @Package com.ixdaza.smartvillage.util.lilinutils
 *          播放声音的类
 */

public class AudioPlayer {
    private static AudioPlayer mInstance;
    /**
     * Static and created once, so a new start on any caller interrupts the previous sound.
     */
    private static MediaPlayer mMediaPlayer;
    private static MediaPlayer.OnCompletionListener mCompletionListener;
    private static MediaPlayer.OnErrorListener mErrorListener;
    private long mLastClock = 0;

    public static final synchronized AudioPlayer getInstance() {
        if (mInstance == null) {
            mInstance = new AudioPlayer();
            init();
        }
        return mInstance;
    }

    private static void init() {
        mCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                Log.d("audioplayer", "MediaPlayer onCompletion");
            }
        };
        mErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int arg1, int arg2) {
                Log.d("audioplayer", "MediaPlayer mp arg1=" + arg1 + "; arg2=" + arg2);
                // Reset returns the player to idle so a later start can set a new source;
                // returning false makes MediaPlayer also call the completion listener.
                mp.reset();
                return false;
            }
        };
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
    }

    private AudioPlayer() {
    }

    public boolean isPlaying() {
        if (mMediaPlayer.isPlaying()) {
            return true;
        } else {
            return false;
        }

    }

    public void stop() {
        // A paused or idle player is left untouched, and any exception from stop is swallowed.
        if (mMediaPlayer.isPlaying()) {
            try {
                mMediaPlayer.stop();
            } catch (Exception e) {
            }
        }
    }

    public void relase() {
        mMediaPlayer.stop();
        mMediaPlayer.release();
    }

    public void start(Context context, String uri, int streamType, boolean loop) {
        // A null uri returns before anything is stopped, so current playback continues.
        if (uri == null) {
            return;
        }
        try {
            // stop throws in states that do not allow it; catching it here lets the reset below
            // still run.
            mMediaPlayer.stop();
        } catch (Exception e) {
            Log.e("audioplayer", "stop " + e.toString());
        }
        try {
            Uri playUri = Uri.parse(uri);
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(streamType);
            mMediaPlayer.setDataSource(context, playUri);
            mMediaPlayer.prepare();
            mMediaPlayer.setLooping(loop);
            mMediaPlayer.start();
        } catch (Exception e) {
            Log.e("audioplayer", e.toString());
            // 播放失败时改用系统默认铃声
            Uri validRingtoneUri = RingtoneManager.getValidRingtoneUri(context);
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(streamType);
            try {
                mMediaPlayer.setDataSource(context, validRingtoneUri);
                mMediaPlayer.prepare();
                mMediaPlayer.setLooping(loop);
                mMediaPlayer.start();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void start(Context context, int ringId, int streamType) {
        AssetFileDescriptor fd = null;
        try {
            fd = context.getResources().openRawResourceFd(ringId);
            if (fd != null) {
                try {
                    mMediaPlayer.stop();
                } catch (Exception e) {
                    Log.e("audioplayer", "stop " + e.toString());
                }
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(streamType);
                // A raw resource is a slice of the app package, so the player reads it through the
                // descriptor's offset and length.
                mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                mMediaPlayer.prepare();
                mMediaPlayer.setLooping(false);
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            Log.e("audioplayer", e.toString());
        } finally {
            // The descriptor is closed on every path; closing it after setDataSource returns does
            // not stop playback.
            try {
                if (fd != null) {
                    fd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
