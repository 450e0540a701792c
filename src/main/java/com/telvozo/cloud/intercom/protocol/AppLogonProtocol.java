/*
 * Builds the logon message body from a fixed-length user name and password. Both are set as fields
 * on the shared singleton and must be in place before buildBody is called.
 */
package com.telvozo.cloud.intercom.protocol;

import com.telvozo.cloud.intercom.base.BaseProtocol;
import com.telvozo.cloud.intercom.common.CommandType;
import com.telvozo.core.utils.LogUtils;

import java.nio.ByteBuffer;

/**
 * @description Android客户端连接服务器协议
 */
public final class AppLogonProtocol extends BaseProtocol {
	
	/**
	 * 用户名，20字节
	 */
	public byte[] appUser;
	/**
	 * 密码，32字节
	 */
	public byte[] appPwd;
	
	private AppLogonProtocol() {
		command = CommandType.APP_LOGON;
	}
	
	private static final class InstanceHolder {
		private static final AppLogonProtocol instance = new AppLogonProtocol();
	}
	public synchronized static AppLogonProtocol getInstance() {
		return InstanceHolder.instance;
	}
	
	@Override
	public boolean buildBody() {
		// A null or wrong-length field returns false and leaves body as it was. For example, a
		// 19-byte appUser is rejected, not padded.
		if (null == appUser || appUser.length != 20) {
            LogUtils.e("AppLogonProtocol", "field 'appUser' invalid.");
            return false;
		} else if (null == appPwd || appPwd.length != 32) {
            LogUtils.e("AppLogonProtocol", "field 'appPwd' invalid.");
            return false;
		}
		
		// 52 bytes = 20 of user followed by 32 of password, so the buffer is filled exactly, with
		// no length prefix.
		ByteBuffer buf = ByteBuffer.allocate(52);
		buf.put(appUser);
		buf.put(appPwd);
		body = buf.array();
		return true;
	}

}
