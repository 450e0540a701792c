/*
 * Handles the peer's negative reply while a call is connecting: it logs the event, stops timer A2,
 * then calls notifyAnswer(2). No field of the event is read except when it is logged.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.core.utils.LogUtils;

/**
 * @description 响铃呼叫状态下对端忙音事件
 */
public final class ConnectingAckNoEvent implements EventHandler {
	
	private final String eventName = "ConnectingAckNoEvent";

	@Override
	public void eventHandle(EventInfo event) {

		LogUtils.i(eventName, "eventHandle(): event info -> " + event);
		
		CallManager.getInstance().stopTimerA2();
		//通知开始播放忙音
		CallManager.getInstance().notifyAnswer(2);
	}

}
