/*
 * Sends a close-video command in the ring flow. It wraps the from/to/rid message, starts A2 at
 * 10000 and queues the message as I/O control 289. isRequest and eventType are not checked.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * 关闭视频
 */

public final class RingCloseVideoEventHandler implements EventHandler {

    private final String tag = "RingCloseVideoEvent";

    @Override
    public final void eventHandle(EventInfo info) {
        LogUtils.i(tag, "eventHandle(): event info -> " + info);

        String msg = CallManager.getInstance().wrapNormalSdp2(info.from, info.to, info.rid);
        // A2 starts after the message is built and before it is queued. No earlier stopTimerA2
        // call is made here.
        CallManager.getInstance().startTimerA2(10000);

        ClientManager.getInstance()
                .queueIoCtrl((short) 289, msg);
        LogUtils.i(tag, "eventHandle(): result = 0");
    }
}
