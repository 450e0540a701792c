/*
 * Holds the call states, the command type codes and the table that binds each (command, state)
 * pair to one handler. Only pairs that can be handled have a row: IDLE has none, and CONNECTING
 * takes only acknowledgements, cancels and timeouts. Two handlers are written here. ANSWERED moves
 * a connecting call to talking, and ENDED tears everything down and returns to IDLE. Every handler
 * is created once when the class loads and reused for all events, so any state it keeps lasts
 * across calls.
 */
package com.telvozo.cloud.intercom.event;

import com.telvozo.cloud.intercom.entity.CommandEntry;
import com.telvozo.cloud.intercom.listener.EventHandler;
import com.telvozo.cloud.intercom.listener.IntercomListener;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.cloud.intercom.manager.ClientManager;

/**
 * The call state machine: IntercomService hands each event to the handler of its command type in
 * the current call state (CallManager.sendState).
 */
public final class CommandTable {
    /** Call states. */
    public static final int IDLE = 0;
    /** A door station calls; its video can be watched. */
    public static final int RING = 1;
    /** This app watches a door station. */
    public static final int MONITOR = 2;
    /** The call was answered (hook sent); waiting for the door station to take it. */
    public static final int CONNECTING = 4;
    /** Talking. */
    public static final int STREAM_RUNNING = 5;
    /** The call is ending. */
    public static final int HANGUP = 6;

    /** Command types. */
    public static final int CALL = 256;
    /**
     * HOOK has rows only in RING and MONITOR, so it is handled only while ringing or watching.
     */
    public static final int HOOK = 258;
    public static final int HOOK_NOTIFY = 259;
    public static final int RECONNECT = 260;
    public static final int CANCEL = 261;
    public static final int ACK_OK = 272;
    public static final int ACK_BUSY = 273;
    public static final int ACK_NO = 274;
    public static final int OPEN_VIDEO = 288;
    public static final int CLOSE_VIDEO = 289;
    public static final int OPEN_DOOR = 290;
    public static final int ALIVE = 293;
    /**
     * TIMEOUT has a row in every state but IDLE, so an expiring timer finds a handler whenever a
     * call is under way.
     */
    public static final int TIMEOUT = 512;

    /** The door station took the answered call: talking. */
    private static final EventHandler ANSWERED = info -> {
        CallManager call = CallManager.getInstance();
        call.stopTimerA2();
        // From here on, events are looked up under the STREAM_RUNNING rows, e.g. a further ACK_OK
        // reaches StreamRunningAckOkEvent instead of this handler.
        call.sendState = STREAM_RUNNING;
        // The state is already STREAM_RUNNING while notifyAnswer runs, so anything it reads sees
        // the call as talking.
        call.notifyAnswer(1);
    };

    /** The call is over: links and media closed, timers stopped, back to idle, listeners told. */
    private static final EventHandler ENDED = info -> {
        CallManager call = CallManager.getInstance();
        call.stopTimerA2();
        call.stopHeartBeatTimer2();
        call.stopRateTimer2();
        // All client links and media close before the state goes back to IDLE.
        ClientManager.getInstance().closeAll2();
        // IDLE is set before the listeners run, so a listener that checks the state sees IDLE, not
        // HANGUP.
        call.sendState = IDLE;
        for (IntercomListener listener : call.listeners) {
            // Each listener gets the eventType of the event that ended the call, 0 when that event
            // answered no request.
            listener.rcvHangUp(info.eventType);
        }
    };

    /**
     * Rows are grouped by state. In CONNECTING, ACK_BUSY and ACK_NO share ConnectingAckNoEvent,
     * and the row set reuses StreamRunningCancelEvent and RingTimeOutEvent. Each (command, state)
     * pair appears once; keep it so, since nothing here decides between duplicates.
     */
    public static final CommandEntry[] entries = {
            new CommandEntry(ACK_OK, RING, new RingAckOkEventHandler()),
            new CommandEntry(ACK_BUSY, RING, new RingAckBusyEventHandler()),
            new CommandEntry(ACK_NO, RING, new RingAckNoEventHandler()),
            new CommandEntry(ALIVE, RING, new RingAliveEventHandler()),
            new CommandEntry(CANCEL, RING, new RingCancelEventHandler()),
            new CommandEntry(CLOSE_VIDEO, RING, new RingCloseVideoEventHandler()),
            new CommandEntry(OPEN_VIDEO, RING, new RingOpenVideoEvent()),
            new CommandEntry(OPEN_DOOR, RING, new RingOpenDoorEvent()),
            new CommandEntry(HOOK, RING, new RingHookHandler()),
            new CommandEntry(RECONNECT, RING, new RingReconnectEvent()),
            new CommandEntry(TIMEOUT, RING, new RingTimeOutEvent()),

            new CommandEntry(ACK_OK, MONITOR, new MonitorAckOkEventHandler()),
            new CommandEntry(ACK_BUSY, MONITOR, new MonitorAckBusyEventHandler()),
            new CommandEntry(ACK_NO, MONITOR, new MonitorAckNoEventHandler()),
            new CommandEntry(ALIVE, MONITOR, new MonitorAliveEventHandler()),
            new CommandEntry(CANCEL, MONITOR, new MonitorCancelEventHandler()),
            new CommandEntry(OPEN_DOOR, MONITOR, new MonitorOpenDoorEventHandler()),
            new CommandEntry(HOOK, MONITOR, new MonitorHookEventHandler()),
            new CommandEntry(HOOK_NOTIFY, MONITOR, new MonitorHookNotifyEventHandler()),
            new CommandEntry(RECONNECT, MONITOR, new MonitorReconnectEventHandler()),
            new CommandEntry(TIMEOUT, MONITOR, new MonitorTimeOutEventHandler()),

            new CommandEntry(ACK_OK, CONNECTING, ANSWERED),
            new CommandEntry(ACK_BUSY, CONNECTING, new ConnectingAckNoEvent()),
            new CommandEntry(ACK_NO, CONNECTING, new ConnectingAckNoEvent()),
            new CommandEntry(CANCEL, CONNECTING, new StreamRunningCancelEvent()),
            new CommandEntry(TIMEOUT, CONNECTING, new RingTimeOutEvent()),

            new CommandEntry(ACK_OK, STREAM_RUNNING, new StreamRunningAckOkEvent()),
            new CommandEntry(ACK_BUSY, STREAM_RUNNING, new StreamRunningAckBusyEvent()),
            new CommandEntry(ACK_NO, STREAM_RUNNING, new StreamRunningAckNoEvent()),
            new CommandEntry(ALIVE, STREAM_RUNNING, new StreamRunningAliveEvent()),
            new CommandEntry(CANCEL, STREAM_RUNNING, new StreamRunningCancelEvent()),
            new CommandEntry(CLOSE_VIDEO, STREAM_RUNNING, new StreamRunningCloseVideoEvent()),
            new CommandEntry(OPEN_VIDEO, STREAM_RUNNING, new StreamRunningOpenVideoEvent()),
            new CommandEntry(OPEN_DOOR, STREAM_RUNNING, new StreamRunningOpenDoorEvent()),
            new CommandEntry(RECONNECT, STREAM_RUNNING, new StreamRunningReconnectEvent()),
            // No timeout handler of its own: the ringing one (network error, hang-up) fits.
            new CommandEntry(TIMEOUT, STREAM_RUNNING, new RingTimeOutEvent()),

            // Every way out (cancel sent or acknowledged, timeouts) comes here as 272 or 512.
            new CommandEntry(ACK_OK, HANGUP, ENDED),
            new CommandEntry(TIMEOUT, HANGUP, ENDED),
    };

    /**
     * Holds only static members and is never instantiated.
     */
    private CommandTable() {
    }
}
