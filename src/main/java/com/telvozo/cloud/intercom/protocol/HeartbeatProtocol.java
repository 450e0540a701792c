/*
 * Singleton heartbeat message that only sets its command to CommandType.HEARTBEAT. It overrides
 * nothing, so the message is built by BaseProtocol's methods as they are.
 */
package com.telvozo.cloud.intercom.protocol;

import com.telvozo.cloud.intercom.base.BaseProtocol;
import com.telvozo.cloud.intercom.common.CommandType;

/**
 * @description 心跳报文协议
 */
public final class HeartbeatProtocol extends BaseProtocol {
	
	private HeartbeatProtocol() {
		command = CommandType.HEARTBEAT;
	}
	
	private static final class InstanceHolder {
		private static final HeartbeatProtocol instance = new HeartbeatProtocol();
	}
	
	public synchronized static HeartbeatProtocol getInstance() {
		return InstanceHolder.instance;
	}

}
