/*
 * Relays hook state to listeners. CallManager's hookStatus is read once, and that same string is
 * passed to rcvHookNotify on every entry of CallManager.listeners in list order. The event info is
 * used only for the log line.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.listener.IntercomListener;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.core.utils.LogUtils;

/**
 * Hook 状态通知
 */

public final class MonitorHookNotifyEventHandler implements EventHandler {

    private final String tag = "MonitorHookNotifyEvent";

    @Override
    public final void eventHandle(EventInfo info) {
        LogUtils.i(tag, "eventHandle(): event info -> " + info);

        // 获取 hook 状态并通知所有监听者
        String hookState = CallManager.getInstance().hookStatus;
        LogUtils.i(tag, "eventHandle(): hook state: " + hookState);

        // hookState is not read again for each listener, so everything in this pass sees one
        // value, including null if that is what was read.
        for (IntercomListener listener : CallManager.getInstance().listeners) {
            listener.rcvHookNotify(hookState);
        }
    }
}
