/*
 * Handles a cancel in the monitor flow, in both directions. A2 is stopped on entry. For a request,
 * sendState becomes 6, A2 is rearmed at 100, and the wrapped message is queued as control 261. For
 * an acknowledgement, a 272 reply is queued, sendState is reset to 6, and command 272 is sent as
 * well.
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

public final class MonitorCancelEventHandler implements EventHandler {

    private final String tag = "MonitorCancelEvent";

    @Override
    public final void eventHandle(EventInfo info) {
        LogUtils.i(tag, "eventHandle(): event info -> " + info);

        CallManager.getInstance().stopTimerA2();

        if (info.isRequest) {

            LogUtils.i(tag, "eventHandle(): request");

            CallManager.getInstance().sendState = 6;
            // The short 100 value gives a quick A2 timeout after the cancel is queued. sendState
            // is already 6 by the time this timer starts.
            CallManager.getInstance().startTimerA2(100);

            String msg = CallManager.getInstance()
                    .wrapNormalSdp2(info.from, info.to, info.rid);

            LogUtils.i(tag, "eventHandle(): sdp = " + msg);

            // 向网关发送取消
            ClientManager.getInstance()
                    .queueIoCtrl((short) 261, msg);

            LogUtils.i(tag, "eventHandle(): result = 0");
        } else {
            // In this branch, to and from are passed to the wrapper in reverse order compared with
            // the request branch. The reply therefore names the cancel's sender in the second
            // position.
            LogUtils.i(tag, "eventHandle(): ack");

            // 响应网关的取消
            String msg = CallManager.getInstance()
                    .wrapNormalSdp2(info.to, info.from, info.rid);

            // 不判断是否sendCmd成功
            ClientManager.getInstance().queueIoCtrl((short) 272,
                    msg);

            // 重置控制共享变量
            CallManager.getInstance().sendState = 6;

            // Control 272 is queued first and sendCommand(272) runs after it, with sendState
            // already at 6.
            CallManager.getInstance().sendCommand(272);
        }
    }
}
