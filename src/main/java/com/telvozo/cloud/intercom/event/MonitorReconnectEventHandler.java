/*
 * Handles a reconnect request from the gateway device. A2 is stopped on entry. For a request, the
 * message is built with wrapReconnectSdp2, which adds info.cid and info.deviceMark to from, to and
 * rid. A2 is then restarted at 10000 and the message is queued as I/O control 260. A non-request
 * leaves A2 stopped and does nothing else.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * 重连
 */

public final class MonitorReconnectEventHandler implements EventHandler {

    private final String tag = "MonitorReconnectEvent";

    @Override
    public final void eventHandle(EventInfo info) {
        LogUtils.i(tag, "eventHandle(): event info -> " + info);

        CallManager.getInstance().stopTimerA2();

        if (info.isRequest) {
            // 网关设备重连
            String msg = CallManager.getInstance()
                    .wrapReconnectSdp2(info.from, info.to, info.rid, info.cid, info.deviceMark);

            LogUtils.i(tag, "eventHandle(): Sdp = " + msg);

            // The restart comes right before the queue call, so this branch ends with A2 running
            // and the other branch ends with it stopped.
            CallManager.getInstance().startTimerA2(10000);
            ClientManager.getInstance()
                    .queueIoCtrl((short) 260, msg);

            // The success line is logged at error level, unlike the info level used for the other
            // logs here.
            LogUtils.e(tag, "eventHandle(): result = 0");
        }
    }
}
