/*
 * Handles a timeout while ringing. It stops timer A2, then acts on event.eventType. Types 4, 5 and
 * 6 call the matching notify method with 3. Type 7 reports a network error and sends 261, but only
 * when video isn't ok. Type 9 starts the timer with 0 and hangs up. Every other type sets
 * sendState to 6 and sends command 272.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * @description 响铃呼叫状态下超时事件
 */
public final class RingTimeOutEvent implements EventHandler {
	
	private final String eventName = "RingTimeOutEvent";
	
	@Override
	public void eventHandle(EventInfo event) {
		
		LogUtils.i(eventName, "eventHandle(): event info -> " + event);
		
		CallManager.getInstance().stopTimerA2();
		switch (event.eventType) {
		case 3:
			CallManager.getInstance().sendState = 6;
			CallManager.getInstance().sendCommand(272);
			break;
		case 4:
			//通知手机模拟远程开门
			CallManager.getInstance().notifyOpen(3);
			break;
		case 5:
			//通知开始发送视频流
			CallManager.getInstance().notifyOpenVideo(3);
			break;
		case 6:
			//通知开始停止发送视频流
			CallManager.getInstance().notifyCloseVideo(3);
			break;
		case 7:
			if (!ClientManager.getInstance().isVideoOk()) {
				CallManager.getInstance().notifyNetworkError();
				CallManager.getInstance().sendCommand(261);
			}
			break;
		case 9:
			//通知挂断结果
			CallManager.getInstance().startTimerA2(0);
			CallManager.getInstance().sendHangupCommand(1);
			break;
		default:
			// Any type not listed, for example 8, lands here and is handled exactly like type 3.
			CallManager.getInstance().sendState = 6;
			CallManager.getInstance().sendCommand(272);
			break;
		}

	}

}
