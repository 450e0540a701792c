/*
 * Configures an H.264 encoder at the base's frame size, 2 Mbit/s and 25 frames per second. Each
 * frame is converted and queued, then all ready output is drained straight into the file. close
 * stops the codec and closes the file. After close, or when the constructor failed, encodeFrame
 * does nothing.
 */
package com.obtedor.lib.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The recorder for API 16-17, which have no MediaMuxer: camera frames are encoded to H.264 and
 * written as a raw stream (Annex B) to FILE_NAME_BASE + "alive.h264".
 */
@SuppressLint("NewApi")
public class VideoEncoderFromSurface extends BaseVideoEncoder {
	private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
	private FileOutputStream mOutput;

	public VideoEncoderFromSurface(Context context, int width, int height, String saveDir) {
		super(context, width, height, saveDir);
		// The name is set before the codec search, so getSavedFileName gives a path even when no
		// encoder exists and nothing is written.
		fileName = FILE_NAME_BASE + "alive.h264";
		MediaCodecInfo codecInfo = selectCodec("video/avc");
		if (codecInfo == null) {
			return;
		}
		MediaFormat format = MediaFormat.createVideoFormat("video/avc", mWidth, mHeight);
		format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, selectColorFormat(codecInfo, "video/avc"));
		// KEY_I_FRAME_INTERVAL is in seconds, so a key frame is asked for every 25 seconds.
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 25);
		try {
			mOutput = new FileOutputStream(fileName);
			mMediaCodec = MediaCodec.createByCodecName(codecInfo.getName());
			mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			mMediaCodec.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// close leaves the codec null, which turns every later encodeFrame into a no-op.
			close();
		}
	}

	@Override
	public void encodeFrame(byte[] input) {
		if (mMediaCodec == null) {
			return;
		}
		// input must hold a full NV21 frame of the same size, at least mFrameData.length bytes.
		NV21toI420SemiPlanar(input, mFrameData, mWidth, mHeight);
		int inputId = mMediaCodec.dequeueInputBuffer(10000L);
		// With no input buffer free within 10 ms the frame is dropped, but ready output is still
		// drained below.
		if (inputId >= 0) {
			ByteBuffer inputBuffer = mMediaCodec.getInputBuffers()[inputId];
			inputBuffer.clear();
			inputBuffer.put(mFrameData);
			// nanoTime / 1000 gives the presentation time in the microseconds MediaCodec expects.
			mMediaCodec.queueInputBuffer(inputId, 0, mFrameData.length, System.nanoTime() / 1000, 0);
		}
		ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
		int outputId;
		// The stream keeps the codec config (SPS, PPS) so that it can be played from the start.
		while ((outputId = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
			// Other negative results, such as a format change, are neither written nor end the
			// loop.
			if (outputId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				outputBuffers = mMediaCodec.getOutputBuffers();
			} else if (outputId >= 0) {
				byte[] chunk = new byte[mBufferInfo.size];
				ByteBuffer out = outputBuffers[outputId];
				out.position(mBufferInfo.offset);
				out.get(chunk);
				// The bytes are copied out before the buffer is released, because a released
				// buffer goes back to the codec.
				mMediaCodec.releaseOutputBuffer(outputId, false);
				try {
					mOutput.write(chunk);
				} catch (IOException e) {
					// A failed write loses only that chunk; encoding carries on.
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void close() {
		if (mMediaCodec != null) {
			try {
				mMediaCodec.stop();
				mMediaCodec.release();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaCodec = null;
		}
		if (mOutput != null) {
			try {
				mOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mOutput = null;
		}
	}
}
