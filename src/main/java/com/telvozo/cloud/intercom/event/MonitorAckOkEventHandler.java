/*
 * Handles an accepted acknowledgement in the monitor flow. After A2 is stopped, the action is
 * chosen only by info.eventType; isRequest is never read. Type 3 ends the call, and types 4, 5 and
 * 6 report result 1. Type 8 restarts media and keep-alive before reporting a successful reconnect.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * 接听
 */

public final class MonitorAckOkEventHandler implements EventHandler {

    private final String tag = "MonitorAckOkEvent";

    @Override
    public final void eventHandle(EventInfo info) {
        LogUtils.i(tag, "eventHandle(): event info -> " + info);

        CallManager.getInstance().stopTimerA2();

        // Example: an event with eventType 5 reaches notifyOpenVideo(1), while eventType 7 or an
        // unknown value such as 2 leaves the call with only A2 stopped.
        switch (info.eventType) {
            case 3:
                CallManager.getInstance().sendState = 6;
                CallManager.getInstance().sendCommand(272);
                break;

            case 4:
                // A2 is restarted at 5000 right after the stop above. This is the only case in
                // this switch that leaves a timer running.
                CallManager.getInstance().startTimerA2(5000);
                CallManager.getInstance().notifyOpen(1);
                break;

            case 5:
                CallManager.getInstance().notifyOpenVideo(1);
                break;

            case 6:
                CallManager.getInstance().notifyCloseVideo(1);
                break;

            case 7:
                break;

            case 8:
                // 重新启动接收视频、音频命令
                ClientManager.getInstance().startIoCtrl((short) 0, null);
                // I/O control is restarted with code 0 and a null payload before openVideo is
                // called. Heartbeat timer 2 and command 293 follow, and listeners get result 1
                // only after all of these calls.
                ClientManager.getInstance().openVideo();

                CallManager.getInstance().startHeartBeatTimer2();
                CallManager.getInstance().sendCommand(293);

                CallManager.getInstance().notifyReconnect(1);
                break;

            default:
                break;
        }
    }
}
