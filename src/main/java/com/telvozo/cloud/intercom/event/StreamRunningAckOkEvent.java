/*
 * Handles a positive reply during a call. Timer A2 is stopped, then eventType picks the follow-up:
 * types 4, 5 and 6 report success (1) through the notify methods, and type 8 restarts media after
 * a reconnect. Type 7, and any type not listed, does nothing more.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * @description 通话呼叫状态下对端回复OK事件
 */
public final class StreamRunningAckOkEvent implements EventHandler {

	private final String eventName = "StreamRunningAckOkEvent";
	
	@Override
	public void eventHandle(EventInfo event) {
		LogUtils.i(eventName, "eventHandle(): event info -> " + event);
		
		CallManager.getInstance().stopTimerA2();
		switch (event.eventType) {
		case 3:
			//挂断完成
			CallManager.getInstance().sendState = 6;
			CallManager.getInstance().sendCommand(272);
			break;
		case 4:
			//通知开门成功
			CallManager.getInstance().startTimerA2(5000);
			CallManager.getInstance().notifyOpen(1);
			break;
		case 5:
			//通知开启视频流成功
			CallManager.getInstance().notifyOpenVideo(1);
			break;
		case 6:
			//通知停止视频流成功
			CallManager.getInstance().notifyCloseVideo(1);
			break;
		case 7:
			//忽略
			break;
		case 8:
			//通知重连成功
			ClientManager.getInstance().startIoCtrl((short) 0, null);
			ClientManager.getInstance().openVideo();
			ClientManager.getInstance().openAudio();
			CallManager.getInstance().startHeartBeatTimer2();
			CallManager.getInstance().sendCommand(293);
			CallManager.getInstance().notifyReconnect(1);
			break;
		}

	}

}
