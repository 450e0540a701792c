/*
 * Handles a no-answer reply during a call with the same steps as StreamRunningAckBusyEvent, except
 * that a request is answered with code 274. Timer A2 is stopped first. For non-request events,
 * type 3 sets sendState to 6 and sends command 272, and types 4, 5, 6 and 8 call notify methods
 * with result 2.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * 通话呼叫状态下对端无应答事件
 */
public final class StreamRunningAckNoEvent implements EventHandler {

	//protocol event name
	private final String eventName = "StreamRunningAckNoEvent";

	@Override
	public void eventHandle(EventInfo event) {

		LogUtils.i(eventName, "eventHandle(): event info -> " + event);
		
		CallManager.getInstance().stopTimerA2();
		CallManager.getInstance().stopTimerA2();
		
		if (event.isRequest) {	//请求方
			// from and to are passed in the order received, not swapped as in
			// StreamRunningCancelEvent's reply branch.
			String sendSdpParam = CallManager.getInstance().wrapNormalSdp2(event.from, event.to, event.rid);
			ClientManager.getInstance().queueIoCtrl((short) 274, sendSdpParam);
			LogUtils.i(eventName, "eventHandle(): result = 0");
		} else {	//接收方
			// Types not tested here, such as 7, only leave the timer stopped.
			if (event.eventType == 3) {
				CallManager.getInstance().sendState = 6;
				CallManager.getInstance().sendCommand(272);
			} else if (event.eventType == 4) {
				//通知开门失败
				CallManager.getInstance().notifyOpen(2);
			} else if (event.eventType == 5) {
				//通知开启视频流失败
				CallManager.getInstance().notifyOpenVideo(2);
			} else if (event.eventType == 6) {
				CallManager.getInstance().notifyCloseVideo(2);
			} else if (event.eventType == 8) {
				CallManager.getInstance().notifyReconnect(2);
			}
		}

	}

}
