/*
 * Answers a keep-alive request in the ring flow. When isRequest is true, it restarts A2 at 10000
 * and queues the wrapped from/to/rid message as I/O control 293. Other events are only logged.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * 保活
 */

public final class RingAliveEventHandler implements EventHandler {

    private final String tag = "RingAliveEvent";

    @Override
    public final void eventHandle(EventInfo info) {
        LogUtils.i(tag, "eventHandle(): event info -> " + info);

        if (info.isRequest) {
            // No stopTimerA2 call comes before this, unlike the acknowledgement handlers. The
            // timer is restarted before the message is wrapped.
            CallManager.getInstance().startTimerA2(10000);
            String msg = CallManager.getInstance().wrapNormalSdp2(info.from, info.to, info.rid);
            ClientManager.getInstance()
                    .queueIoCtrl((short) 293, msg);

            LogUtils.i(tag, "eventHandle(): result = 0");
        }
    }
}
