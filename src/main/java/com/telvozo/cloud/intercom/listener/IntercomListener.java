/*
 * Callbacks through which the intercom reports call progress, media state, network trouble and
 * server pushes to the app, several with a result code or a reason. Only networkErr has a default
 * body, and it is empty, so implementers may skip it but must write every other method.
 */
package com.telvozo.cloud.intercom.listener;

import com.telvozo.cloud.intercom.entity.EventInfo;

/**
 * What the intercom reports to the app. Result codes: 1 done, 2 refused by the door station,
 * 3 no answer in time.
 */
public interface IntercomListener {
    /** A door station calls: the call is set up and can be shown. */
    void callSuccess(EventInfo info);

    /** A push message of the cloud server (a JSON text). */
    void houseChangeAck(byte[] message);

    void hangupReasonAck(String reason);

    void reconnectAck(int result);

    /** The door station could not be reached. */
    default void networkErr(int result) {
    }

    void playFirstVideo();

    void videoStopAck();

    void closeVideoAck(int result);

    void answerAck(int result);

    void openAck(int result);

    void openVideoAck(int result);

    void rcvHangUp(int reason);

    void onError(String message);

    void monitorSuccess(int result);

    /**
     * This overload adds the monitorHookSupport and videoDeviceSupport flags beside the result
     * that the one-argument form carries alone.
     */
    void monitorSuccess(int result, boolean monitorHookSupport, boolean videoDeviceSupport);

    void networkBadAck();

    void rcvHookNotify(String hookStatus);

    void rcvFirstVideo();

    /** Every 5 s while video runs, when the frame rate is checked. */
    void netStateAck();

    /** The account logged on somewhere else. */
    void wanLoginoutAck();

    void cameraOffline();
}
