/*
 * Handles intercom event callbacks. A successful call opens the call screen carrying the event
 * info. A house-change payload is decoded as UTF-8 and forwarded to the push manager. Most other
 * callbacks only log their id or message at error level, and several do nothing.
 */
package com.welvovio.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixdaza.smartvillage.MainApplication;
import com.ixdaza.smartvillage.activity.IntercomCallActivity;
import com.ixdaza.smartvillage.util.LoggerUtil;
import com.ixdaza.smartvillage.util.PushManager;
import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.IntercomListener;

import java.io.UnsupportedEncodingException;

public class IntercomListenerImpl implements IntercomListener {

    private final String TAG = IntercomListenerImpl.class.getSimpleName();

    @Override
    public void callSuccess(final EventInfo info) {
        LoggerUtil.INSTANCE.e(TAG, "openIntercomCallActivity");
        // The application context has no activity task, so FLAG_ACTIVITY_NEW_TASK is required to
        // start an activity from it.
        Context context = MainApplication.getInstance();
        Intent intent = new Intent(context, IntercomCallActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing call screen and delivers the
        // intent to it, rather than stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // The receiving screen must read the Serializable back under the same "eventInfo" key.
        bundle.putSerializable("eventInfo", info);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void houseChangeAck(byte[] houseChangeBytes) {
        // A null payload is ignored, which also keeps the length in the log below from throwing.
        if(houseChangeBytes==null){
            return;
        }
        LoggerUtil.INSTANCE.e(TAG, "houseChangeAck"+houseChangeBytes.length);
        try {
            // Every Java platform must support UTF-8, so the catch below is not reached in
            // practice.
            String str = new String(houseChangeBytes, "utf-8");
            LoggerUtil.INSTANCE.e(TAG, str);
            PushManager.getInstance().pushMessageChange(str);
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void hangupReasonAck(String msg) {

    }

    @Override
    public void reconnectAck(int id) {
        LoggerUtil.INSTANCE.e(TAG, "reconnectAck="+id);
    }

    @Override
    public void networkErr(int id) {
        LoggerUtil.INSTANCE.e(TAG, "networkErr="+id);
    }

    @Override
    public void playFirstVideo() {

    }

    @Override
    public void videoStopAck() {

    }


    @Override
    public void closeVideoAck(int id) {
        LoggerUtil.INSTANCE.e(TAG, "videoClose="+id);
    }

    @Override
    public void answerAck(int id) {
        LoggerUtil.INSTANCE.e(TAG, "rcvAnswer="+id);
    }

    @Override
    public void openAck(int id) {
        LoggerUtil.INSTANCE.e(TAG, "openNotify="+id);
    }

    @Override
    public void openVideoAck(int id) {
        LoggerUtil.INSTANCE.e(TAG, "videoOpen="+id);
    }

    @Override
    public void rcvHangUp(int id) {
        LoggerUtil.INSTANCE.e(TAG, "rcvHangUp="+id);
    }

    @Override
    public void onError(final String msg) {
        LoggerUtil.INSTANCE.e(TAG, "error="+msg);
    }

    @Override
    public void monitorSuccess(int crypt) {
        LoggerUtil.INSTANCE.e(TAG, "monitorSuccess");
    }

    @Override
    public void monitorSuccess(int type, boolean fragment, boolean audioEnable) {

    }

    @Override
    public void networkBadAck() {

    }

    @Override
    public void rcvHookNotify(String msg) {
        LoggerUtil.INSTANCE.e(TAG, "rcvHookNotify="+msg);
    }

    @Override
    public void rcvFirstVideo() {
        LoggerUtil.INSTANCE.e(TAG, "rcvFirstVideo");
    }

    @Override
    public void netStateAck() {

    }

    @Override
    public void wanLoginoutAck() {
        LoggerUtil.INSTANCE.e(TAG, "wanLoginoutAck");
    }

    @Override
    public void cameraOffline() {

    }
}
