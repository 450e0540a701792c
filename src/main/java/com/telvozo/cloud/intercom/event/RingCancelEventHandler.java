/*
 * Handles a cancel in the ring flow. A2 is stopped on entry. A request sets sendState to 6, rearms
 * A2 at 100, and queues control 261 with a message that also carries info.reason. An
 * acknowledgement queues a 272 reply with from and to reversed, resets sendState to 6, and sends
 * command 272.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * 取消
 */

public final class RingCancelEventHandler implements EventHandler {

    private final String tag = "RingCancelEvent";

    @Override
    public final void eventHandle(EventInfo info) {
        LogUtils.i(tag, "eventHandle(): event info -> " + info);

        CallManager.getInstance().stopTimerA2();

        if (info.isRequest) {
            LogUtils.i(tag, "eventHandle(): request");

            CallManager.getInstance().sendState = 6;

            CallManager.getInstance().startTimerA2(100);
            // Unlike the monitor cancel, this uses wrapSdpWithReason, so the cancel sent to the
            // gateway includes info.reason.
            String msg = CallManager.getInstance().wrapSdpWithReason(info.from, info.to, info.rid,
                    info.reason);

            ClientManager.getInstance()
                    .queueIoCtrl((short) 261, msg);

            LogUtils.i(tag, "eventHandle(): result = 0");
        } else {
            LogUtils.i(tag, "eventHandle(): ack");

            // 回复后结束通话
            String msg = CallManager.getInstance().wrapNormalSdp2(info.to, info.from, info.rid);
            // Reply 272 is queued before sendState is reset and before sendCommand(272), so both
            // go out in that order.
            ClientManager.getInstance().queueIoCtrl((short) 272,
                    msg);

            CallManager.getInstance().sendState = 6;
            CallManager.getInstance().sendCommand(272);
        }
    }
}
