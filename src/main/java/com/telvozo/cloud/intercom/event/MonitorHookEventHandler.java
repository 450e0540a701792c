/*
 * Builds and queues the off-hook request for the monitor flow. It sets sendState to 4 and writes a
 * newline-separated key=value text from the event's from, to, rid and channel, with three fixed
 * audio entries. It then starts A2 at 10000 and queues the text as I/O control 258. Neither
 * isRequest nor eventType is checked, so every event takes this path.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;
import com.telvozo.core.utils.LogUtils;

/**
 * 摘机
 */

public final class MonitorHookEventHandler implements EventHandler {

    private final String tag = "MonitorHookEvent";

    @Override
    public final void eventHandle(EventInfo info) {
        LogUtils.i(tag, "eventHandle(): event info -> " + info);

        // The value 4 here differs from the 6 that the cancel and end paths write to the same
        // shared field.
        CallManager.getInstance().sendState = 4;

        // Example: from a, to b, rid 1, channel 0 gives "From=a", "To=b", "RID=1",
        // "Audio=AMR/8000", "Audio=PCMA/8000", "Audio=PCMU/8000" and "AudioBackChannel=0". Each
        // line ends in a newline, including the last one.
        StringBuffer sb = new StringBuffer();
        String from = "From=" + info.from;
        sb.append(from).append("\n");
        final String to = "To=" + info.to;
        sb.append(to).append("\n");
        final String rid = "RID=" + info.rid;
        sb.append(rid).append("\n");
        final String amrAudio = "Audio=AMR/8000";
        sb.append(amrAudio).append("\n");
        final String pcmaAudio = "Audio=PCMA/8000";
        sb.append(pcmaAudio).append("\n");
        final String pcmuAudio = "Audio=PCMU/8000";
        sb.append(pcmuAudio).append("\n");

        final String channel = "AudioBackChannel=" + info.channel;
        sb.append(channel).append("\n");

        final String msg = sb.toString();

        LogUtils.i(tag, "eventHandle(): sdp = " + msg);

        // A2 starts before the queue call, so the timer is already running when the message is
        // handed over.
        CallManager.getInstance().startTimerA2(10000);

        ClientManager.getInstance()
                .queueIoCtrl((short) 258, msg);

        LogUtils.i(tag, "eventHandle(): result = 0");
    }
}
