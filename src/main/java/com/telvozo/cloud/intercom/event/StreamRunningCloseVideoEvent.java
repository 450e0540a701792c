/*
 * Stops the video stream during a call. It wraps from, to and rid into an SDP string, starts timer
 * A2 with 10000 and queues the string with code 289. isRequest is not checked.
 */
package com.telvozo.cloud.intercom.event;

import android.annotation.SuppressLint;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * 通话呼叫状态下停止发送视频流事件
 */
public final class StreamRunningCloseVideoEvent implements EventHandler {

	//protocol event name
	private final String eventName = "StreamRunningCloseVideoEvent";

	/**
	 * Silences the Android lint check for log tags longer than 23 characters; this tag has 28.
	 */
	@SuppressLint("LongLogTag")
	@Override
	public void eventHandle(EventInfo event) {
		LogUtils.i(eventName, "eventHandle(): event info -> " + event);

		String sendSdpParam = CallManager.getInstance().wrapNormalSdp2(event.from, event.to, event.rid);
		CallManager.getInstance().startTimerA2(10000);
		ClientManager.getInstance().queueIoCtrl((short) 289, sendSdpParam);
		LogUtils.i(eventName, "eventHandle(): result = 0");
	
	}

}
