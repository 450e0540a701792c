/*
 * Handles a door-open request while ringing. It builds an SDP string from the event's from, to and
 * rid, starts timer A2 with 10000, then queues the string under IO control code 290. isRequest is
 * never checked, so events from either side take the same path.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * @description 响铃状态下在门口机开启开门继电器
 */
public final class RingOpenDoorEvent implements EventHandler {

	private final String eventName = "RingOpenDoorEvent";
	@Override
	public void eventHandle(EventInfo event) {
		LogUtils.i(eventName, "eventHandle(): event info -> " + event);
		
		String sendSdpParam = CallManager.getInstance().wrapNormalSdp2(event.from, event.to, event.rid);
		CallManager.getInstance().startTimerA2(10000);
		ClientManager.getInstance().queueIoCtrl((short) 290, sendSdpParam);
		LogUtils.i(eventName, "eventHandle(): result = 0");
	}

}
