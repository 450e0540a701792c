/*
 * Answers a heartbeat during a call. For a request event it starts timer A2 with 10000, builds an
 * SDP from from, to and rid, and queues it with code 293. Other events are only logged, and timer
 * A2 is left as it was.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * 通话呼叫状态下心跳事件
 */
public final class StreamRunningAliveEvent implements EventHandler {

	//protocol event name
	private final String eventName = "StreamRunningAliveEvent";
	
	@Override
	public void eventHandle(EventInfo event) {
		
		LogUtils.i(eventName, "eventHandle(): event info -> " + event);
		
		if (event.isRequest) {
			CallManager.getInstance().startTimerA2(10000);
			String sendSdpParam = CallManager.getInstance().wrapNormalSdp2(event.from, event.to, event.rid);
			ClientManager.getInstance().queueIoCtrl((short) 293, sendSdpParam);
			LogUtils.i(eventName, "eventHandle(): result = 0");
		}
	}

}
