/*
 * Handles a timeout in the monitor flow. It stops A2 and then branches on info.eventType. Type 3
 * ends the call, types 4, 5 and 6 report result 3 to the matching notify method, and types 7 and 9
 * lead to command 261 under the conditions below. isRequest is never read.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * 超时
 */

public final class MonitorTimeOutEventHandler implements EventHandler {

    private final String tag = "MonitorTimeOutEvent";

    @Override
    public final void eventHandle(EventInfo info) {
        LogUtils.i(tag, "eventHandle(): event info -> " + info);

        CallManager.getInstance().stopTimerA2();

        // Types that are not listed here do not get ignored. They fall through to default, which
        // ends the call in the same way as type 3.
        switch (info.eventType) {
            case 3:
                CallManager.getInstance().sendState = 6;
                CallManager.getInstance().sendCommand(272);
                break;

            case 4:
                CallManager.getInstance().notifyOpen(3);
                break;

            case 5:
                CallManager.getInstance().notifyOpenVideo(3);
                break;

            case 6:
                CallManager.getInstance().notifyCloseVideo(3);
                break;

            case 7:
                // 连接不可用时通知错误并发送取消
                if (!ClientManager.getInstance().isVideoOk()) {
                    CallManager.getInstance().notifyNetworkError();
                    CallManager.getInstance().sendCommand(261);
                }
                break;

            case 9:
                // Type 9 restarts A2 with 0 before sending 261, and this is done without any video
                // check.
                CallManager.getInstance().startTimerA2(0);
                CallManager.getInstance().sendCommand(261);
                break;

            default:
                // Example: eventType 8 has no case of its own, so it lands here, sets sendState to
                // 6 and sends 272.
                CallManager.getInstance().sendState = 6;
                CallManager.getInstance().sendCommand(272);
                break;
        }
    }
}
