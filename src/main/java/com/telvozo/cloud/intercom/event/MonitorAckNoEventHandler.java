/*
 * Handles a not-busy acknowledgement in the monitor flow, in the same way as the busy handler but
 * with a different reply code. Timer A2 is stopped first. A request is answered by queueing I/O
 * control 274 with the from/to/rid message. A non-request routes types 3, 4, 5, 6 and 8 by
 * eventType, and other types are ignored.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * 不忙
 */

public final class MonitorAckNoEventHandler implements EventHandler {

    private final String tag = "MonitorAckNoEvent";

    @Override
    public final void eventHandle(EventInfo info) {
        LogUtils.i(tag, "eventHandle(): event info -> " + info);

        CallManager.getInstance().stopTimerA2();

        if (info.isRequest) {
            // 直接回复网关
            String msg = CallManager.getInstance().wrapNormalSdp2(info.from, info.to, info.rid);
            // The message is wrapped from info.from, info.to and info.rid in that order, and the
            // result is queued without checking it.
            ClientManager.getInstance().queueIoCtrl((short) 274, msg);

            LogUtils.i(tag, "eventHandle(): result = 0");
        } else {
            // The results passed to notify here are 2, the same as in the busy handler, so
            // listeners cannot tell busy from not busy by this value alone.
            if (info.eventType == 3) {
                CallManager.getInstance().sendState = 6;
                CallManager.getInstance().sendCommand(272);
            } else if (info.eventType == 4) {
                CallManager.getInstance().notifyOpen(2);
            } else if (info.eventType == 5) {
                CallManager.getInstance().notifyOpenVideo(2);
            } else if (info.eventType == 6) {
                CallManager.getInstance().notifyCloseVideo(2);
            } else if (info.eventType == 8) {
                CallManager.getInstance().notifyReconnect(2);
            }

        }
    }
}
