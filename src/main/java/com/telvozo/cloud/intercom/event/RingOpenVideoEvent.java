/*
 * Requests the video stream while ringing. It wraps from, to and rid into an SDP string, starts
 * timer A2 with 10000 and queues the string with code 288. StreamRunningOpenVideoEvent runs the
 * same steps during a call.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * @description 响铃状态下开启视频流
 */
public final class RingOpenVideoEvent implements EventHandler {
	
	private final String eventName = "RingOpenVideoEvent";
	@Override
	public void eventHandle(EventInfo event) {
		LogUtils.i(eventName, "eventHandle(): event info -> " + event);
		
		String sendSdpParam = CallManager.getInstance().wrapNormalSdp2(event.from, event.to, event.rid);
		CallManager.getInstance().startTimerA2(10000);
		ClientManager.getInstance().queueIoCtrl((short) 288, sendSdpParam);
		LogUtils.i(eventName, "eventHandle(): result = 0");
	}

}
