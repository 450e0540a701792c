/*
 * Static entry points for a door-station call, working on the CallManager and ClientManager
 * singletons. init must run first, because it gives both singletons the context that startCall
 * uses to start IntercomService. Only startCall moves CallManager's sendState out of IDLE, setting
 * it to RING. rcvHangUp, terminateCall and reconnectIntercom read that state and hold back when
 * there is no call. answerCall, openDoor and videoChange go to sendCommand without checking it.
 */
package com.telvozo.cloud.intercom.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telvozo.cloud.intercom.common.IntercomUser;
import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.entity.MediaFrame;
import com.telvozo.cloud.intercom.event.CommandTable;
import com.telvozo.cloud.intercom.listener.IntercomListener;
import com.telvozo.cloud.intercom.service.IntercomService;
import com.telvozo.cloud.intercom.util.VideoFrameQueue;
import com.telvozo.core.utils.LogUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's entry to the intercom: calls from door stations and what can be done in them. Commands
 * go through CallManager to IntercomService's state machine (CommandTable); results come back to
 * the listeners.
 */
public final class IntercomManager {
    private static final String TAG = "IntercomManager";
    /** Time for a door station to take a call (ms). */
    private static final int CALL_TIMEOUT = 10000;
    /** Period of the video frame-rate check (ms). */
    private static final int RATE_CHECK_PERIOD = 5000;
    /** Hang-up reason "0": ended by the user. */
    private static final int HANGUP_BY_USER = 3;

    private IntercomManager() {
    }

    /** Must run before any call: the context that runs the service, and the signed-in account. */
    public static void init(Context context, long accountId) {
        // The application context outlives any Activity, so the singletons that keep it do not
        // hold on to a screen that has closed.
        Context app = context.getApplicationContext();
        CallManager.getInstance().context = app;
        ClientManager.getInstance().context = app;
        IntercomUser.getInstance().setAccountId(accountId);
    }

    public static void addListener(IntercomListener listener) {
        // The contains check keeps a listener from being added twice, so each one gets each
        // callback once.
        if (!CallManager.getInstance().listeners.contains(listener)) {
            CallManager.getInstance().listeners.add(listener);
        }
    }

    public static void removeListener(IntercomListener listener) {
        CallManager.getInstance().listeners.remove(listener);
    }

    /** A door station calls (pushed): link to it, send the call, and let the listeners show it. */
    public static void startCall(EventInfo info) {
        CallManager call = CallManager.getInstance();
        // When initCall2 refuses, the method returns before any state, service, timer or
        // signalling is touched, and no listener hears of the call.
        if (!call.initCall2(CommandTable.CALL, info)) {
            LogUtils.w(TAG, "startCall(): refused " + info);
            return;
        }
        // The push names no station: the call screen shows it by the number the call goes to.
        if (TextUtils.isEmpty(info.deviceName)) info.deviceName = call.to.substring(0, call.to.indexOf('?'));
        call.context.startService(new Intent(call.context, IntercomService.class));
        // Leaving IDLE here is what lets rcvHangUp, terminateCall and reconnectIntercom act on
        // this call from now on.
        call.sendState = CommandTable.RING;
        call.startTimerA2(CALL_TIMEOUT);
        call.startHeartBeatTimer2();
        ClientManager.getInstance().startIoCtrl((short) CommandTable.CALL, CallManager.wrapNormalSdp2(call.from, call.to, null));
        for (IntercomListener listener : call.listeners) {
            listener.callSuccess(info);
        }
    }

    /** The door station hung up (pushed): ends the call with that id, if it is the current one. */
    public static void rcvHangUp(String callId) {
        CallManager call = CallManager.getInstance();
        // TextUtils.equals treats two nulls as equal, so a null callId matches a null cid; any
        // other id leaves the current call running.
        if (call.sendState == CommandTable.IDLE || !TextUtils.equals(callId, call.cid)) {
            return;
        }
        // The state is HANGUP before ACK_OK is sent, and from then on terminateCall and
        // reconnectIntercom leave this call alone.
        call.sendState = CommandTable.HANGUP;
        call.sendCommand(CommandTable.ACK_OK);
    }

    /** Receives and shows the door station's video, and checks its frame rate. */
    public static void openVideoCall() {
        ClientManager.getInstance().openVideo();
        CallManager call = CallManager.getInstance();
        // Both fields change under the rateTimer lock, so code holding that lock never sees a new
        // runTime with an old timeOut.
        synchronized (call.rateTimer) {
            call.rateTimer.runTime = 0;
            call.rateTimer.timeOut = RATE_CHECK_PERIOD;
        }
    }

    /** Plays the door station's audio and sends the microphone's. */
    public static void openAudioCall() {
        ClientManager.getInstance().openAudio();
    }

    public static void answerCall() {
        CallManager.getInstance().sendCommand(CommandTable.HOOK);
    }

    public static void terminateCall() {
        CallManager call = CallManager.getInstance();
        // Only a call in progress is hung up; when idle or already hanging up nothing is sent, so
        // repeated taps send a single hang-up.
        if (call.sendState != CommandTable.IDLE && call.sendState != CommandTable.HANGUP) {
            call.sendHangupCommand(HANGUP_BY_USER);
        }
    }

    public static void openDoor() {
        CallManager.getInstance().sendCommand(CommandTable.OPEN_DOOR);
    }

    /** Asks the door station to start or stop sending video. */
    public static void videoChange(boolean open) {
        CallManager.getInstance().sendCommand(open ? CommandTable.OPEN_VIDEO : CommandTable.CLOSE_VIDEO);
    }

    /**
     * Saves the picture last shown as the door station sent it (an H.264 key frame; decoding it is
     * the media engine's job). Nothing is written before a key frame was shown.
     */
    public static void snapShot(String path) {
        MediaFrame frame = VideoFrameQueue.getInstance().lastKeyFrame;
        // lastKeyFrame is set only when VideoFrameQueue.pull hands out a key frame, so until video
        // has been pulled there is nothing to save.
        if (frame == null) {
            LogUtils.w(TAG, "snapShot(): no picture yet");
            return;
        }
        // The file gets the frame's raw bytes and replaces any file already at path; the stream is
        // closed even when write fails, and errors, including a path that cannot be opened, are
        // only logged.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(frame.data);
        } catch (IOException e) {
            LogUtils.e(TAG, "snapShot(): " + e.getMessage());
        }
    }

    /**
     * Links to the door station of the current call again (blocking: run off the main thread) and
     * asks it to resume. Returns the link's index, or a negative error; the outcome comes to
     * reconnectAck.
     */
    public static int reconnectIntercom() {
        CallManager call = CallManager.getInstance();
        if (call.sendState == CommandTable.IDLE || call.sendState == CommandTable.HANGUP) {
            return -1;
        }
        ClientManager client = ClientManager.getInstance();
        client.disconnectIotcAv();
        int avIndex = client.connectIotcAv(call.sn);
        // A failed link leads to notifyReconnect(3), and the negative index goes back to the
        // caller; RECONNECT is sent only over a link that connected.
        if (avIndex < 0) {
            call.notifyReconnect(3);
            return avIndex;
        }
        call.sendCommand(CommandTable.RECONNECT);
        return avIndex;
    }
}
