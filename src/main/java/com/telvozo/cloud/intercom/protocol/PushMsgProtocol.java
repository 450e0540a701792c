/*
 * Builds a push-message request whose body is the single byte 0x01. Its header carries the 4-byte
 * session id set in bSessionId2 on the shared singleton. buildHead reads body.length for the
 * length field, so buildBody must run first. buildWithFlag sets the encryption flag, then asks
 * BaseProtocol for the full request bytes.
 */
package com.telvozo.cloud.intercom.protocol;

import com.telvozo.cloud.intercom.base.BaseProtocol;
import com.telvozo.cloud.intercom.common.CommandType;
import com.telvozo.cloud.intercom.util.ByteUtils;
import com.telvozo.core.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * @description 消息推送协议
 */
public final class PushMsgProtocol extends BaseProtocol {
	
	/**
	 * 会话ID，4字节
	 */
	public byte[] bSessionId2;
	
	private PushMsgProtocol() {
		command = CommandType.PUSH_MSG;
	}
	
	private static final class InstanceHolder {
		private static final PushMsgProtocol instance = new PushMsgProtocol();
	}
	public synchronized static PushMsgProtocol getInstance() {
		return InstanceHolder.instance;
	}
	
	@Override
	public boolean buildBody() {
		body = new byte[1];
		body[0] = 0x01;
		return true;
	}
	
	/**
	 * @description 组装消息头
	 * @param bTransId 语音客户端transId
	 * @param bCommID 语音客户端commId
	 * @return 成功/失败
	 */
	@Override
	public synchronized boolean buildHead(byte[] bTransId, byte[] bCommID) {
		// Anything other than exactly 4 session-id bytes returns false and leaves header as it
		// was.
		if (bSessionId2 == null || bSessionId2.length != 4) {
            LogUtils.e("PushMsgProtocol", "bSessionId invalid, cancel.");
            return false;
		}
		
		// Every put below must fit within headLength, or ByteBuffer throws
		// BufferOverflowException.
		ByteBuffer buf = ByteBuffer.allocate(headLength);
		
		buf.put(MAGIC);
		buf.put(protocolVersion);
		buf.put(command);
		buf.put(bSessionId2);
		buf.put(encryptFlag);
		buf.put(option);
		// Total message length, in little-endian order. With the one-byte body it is headLength +
		// tailLength + 1.
		buf.put(ByteUtils.intToBytes(headLength + tailLength + body.length, ByteOrder.LITTLE_ENDIAN));
		buf.put(bTransId);
		buf.put(bCommID);

		header = buf.array();
		return true;
	}
	
	/**
	 * @description 获取完整的字节流数据
	 * @param bTransId 语音客户端transId
	 * @param bCommID 语音客户端commId
	 * @return 加密字节流数据
	 */
	public byte[] buildWithFlag(byte[] bTransId, byte[] bCommID) {
		// Set before delegating, so getRequestData runs with encryptFlag already 1; this method
		// does not reset it.
		encryptFlag = 1;
		return super.getRequestData(bTransId, bCommID);
	}

}
