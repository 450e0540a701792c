/*
 * Handles an idle (not busy) acknowledgement in the ring flow. It follows the same shape as the
 * ring busy handler, but the reply code is 274. A2 is stopped first. A request is answered with
 * the from/to/rid message, and a non-request routes on eventType 3, 4, 5, 6 or 8.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * 空闲
 */

public final class RingAckNoEventHandler implements EventHandler {

    private final String tag = "RingAckNoEvent";

    @Override
    public final void eventHandle(EventInfo info) {
        LogUtils.i(tag, "eventHandle(): event info -> " + info);

        CallManager.getInstance().stopTimerA2();

        if (info.isRequest) {
            // 直接回复
            String msg = CallManager.getInstance().wrapNormalSdp2(info.from, info.to, info.rid);
            // The queue result is not checked, and the success log below is written whatever the
            // outcome.
            ClientManager.getInstance().queueIoCtrl((short) 274,
                    msg);

            LogUtils.i(tag, "eventHandle(): result = 0");
        } else {
            // Each of these branches uses result 2, the same as in the busy path, and no branch
            // restarts A2.
            if (info.eventType == 3){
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

            /// 注意，没有binding/streamInfo error 定时器，如果需要加请自行添加
        }
    }
}
