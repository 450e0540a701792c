/*
 * Handles a ring event: it sets the call manager's send state to 4, starts a timer on it with a
 * 10000 argument, and builds a key=value text block that it logs and queues as an io-control
 * message of type 258 through the client manager. The block holds the caller, the callee, the RID,
 * two audio codec lines and the back channel.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

public final class RingHookHandler implements EventHandler {

	private final String tag = "RingHookEvent";

	@Override
	public final void eventHandle(EventInfo ei) {
		LogUtils.i(tag, "eventHandle(): event info -> " + ei);

		CallManager.getInstance().sendState = 4;
		// 启动定时器
		CallManager.getInstance().startTimerA2(10000);
		// Every line of the block ends with a newline, the last one included. The same string is
		// logged at error level and then sent.
		StringBuffer sb = new StringBuffer();
		sb.append("From=" + ei.from);
		sb.append("\n");
		sb.append("To=" + ei.to);
		sb.append("\n");
		sb.append("RID=" + ei.rid);
		sb.append("\n");
		sb.append("Audio=AMR/8000");
		sb.append("\n");
		sb.append("Audio=PCMA/8000");
		sb.append("\n");
		sb.append("AudioBackChannel=" + (ei.channel));
		sb.append("\n");
		LogUtils.e(tag, sb.toString());
		String ioCtrlData = sb.toString();
		ClientManager.getInstance();
		ClientManager.queueIoCtrl((short) 258, ioCtrlData);
		LogUtils.i(tag, "eventHandle(): result = 0");
	}
}
