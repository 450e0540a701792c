/*
 * Shared setup for the recorders. The constructor fixes the frame size, the output folder and a
 * reusable frame buffer. Subclasses find an encoder with selectCodec, pick its input layout with
 * selectColorFormat, and convert each camera frame with NV21toI420SemiPlanar before queuing it.
 * They also set fileName and supply encodeFrame and close.
 */
package com.obtedor.lib.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.io.File;

/**
 * Base of the H.264 recorders: frame size, codec lookup, NV21 conversion and the output file.
 */
@SuppressLint("NewApi")
public abstract class BaseVideoEncoder {
	/**
	 * 2 Mbit/s, in the bits per second that MediaFormat.KEY_BIT_RATE expects.
	 */
	protected static final int BIT_RATE = 2000000;

	/** Folder of the recordings, ending with a separator: saveDir, else the app's files folder. */
	protected final String FILE_NAME_BASE;
	protected MediaCodec mMediaCodec;
	protected final int mWidth;
	protected final int mHeight;
	/** One frame in the encoder's layout (YUV 4:2:0, 12 bits per pixel). */
	protected final byte[] mFrameData;
	protected String fileName;

	public BaseVideoEncoder(Context context, int width, int height, String saveDir) {
		mWidth = width;
		mHeight = height;
		// Luma takes one byte per pixel and chroma half that in all, e.g. 640x480 needs 307200 +
		// 153600 = 460800 bytes.
		mFrameData = new byte[width * height * 3 / 2];
		String dir = saveDir != null ? saveDir : context.getFilesDir().getPath();
		// Adds a separator only when it is missing, so subclasses can append a bare file name.
		FILE_NAME_BASE = dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	public abstract void encodeFrame(byte[] input);

	public abstract void close();

	public String getSavedFileName() {
		return fileName;
	}

	/** The first encoder for the MIME type, or null when there is none. */
	protected static MediaCodecInfo selectCodec(String mimeType) {
		// Skips decoders, compares MIME types ignoring case, and lets list order decide which
		// encoder wins.
		for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if (!info.isEncoder()) {
				continue;
			}
			for (String type : info.getSupportedTypes()) {
				if (type.equalsIgnoreCase(mimeType)) {
					return info;
				}
			}
		}
		return null;
	}

	/** The codec's semi-planar YUV 4:2:0 input format if listed, else its first YUV 4:2:0 one, semi-planar by default. */
	protected static int selectColorFormat(MediaCodecInfo codecInfo, String mimeType) {
		for (int format : codecInfo.getCapabilitiesForType(mimeType).colorFormats) {
			if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
				return format;
			}
		}
		// The first pass has already ruled out semi-planar, so this pass in effect returns the
		// planar format when it is listed.
		for (int format : codecInfo.getCapabilitiesForType(mimeType).colorFormats) {
			if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
					|| format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
				return format;
			}
		}
		return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
	}

	/** Camera NV21 (Y, then V/U pairs) to semi-planar I420 (Y, then U/V pairs). */
	protected static void NV21toI420SemiPlanar(byte[] nv21, byte[] i420sp, int width, int height) {
		int ySize = width * height;
		System.arraycopy(nv21, 0, i420sp, 0, ySize);
		// Y is copied as is, then each chroma byte pair swaps, e.g. a 4x2 frame has Y at 0..7 and
		// pairs at 8-9 and 10-11, turning NV21's V,U into U,V.
		for (int i = ySize; i + 1 < ySize * 3 / 2; i += 2) {
			i420sp[i] = nv21[i + 1];
			i420sp[i + 1] = nv21[i];
		}
	}
}
