/*
 * Turns raw push payloads, given as JSON strings, into intercom actions and drops repeats.
 * pushMessageChange parses the text and passes it to filterPush. filterPush discards messages past
 * their validity window, and any pid already seen while still valid. It passes new messages to
 * handlePushMsg, which starts an incoming video call for cmd 18 or hangs up the given call id for
 * cmd 19.
 */
package com.ixdaza.smartvillage.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.ixdaza.smartvillage.bean.PidBean;
import com.ixdaza.smartvillage.bean.PushArgBean;
import com.ixdaza.smartvillage.bean.PushBean;
import com.ixdaza.smartvillage.bean.PushDetailBean;
import com.telvozo.cloud.intercom.common.IntercomUser;
import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.manager.IntercomManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: PushManager
 * @Package com.ixdaza.smartvillage.util
 */

public class PushManager {
    private static final String TAG = "PushManager";

    private String fromPushStr = "";
    private Context mContext;

    private static PushManager mInstance;
    private static final int IDLE = 0;
    private static final int CALL_CMD = 18;    // 模拟呼叫cmd=18
    private static final int CANCEL_CMD = 19;  // 模拟还没接起的时候，轮询挂断cmd=19

    /**
     * Pids already handled, each with its expiry time, shared by every push through the single
     * instance; filterPush is synchronized so concurrent pushes prune and append consistently.
     */
    private List<PidBean> pidBeanList = new ArrayList<>();

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (mInstance == null) {
            synchronized (PushManager.class) {
                if (mInstance == null) {
                    mInstance = new PushManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化推送
     */
    public void init(Context context) {
        // Any exception while starting the push SDK is logged and swallowed, so a failed init
        // never reaches the caller.
        try {
            this.mContext = context;
            JPushInterface.setDebugMode(true);
            JPushInterface.init(context);
        } catch (Exception e) {
            LoggerUtil.INSTANCE.e(TAG, "initPush() exception : " + e.toString());
        }
    }

    /**
     * 收到推送消息
     */
    public void pushMessageChange(String msg) {
        LoggerUtil.INSTANCE.e(TAG, "pushMessageChange() msg : " + msg);
        // A payload that parses to null is ignored; malformed JSON makes the parser throw out of
        // this method.
        PushBean pushBean = JSON.parseObject(msg, PushBean.class);
        LoggerUtil.INSTANCE.e(TAG, "pushMessageChange() PushBean :" + JSON.toJSONString(pushBean));
        if (pushBean != null) {
            filterPush(pushBean);
        }
    }

    /**
     * 过滤推送   pid不同
     *
     * @param pushBean
     */
    private synchronized void filterPush(PushBean pushBean) {

        PushDetailBean aps = pushBean.aps;
        if (aps != null) {
            // A null pid, one of four characters or fewer, or one with a non-numeric prefix makes
            // the next lines throw out of this method.
            String pid = aps.pid;

            // 去掉 pid 最后 4 位，剩下的是毫秒时间戳
            int end = pid.length() - 4;
            long pidTime = Long.parseLong(pid.substring(0, end));
            LoggerUtil.INSTANCE.e(TAG, "pidTime:" + pidTime);

            // validTime is added as seconds: pid 50001234 gives pidTime 5000, and validTime 30
            // gives expiryTime 5000 + 30000 = 35000 ms.
            long expiryTime = pidTime + aps.validTime * 1000;
            LoggerUtil.INSTANCE.e(TAG, "expiryTime:" + expiryTime);

            long nowTime = System.currentTimeMillis();
            LoggerUtil.INSTANCE.e(TAG, "nowTime:" + nowTime);
            //  错过时间的不处理
            if (expiryTime > nowTime) {
                // Walks backward so removing index i does not shift entries still to be visited.
                int count = pidBeanList.size() - 1;
                for (int i = count; i >= 0; i--) {
                    if (pidBeanList.get(i).expiryTime < nowTime) {
                        pidBeanList.remove(i);
                    }
                }
                LoggerUtil.INSTANCE.e(TAG, "pid:" + pid);
                LoggerUtil.INSTANCE.e(TAG, "pidBeanList:" + JSON.toJSONString(pidBeanList));
                boolean isContain = false;
                for (PidBean pidBean : pidBeanList) {
                    if (pidBean.pid.equals(pid)) {
                        isContain = true;
                    }
                }
                //      没有包含   处理
                LoggerUtil.INSTANCE.e(TAG, "isContain:" + isContain);
                // The pid is recorded before handling, so a repeat before expiryTime is ignored
                // even when handlePushMsg acted on nothing, as with a null arg or an unknown cmd.
                if (!isContain) {
                    PidBean pidBean = new PidBean();
                    pidBean.pid = pid;
                    pidBean.expiryTime = expiryTime;
                    pidBeanList.add(pidBean);
                    handlePushMsg(aps);
                }
            }
        }
    }

    /**
     * 推送处理
     *
     * @param aps
     */
    private void handlePushMsg(PushDetailBean aps) {
        //++++++++++++++++ 处理推送消息（第一步）+++++++++++++++++++++

        PushArgBean arg = aps.arg;
        // Payloads without arg are ignored, as is any cmd other than 18 or 19.
        if (arg != null) {
            LoggerUtil.INSTANCE.e(TAG, "fsm: PUSH_CMD =" + aps.cmd);
            // 1. 推送来电消息时，呼叫 18
            if (aps.cmd == CALL_CMD) {

                EventInfo eventInfo = new EventInfo();
                // Only the account id comes from the current intercom user; the other call fields
                // are copied from the push arg, and videoOpen is always 1.
                eventInfo.accountId = IntercomUser.getInstance().getAccountId();
                eventInfo.deviceNo = arg.deviceNo;
                eventInfo.cid = arg.callId;
                eventInfo.deviceMark = arg.deviceMark;
                eventInfo.sn = arg.sn;
                eventInfo.neighStructure = arg.neighStructure;
                eventInfo.neighNo = arg.neighNo;
                eventInfo.videoOpen = 1;
                IntercomManager.startCall(eventInfo);

            } else if (aps.cmd == CANCEL_CMD) {
                // 2.挂断 19
                IntercomManager.rcvHangUp(arg.callId);
                fromPushStr = "";
            }
        }
    }
}
