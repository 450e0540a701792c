/*
 * Handles link reconnection during a call with the same steps as RingReconnectEvent. Timer A2 is
 * stopped, and only a request builds a reconnect SDP including cid and deviceMark, restarts the
 * timer with 10000 and queues code 260.
 */
package com.telvozo.cloud.intercom.event;

import android.annotation.SuppressLint;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * 通话呼叫状态下链路重连事件
 */
public final class StreamRunningReconnectEvent implements EventHandler {

	//protocol event name
	private final String eventName = "StreamRunningReconnectEvent";

	/**
	 * Silences the Android lint check for log tags longer than 23 characters; this tag has 27.
	 */
	@SuppressLint("LongLogTag")
	@Override
	public void eventHandle(EventInfo event) {
		
		LogUtils.i(eventName, "eventHandle(): event info -> " + event);
		
		CallManager.getInstance().stopTimerA2();
		if (event.isRequest) {
			String sendSdpParam = CallManager.getInstance().wrapReconnectSdp2(event.from, event.to, event.rid, event.cid, event.deviceMark);
			CallManager.getInstance().startTimerA2(10000);
			ClientManager.getInstance().queueIoCtrl((short) 260, sendSdpParam);
			LogUtils.i(eventName, "eventHandle(): result = 0");
		}
	}

}
