/*
 * Sends a door-open request during a call. The SDP built from from, to and rid is queued with code
 * 290 after timer A2 is started with 10000. The steps match RingOpenDoorEvent exactly, so the
 * ringing and in-call states send the same command.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * 通话呼叫状态下开门事件
 */
public final class StreamRunningOpenDoorEvent implements EventHandler {
	
	//protocol event name
	private final String eventName = "StreamRunningOpenDoorEvent";
	
	@Override
	public void eventHandle(EventInfo event) {
		LogUtils.i(eventName, "eventHandle(): event info -> " + event);

		String sendSdpParam = CallManager.getInstance().wrapNormalSdp2(event.from, event.to, event.rid);
		CallManager.getInstance().startTimerA2(10000);
		ClientManager.getInstance().queueIoCtrl((short) 290, sendSdpParam);
		LogUtils.i(eventName, "eventHandle(): result = 0");
	}
	
}
