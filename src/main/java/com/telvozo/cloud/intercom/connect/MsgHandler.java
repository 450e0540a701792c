/*
 * Runs on the main looper and turns messages posted by ConnectWan into CallManager notifications:
 * what 1 carries a push-message body and what 3 signals a repeat login; other codes are ignored.
 */
package com.telvozo.cloud.intercom.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.core.utils.LogUtils;

/**
 * 处理广域网数据的 Handler
 */
public final class MsgHandler extends Handler {
    
    public MsgHandler(Looper mainLooper) {
        super(mainLooper);
    }
    
    @Override
    public final void handleMessage(Message msg) {
        LogUtils.v("MsgHandler", "handleMessage msg.what：" + msg.what);
        switch (msg.what) {
        case 1: // 推送消息
            LogUtils.v("MsgHandler", "msg.what = rcv_data_wan_msg_push");
            byte[] data = (byte[]) msg.obj;
            CallManager.getInstance().notifyHouseChange(data);
            break;
        case 3: // 异地登录
            LogUtils.v("MsgHandler", "msg.what = rcv_data_wan_logout");
            LogUtils.i("MsgHandler", "USER_EXIT_CAUSE type = " + msg.arg1);
            // arg1 (the kick type) is only logged; the notification carries no argument.
            CallManager.getInstance().notifyWanLoginout();
            break;
        }
    }

}
