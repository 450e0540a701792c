/*
 * Collects incoming bytes in a shared static 2000-byte buffer and cuts them into protocol frames.
 * pushWan appends a chunk of bytes. pullWan calls pullSingleWan again and again until it returns
 * null. Each pullSingleWan call finds BaseProtocol.MAGIC, reads the frame length, parses the frame
 * and shifts the leftover bytes to the front of the buffer.
 */
package com.telvozo.cloud.intercom.util;

import com.telvozo.cloud.intercom.base.BaseProtocol;
import com.telvozo.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DataPackageUtils
{
	/**
	 * Number of valid bytes at the front of wanBuffer. pushWan raises it, and pullSingleWan lowers
	 * it or resets it to 0.
	 */
	static int usedLength;
	static byte[] wanBuffer = new byte[2000];
	static int pullUsedLength = 0;
	static byte[] pullBuffer = new byte[2000];

	public static final List<BaseProtocol> pullWan(){
		LogUtils.v("DataPkgUtils", "pullWan");

		List<BaseProtocol> protocols = new ArrayList<BaseProtocol>();
		// Stops at the first null. That covers both too few bytes and a frame that was removed but
		// failed to parse, so any frames left after a parse failure wait for the next pull.
		while(true){
			BaseProtocol pp = pullSingleWan();
			if(pp != null){
				protocols.add(pp);
			}else{
				break;
			}
		}
		LogUtils.i("DataPkgUtils", "pull get protocol list size = " + protocols.size());

		return protocols;
	}

	public static final void pushWan(byte[] data){
		LogUtils.v("DataPkgUtils", "pushWan");

		if(data == null){
			LogUtils.w("DataPkgUtils", "no data to push.");
			return;
		}else{
			DeviceInfoUtils.logBytes("DataPkgUtils", "pushData", data);
		}

		// A chunk longer than 2000 bytes is dropped; only a log line records it.
		if(data.length > 2000){
			LogUtils.v("DataPkgUtils", "data.length > BYTEBUFFER_SIZE");
		}else{
			
			// If the chunk does not fit after the bytes already held, all held bytes are discarded
			// and the chunk is written at offset 0. For example, 1500 bytes held plus a 600-byte
			// chunk leaves 600 bytes.
			if(data.length > 2000 - usedLength){
				LogUtils.v("DataPkgUtils", "data.length > BYTEBUFFER_SIZE - usedWan");
				usedLength = 0;
			}
			System.arraycopy(data, 0, wanBuffer, usedLength, data.length);
			LogUtils.v("DataPkgUtils", "usedWan before " + usedLength);
			usedLength += data.length;
			
			LogUtils.v("DataPkgUtils", "usedWan after " + usedLength);
		}
	}

	private static BaseProtocol pullSingleWan(){
		LogUtils.v("DataPkgUtils", "pullSingleWan");

		BaseProtocol result = null;
		byte[] usedData;
		int remainedLength;
		byte[] remainedData;

		try {
			LogUtils.v("DataPkgUtils", "used " + usedLength);
			
			if(usedLength <= 0){
				LogUtils.w("DataPkgUtils", "usedWan <=0 return pull.");
				usedLength = 0;
				return null;
			}else{
				usedData = new byte[usedLength];
				System.arraycopy(wanBuffer, 0, usedData, 0, usedLength);
				DeviceInfoUtils.logBytes("DataPkgUtils", "usedData", usedData);
			}

			// At least 36 bytes must be present before the header is examined.
			if(usedLength < 36){
				LogUtils.w("DataPkgUtils", "used = " + usedLength + ", < 36 not enough to pull.");
				return null;
			}else{

				//SYNC_HEADER
				{
					int start = 0;

					byte[] writeMagicData = new byte[3];

					// Slides a 3-byte window forward until it equals MAGIC. The loop leaves start
					// one past the match, which the decrement below corrects. If there is no
					// match, the whole buffer is discarded.
					while(!Arrays.equals(BaseProtocol.MAGIC, writeMagicData) && 
							(start <= (usedLength - 3))){
						System.arraycopy(wanBuffer, start, writeMagicData, 0, 3);
						start++;
					}
					if(!Arrays.equals(BaseProtocol.MAGIC, writeMagicData)){
						LogUtils.w("DataPkgUtils", "SYNC_HEADER not found");
						usedLength = 0;
						return null;
					}else{
						start--;
						remainedLength = usedLength - start;
						remainedData = new byte[remainedLength];
						System.arraycopy(wanBuffer, start, remainedData, 0, remainedLength);
					}
					// Moves the frame start to index 0, so the fixed offsets read below, such as
					// the length at 13, line up with the frame.
					if(start > 0){
						System.arraycopy(remainedData, 0, wanBuffer, 0, remainedLength);
						usedLength = remainedLength;
					}
				}

				if(remainedLength < 36){
					LogUtils.w("DataPkgUtils", "remained = " + remainedLength + ", < 36 not enough to pull.");
					return null;
				}else{
					//Dwlength
					{
						int protocolDataLength;

						byte[] protocolDataLengthData = new byte[4];
						// The frame length is a little-endian int in bytes 13 to 16. It counts the
						// whole frame, starting from the magic.
						System.arraycopy(wanBuffer, 13, 
								protocolDataLengthData, 0, 4);
						protocolDataLength = ByteUtils.readLittleEndianInt(protocolDataLengthData);
						LogUtils.i("DataPkgUtils", "protocolDataLength " + (protocolDataLength));

						// The frame is not complete yet, so the buffer is left as it is for a
						// later push to finish. A negative length throws when the array is
						// allocated and is caught below, which also returns null.
						if(protocolDataLength > usedLength){
							LogUtils.w("DataPkgUtils", "protocol.length " + protocolDataLength + ", remained " + usedLength + ", not enough.");
							return null;
						}else{
							byte[] protocolData = new byte[protocolDataLength];
							LogUtils.i("DataPkgUtils", "protocol.length " + protocolDataLength);
							System.arraycopy(wanBuffer, 0, protocolData, 0, protocolDataLength);
							result = BaseProtocol.parse(protocolData);
							if(result == null){
								LogUtils.w("DataPkgUtils", "BaseProtocol.parse get null");
								// On a parse failure only 36 bytes are skipped, so the next call
								// searches again for the following magic.
								protocolDataLength = 36;
							}

							remainedLength = usedLength - protocolDataLength;
							LogUtils.i("DataPkgUtils", "remainedLength " + remainedLength);
							// Example: with 100 bytes held and a 60-byte frame, bytes 60 to 99
							// move to the front and usedLength becomes 40.
							if(remainedLength > 0){
								remainedData = new byte[remainedLength];
								System.arraycopy(wanBuffer, protocolDataLength, remainedData, 0, remainedLength);
								System.arraycopy(remainedData, 0, wanBuffer, 0, remainedLength);
								
								usedLength = remainedLength;
							}else{
								usedLength = 0;
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}

		return result;
	}

}
