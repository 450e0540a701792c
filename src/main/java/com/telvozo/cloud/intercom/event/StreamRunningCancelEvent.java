/*
 * Handles cancelling a call, after timer A2 is stopped. A request sets sendState to 6, starts the
 * timer with 100 and queues code 261. A non-request event queues code 272, then sets sendState to
 * 6 and sends command 272.
 */
package com.telvozo.cloud.intercom.event;

import android.annotation.SuppressLint;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * 通话呼叫状态下取消呼叫事件
 */
public final class StreamRunningCancelEvent implements EventHandler {

	//protocol event name
	private final String eventName = "StreamRunningCancelEvent";
	
	/**
	 * Silences the Android lint check for log tags longer than 23 characters; this tag has 24.
	 */
	@SuppressLint("LongLogTag")
	@Override
	public void eventHandle(EventInfo event) {
		LogUtils.i(eventName, "eventHandle(): event info -> " + event);
		
		CallManager.getInstance().stopTimerA2();
		if (event.isRequest) {
			LogUtils.i(eventName, "eventHandle(): request");
			CallManager.getInstance().sendState = 6;
			CallManager.getInstance().startTimerA2(100);

			String sendSdpParam = CallManager.getInstance().wrapNormalSdp2(event.from, event.to, event.rid);
			LogUtils.i(eventName, "eventHandle(): sdp = " + sendSdpParam);
			ClientManager.getInstance().queueIoCtrl((short) 261, sendSdpParam);
			LogUtils.i(eventName, "StreamCancelRet:0");
		} else {
			LogUtils.i(eventName, "eventHandle(): ack");
			// from and to are swapped relative to the request branch, so the event's receiver goes
			// in the sender position of this SDP.
			String sendSdpParam = CallManager.getInstance().wrapNormalSdp2(event.to, event.from, event.rid);
			ClientManager.getInstance().queueIoCtrl((short) 272, sendSdpParam);
			CallManager.getInstance().sendState = 6;
			CallManager.getInstance().sendCommand(272);
		}

	}

}
