/*
 * Sends an open-door command. The from/to/rid message is wrapped, A2 is started at 10000, and the
 * message is queued as I/O control 290. isRequest and eventType are never read, so every event
 * takes this path.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * 开门
 */

public final class MonitorOpenDoorEventHandler implements EventHandler {

    private final String tag = "MonitorOpenDoorEvent";

    @Override
    public final void eventHandle(EventInfo info) {
        LogUtils.i(tag, "eventHandle(): event info -> " + info);

        // The message is built before A2 starts, so the timer begins just ahead of the queue call.
        String msg = CallManager.getInstance().wrapNormalSdp2(info.from, info.to, info.rid);

        // 发送开门命令
        CallManager.getInstance().startTimerA2(10000);
        ClientManager.getInstance()
                .queueIoCtrl((short) 290, msg);

        LogUtils.i(tag, "eventHandle(): result =  0");
    }
}
