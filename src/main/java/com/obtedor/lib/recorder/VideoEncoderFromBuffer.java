/*
 * Encodes camera preview frames into an H.264 ("video/avc") track and writes it to an MP4 file
 * through MediaMuxer. The constructor picks an AVC encoder and configures it for byte-buffer input
 * at 25 frames per second. It then opens the muxer on the output file. Each encodeFrame call
 * converts one NV21 frame into mFrameData, queues it to the encoder, then drains ready output into
 * the muxer. The muxer track is added and started lazily, either on a format-change status or on
 * the first data sample. close stops and releases the codec, then stops the muxer if it was
 * started.
 */
package com.obtedor.lib.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * video录制类，使用MediaCodec从摄像头获取buffer编码成MP4文件
 */
@SuppressLint("NewApi")
public class VideoEncoderFromBuffer extends BaseVideoEncoder {

	/**
	 * Created in the constructor, or in encodeFrame if that failed; close sets it back to null.
	 */
	private MediaMuxer mMuxer; // API要求18及以上
	/**
	 * Index returned by addTrack; it is -1 until the muxer has been started.
	 */
	private int mTrackIndex = -1;
	/**
	 * Keeps addTrack and start from running twice, and tells close whether the muxer needs
	 * stopping.
	 */
	private boolean mMuxerStarted;
	private long mStartTime = 0;

	/**
	 * Reused by every dequeueOutputBuffer call; it holds the offset, size and flags of the current
	 * output buffer.
	 */
	private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();


	public VideoEncoderFromBuffer(Context context, int width, int height) {
		this(context, width, height, null);
	}

	@SuppressLint("NewApi")
	public VideoEncoderFromBuffer(Context context, int width, int height,
			String saveDir) {
		super(context, width, height, saveDir);
		MediaCodecInfo codecInfo = selectCodec("video/avc");
		// Without an AVC encoder, the constructor stops here, before any codec or muxer is
		// created.
		if (codecInfo == null) {
			return;
		}
		// 创建imag formate
		MediaFormat format = MediaFormat.createVideoFormat("video/avc", mWidth,
				mHeight);
		
		
		format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
				selectColorFormat(codecInfo, "video/avc"));
		// This key is in seconds, so at 25 fps a key frame comes every 625 frames.
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 25);
		try {
			mMediaCodec = MediaCodec.createByCodecName(codecInfo.getName());
			// There is no surface and no crypto, because input arrives in the byte buffers filled
			// by encodeFrame.
			mMediaCodec.configure(format, null, null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);
			mMediaCodec.start();
		} catch (IOException e) {
			e.printStackTrace();
		}

		fileName = FILE_NAME_BASE + "alive.mp4";
		
		try {
			mStartTime = System.nanoTime();
			mMuxer = new MediaMuxer(fileName,
					MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTrackIndex = -1;
		mMuxerStarted = false;
	}

	@Override
	public void encodeFrame(byte[] input) throws IllegalStateException {
		if (mMediaCodec == null) {
			return;
		}
		
		// If the muxer could not be created earlier, this call retries and drops the current
		// frame.
		if (mMuxer==null) {
			try {
				mMuxer = new MediaMuxer(fileName,
						MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		
		NV21toI420SemiPlanar(input, mFrameData, mWidth, mHeight);
		
		ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
		ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
		// 编码
		int inputBufferId = -1;
		try {
			// Waits up to 10 ms (10000 µs) for a free input buffer; an IllegalStateException from
			// a stopped codec drops the frame.
			inputBufferId = mMediaCodec.dequeueInputBuffer(10000L);
		} catch (IllegalStateException tmpE) {
			return;
		}
		// A negative id means no buffer freed up in time, so the frame is lost, but pending output
		// is still drained below.
		if (inputBufferId >= 0) {

			// fill inputBuffers[inputBufferId] with valid data
			long computePresentationTime = (System.nanoTime() - mStartTime) / 1000;
			ByteBuffer inputBuffer = inputBuffers[inputBufferId];
			inputBuffer.clear();
			inputBuffer.put(mFrameData);
			mMediaCodec.queueInputBuffer(inputBufferId, 0, mFrameData.length,
					System.nanoTime() / 1000, 0);

		}

		int outputBufferId = mMediaCodec.dequeueOutputBuffer(mBufferInfo,
				10000L);
		// Any negative id, including the format-changed and buffers-changed statuses, ends the
		// loop at the bottom check, so the remaining output waits for the next encodeFrame call.
		while (true) {
			if (outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
				// 暂无可用的输出
				break;
			} else if (outputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				// 这个api21中一般不会调用
				outputBuffers = mMediaCodec.getOutputBuffers();
			} else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// 编码器输出格式确定后添加轨道并启动muxer
				MediaFormat newFormat = mMediaCodec.getOutputFormat();
				mTrackIndex = mMuxer.addTrack(newFormat);
				mMuxer.start();
				mMuxerStarted = true;
			} else if (outputBufferId < 0) {
				// ignore
			} else {
				ByteBuffer outputBuffer = outputBuffers[outputBufferId];
				if (outputBuffer == null) {
					throw new RuntimeException("encoderOutputBuffer "
							+ outputBufferId + " was null");
				}
				if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					// The codec config data was pulled out and fed to the
					// muxer
					// when we got
					// the INFO_OUTPUT_FORMAT_CHANGED status. Ignore it.
					mBufferInfo.size = 0;
				}

				if (mBufferInfo.size != 0) {
					// Covers data arriving before a format-change status; addTrack must come
					// before start, and both before writeSampleData.
					if (!mMuxerStarted) {
						MediaFormat newFormat = mMediaCodec.getOutputFormat();
						mTrackIndex = mMuxer.addTrack(newFormat);
						mMuxer.start();
						mMuxerStarted = true;
					}
					// Narrows the buffer to the valid region, so exactly size bytes starting at
					// offset are written.
					outputBuffer.position(mBufferInfo.offset);
					outputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
					mMuxer.writeSampleData(mTrackIndex, outputBuffer,
							mBufferInfo);
				}

				try {
					mMediaCodec.releaseOutputBuffer(outputBufferId, false);
					outputBufferId = mMediaCodec.dequeueOutputBuffer(
							mBufferInfo, 10000L);
				} catch (IllegalStateException tmpE) {

					break;
				}
			}
			if (outputBufferId < 0) {
				break;
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void close() {
		// Nulling the codec makes encodeFrame return at once and turns a second close into a
		// no-op.
		if (mMediaCodec != null) {
			try {
				mMediaCodec.stop();
				mMediaCodec.release();
				mMediaCodec = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mMuxer != null) {
			try {
				// MediaMuxer.stop throws on a muxer that was never started, so both calls depend
				// on the flag.
				if (mMuxerStarted) {
					mMuxer.stop();
					mMuxer.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMuxer = null;
		}
	}
}
