/*
 * Drives the signalling side of an intercom call through one shared instance. initCall2 sets the
 * caller and callee addresses and device details, and sendCommand and sendHangupCommand then wrap
 * each request in an EventInfo and hand it to IntercomService through startService. Each tracked
 * request is recorded in pendingEvents under a millisecond request id. handleReceivedSdp parses a
 * key=value reply, matches its RID against that list to recover the event type, and forwards the
 * reply to the same service. checkTimers counts 20 ms per call and must be called periodically to
 * fire the one-shot timeout timers, the repeating heartbeat and the frame-rate check, while the
 * notify methods pass results and network state to the registered IntercomListener objects.
 */
package com.telvozo.cloud.intercom.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.entity.PendingEvent;
import com.telvozo.cloud.intercom.listener.IntercomListener;
import com.telvozo.cloud.intercom.service.IntercomService;
import com.telvozo.cloud.intercom.util.ByteUtils;
import com.telvozo.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class CallManager {
    private static final String TAG = "CallManager";
    /**
     * Lowest passing value of the accumulated video frame count divided by 5; a result above 0 but
     * below this makes checkTimers report a bad network.
     */
    private static final int RATE_CHECK_MIN = 8;
    /**
     * Audio threshold paired with RATE_CHECK_MIN in the rate check.
     */
    private static final int AUDIO_VIDEO_RATE_CHECK_MIN = 25;
    /**
     * 5000 ms; sendCommand also treats it as a marker, so a timeout raised while timerA is armed
     * with exactly this value goes out with event type 9.
     */
    private static final int RATE_CHECK_SECOND = 5 * 1000;
    /**
     * Heartbeat period of 15000 ms, which is 750 calls of checkTimers at 20 ms each.
     */
    private static final int HEART_TIME_OUT = 15 * 1000;

    /**
     * Cap on tracked requests; once 100 are pending, further requests are still sent but not
     * recorded, so their replies arrive with event type 0.
     */
    private static final int MAX_PENDING_COUNT = 100;
    /**
     * Zero means idle; initCall2 for command 257 forces a reset and refuses the call while it is
     * non-zero, and forceReset2 sets it back to 0.
     */
    public int sendState = 0;
    /**
     * Used for every startService call and for the running-service check, so it must be non-null
     * before any send, receive, or initCall2 with command 257.
     */
    Context context;
    public boolean monitorHookSupport = true;
    public boolean videoDeviceSupport = true;
    String from;
    String to;
    /**
     * Raw HookStatus text from the most recent reply that carried one.
     */
    public String hookStatus;
    /**
     * Frame counters read and cleared by the rate check in checkTimers; they accumulate between
     * checks.
     */
    int videoFrameSize;
    int audioFrameSize;
    String cid;
    String sn;
    private String deviceMark;
    private String deviceName;
    private String neighStructure;
    private String neighNo;
    private int videoOpen;
    /**
     * Written by both the From and Resolution lines of a reply, so whichever of the two comes
     * later in the reply wins.
     */
    private String resolution;
    /**
     * Requests waiting for a reply, in send order; handleReceivedSdp removes the entry whose
     * requestId equals the reply's RID, and a successful initCall2 empties the list.
     */
    private List<PendingEvent> pendingEvents = new ArrayList<>();

    /**
     * Each notify method iterates this list directly, so adding or removing a listener from inside
     * a callback throws ConcurrentModificationException.
     */
    public List<IntercomListener> listeners = new ArrayList<>();
    /**
     * Each timer uses timeOut as its armed duration in ms (0 or less means off) and runTime as the
     * elapsed ms; timerA and fullTimer fire once, while heartBeatTimer and rateTimer repeat, and
     * the public ones can be armed by setting timeOut.
     */
    private EventInfo timerA = new EventInfo();
    public EventInfo fullTimer = new EventInfo();
    private EventInfo heartBeatTimer = new EventInfo();
    public EventInfo rateTimer = new EventInfo();

    public String mediaAddress;
    public String ioCtrlAddress;
    public String serverAddress;
    
    
    private CallManager() {
    }

    /**
     * The holder class defers creating the instance until the first call, and the JVM initialises
     * it once, so every caller gets the same object.
     */
    public static synchronized CallManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Builds three newline-terminated lines and replaces an empty or null rid with the current
     * time in ms; from "A", to "B" and rid "42" give "From=A\nTo=B\nRID=42\n".
     */
    public static String wrapNormalSdp2(String from, String to, String rid) {
        StringBuilder builder = new StringBuilder();
        builder.append("From=").append(from).append('\n');
        builder.append("To=").append(to).append('\n');
        if (TextUtils.isEmpty(rid)) {
            long r = System.currentTimeMillis();
            builder.append("RID=").append(String.valueOf(r));
        } else {
            builder.append("RID=").append(rid);
        }
        builder.append('\n');
        String sdp = builder.toString();
        LogUtils.i(TAG, "wrapNormalSdp(): sdp = " + sdp);
        
        
        return sdp;
    }

    /**
     * Produces the same three lines as wrapNormalSdp2 and adds a Reason line only when reason is
     * non-empty, so reason "5" appends "Reason=5\n" to the example above.
     */
    public static String wrapSdpWithReason(String from, String to, String rid, String reason) {
        StringBuilder builder = new StringBuilder();
        builder.append("From=").append(from).append('\n');
        builder.append("To=").append(to).append('\n');
        if (TextUtils.isEmpty(rid)) {
            long r = System.currentTimeMillis();
            builder.append("RID=").append(String.valueOf(r));
        } else {
            builder.append("RID=").append(rid);
        }
        builder.append('\n');
        if (!TextUtils.isEmpty(reason)) {
            builder.append("Reason=").append(reason).append('\n');
        }
        String s = builder.toString();
        LogUtils.i(TAG, "wrapNormalSdp() sdp : " + s);
        
        
        return s;
    }

    /**
     * The rid is used as given, with no timestamp fallback, and null arguments appear as the text
     * "null"; AudioBackChannel takes ClientManager's free channel at the moment of the call.
     */
    public static String wrapReconnectSdp2(String from, String to, String rid, String cid,
                                          String did) {
        String audio_back_channel = String.valueOf(ClientManager.getInstance().getFreeChannel());
        
        String cur_sdp =  "From=" + from + "\n" +
                    "To=" + to + "\n" +
                    "CID=" + cid + "\n" +
                    "DID=" + did + "\n" +
                    "RID=" + rid + "\n" +
                    "AudioBackChannel=" + audio_back_channel +"\n";
        
        LogUtils.i(TAG, "wrapReconnectSdp() sdp : " + cur_sdp);
        return cur_sdp;
    }
    
    
    /**
     * Looks through at most 30 entries from ActivityManager.getRunningServices for a class name
     * equal to service_name; an empty name returns false without querying the system.
     */
    public static boolean isServiceRunning(Context context, final String service_name) {
        if (TextUtils.isEmpty(service_name)) {
            return false;
        }

        ActivityManager mActivityManager = (ActivityManager)
                context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> servicesList =
                mActivityManager.getRunningServices(30);
        int i = 0;
        while (i < servicesList.size()) {
            if (TextUtils.equals(servicesList.get(i).service.getClassName(), service_name)) {
                return true;
            }
            i++;
        }
        return false;
    }
    
    private void addPendingEvent(PendingEvent event) {
        pendingEvents.add(event);
    }

    /**
     * 初始化呼叫参数
     */
    public boolean initCall2(int cmd_type, EventInfo event_info) {
        // Returns whether the call may proceed: command 256 always succeeds after resetting the
        // connection, 257 can be refused, and any other command returns false and changes nothing.
        LogUtils.e(TAG, "initCall(): event info = " + event_info);
        if (256 == cmd_type) {
            forceReset2();
            from = ByteUtils.toHexString(ByteUtils.toBytes(
                    event_info.accountId));
            // Replaces the last four hex digits with "0100" and appends "?11", so a hex string
            // "1A2B3C4D" becomes "1A2B0100?11"; the hex form needs at least four characters or
            // substring throws.
            from = from.substring(0, from.length() - 4) + "0100" + "?11";
            String door_no = null;
            // Only the first eight characters of deviceNo are used, split 4-4, so "12345678"
            // becomes "1234-5678"; shorter or empty numbers leave door_no null.
            if (!TextUtils.isEmpty(event_info.deviceNo)) {
                if (event_info.deviceNo.length() >= 8) {
                    door_no =
                            event_info.deviceNo.substring(0, 4) + "-" + event_info
                                    .deviceNo.substring(4, 8);
                }
            }
            // machineType 4 stays 4 and any other type becomes 1, so the example gives
            // "1234-5678?1"; with a null door_no this branch still builds "null?1".
            to = door_no + "?" + (event_info
                    .machineType == 4 ? 4 : 1);
            cid = event_info.cid;
            deviceMark = event_info.deviceMark;
            sn = event_info.sn;

            videoOpen = event_info.videoOpen;
            // Falls back to the formatted door number when no name was supplied.
            if (TextUtils.isEmpty(event_info.deviceName)) {
                deviceName = door_no;
            } else {
                deviceName = event_info.deviceName;
            }
            neighStructure = event_info.neighStructure;
            neighNo = event_info.neighNo;
        } else if (257 == cmd_type) {
            // Starts IntercomService when it is not among the running services, because every
            // later send reaches it through startService.
            if (!isServiceRunning(context, IntercomService.class.getName())) {
                LogUtils.i(TAG, "initCall(): restart service");
                context.startService(new Intent(context,
                        IntercomService.class));
            }
            // A non-zero sendState means another exchange is in progress, so the connection is
            // reset and this call is refused.
            if (sendState != 0) {
                forceReset2();
                return false;
            }

            String door_no = null;
            // houseNo must hold at least eight characters; it is formatted 4-4 and placed after
            // "0100/" in from, so houseNo "01020304" gives "1A2B0100/0102-0304?11" for the hex
            // above.
            String house_no = event_info.houseNo.substring(0, 4) + "-"
                    + event_info.houseNo.substring(4, 8);

            from = ByteUtils.toHexString(ByteUtils.toBytes(event_info.accountId));
            from = from.substring(0, from.length() - 4) + "0100/" + house_no + "?11";
            if (!TextUtils.isEmpty(event_info.deviceNo)) {
                if (event_info.deviceNo.length() >= 8) {
                    door_no =
                            event_info.deviceNo.substring(0, 4) + "-" + event_info
                                    .deviceNo.substring(4, 8);
                }
            }
            // Unlike command 256, a missing or short deviceNo refuses the call here.
            if (TextUtils.isEmpty(door_no)) {
                return false;
            }
            to = door_no + "?" + (event_info
                    .machineType == 4 ? 4 : 1);

            deviceMark = event_info.deviceMark;
            sn = event_info.sn;
            videoOpen = event_info.videoOpen;
            // Fills deviceName only when none is set, so a name from an earlier call is kept; cid,
            // neighStructure and neighNo are also left unchanged on this path.
            if (deviceName == null) {
                deviceName = door_no;
            }
        } else {
            return false;
        }
        // Dropping old pending requests means replies to an earlier exchange find no entry and
        // arrive with event type 0.
        pendingEvents.clear();
        return true;
    }

    /**
     * Maps a command code to the event type stored in pendingEvents and sent to the service; codes
     * without a mapping, such as 258 and 512, give 0 and are not tracked.
     */
    private static int mapEventType(int cmd_type) {
        int ret = 0;
        switch (cmd_type) {
            case 256:
                ret = 1;
                break;
            case 257:
                ret = 2;
                break;
            case 260:
                ret = 8;
                break;
            case 261:
                ret = 3;
                break;
            case 288:
                ret = 5;
                break;
            case 289:
                ret = 6;
                break;
            case 290:
                ret = 4;
                break;
            case 293:
                ret = 7;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * 从服务器获取数据之前放到pendingEvents,收到服务器回复再移除
     */
    public final void sendCommand(int cmd_type) {
        // Builds a request from the call state set by initCall2 and sends it to IntercomService.
        // The current time in ms serves both as the request id and as the RID matched in
        // handleReceivedSdp, so two requests made in the same millisecond share an id and the
        // first match wins.
        LogUtils.i(TAG, "createNewSendEvent(): " + cmd_type);
        final EventInfo event_info = new EventInfo();
        long requestId = System.currentTimeMillis();
        event_info.cmdType = cmd_type;
        event_info.isRequest = true;
        event_info.from = from;
        event_info.to = to;
        event_info.sn = sn;
        event_info.rid = String.valueOf(requestId);
        event_info.cid = cid;

        event_info.eventType = mapEventType(cmd_type);
        event_info.deviceMark = deviceMark;
        event_info.deviceName = deviceName;
        LogUtils.i(TAG,
                "createNewSendEvent(): eventInfo.deviceName:" + event_info.deviceName);
        // Fills a missing device name with the callee address and stores it, so later events carry
        // the same name.
        if (event_info.deviceName == null) {
            event_info.deviceName = to;
            deviceName = event_info.deviceName;
        }
        event_info.timeOut = 0;
        event_info.videoOpen = videoOpen;
        // Only mapped commands are tracked, and when 100 are already pending the request goes out
        // untracked.
        if (event_info.eventType != 0) {
            if (pendingEvents.size() < MAX_PENDING_COUNT) {
                PendingEvent pendingEvent = new PendingEvent();
                pendingEvent.eventType = event_info.eventType;
                pendingEvent.requestId = requestId;
                addPendingEvent(pendingEvent);
            }
        }
        // Command 258 carries a free channel taken from ClientManager.
        if (cmd_type == 258) {
            event_info.channel = ClientManager.getInstance().getFreeChannel();
        }
        // Command 512 is the timeout raised by checkTimers and is never tracked itself. It takes
        // event type 9 when timerA is armed with exactly 5000 ms, and otherwise the type of the
        // newest pending request, or 0 if none is pending. checkTimers calls this before clearing
        // timerA.timeOut, so the armed value is still visible here.
        if(cmd_type == 512){
            if (timerA.timeOut == RATE_CHECK_SECOND) {
                event_info.eventType = 9;
            } else {
                try {
                    int index = pendingEvents.size();
                    if (index > 0) {
                        event_info.eventType = pendingEvents.get(index - 1).eventType;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogUtils.i(TAG,
                    "createNewSendEvent(): TimeoutEventType="
                            + event_info.eventType);
        }

        String format_pattern = "createNewSendEvent(): sendState:" + getInstance().sendState
                + ",eventType=" + event_info.eventType;
        LogUtils.i(TAG, format_pattern);

        Intent send_intent = new Intent(context, IntercomService.class);
        send_intent.putExtra("eventInfo", event_info);
        context.startService(send_intent);
    }
    
    /**
     * 收到服务器的所有消息
     * 通过回复的rid获取对应的PendingEvent
     */
    public final void handleReceivedSdp(int rcv_type, byte[] rcv_buff, int rcv_len) {
        // Turns a raw reply into an EventInfo and forwards it to IntercomService. The first
        // rcv_len bytes are decoded with the platform default charset and split into lines. Each
        // line is classified by substring tests in a fixed else-if order, so a line that matches
        // an earlier test never reaches a later one.
        final EventInfo event_info = new EventInfo();

        String sdp = new String(rcv_buff, 0, rcv_len);
        LogUtils.i(TAG, "parseSDP(): ioCtrlRcvBuf: cmd=" + rcv_type);
        LogUtils.i(TAG, sdp);
        try {
            String[] sdp_array = sdp.split("\n");
            for (int i = 0; i < sdp_array.length; i++) {
                if (sdp_array[i].contains("From=")) {
                    // From 的值同时记为分辨率
                    String value = sdp_array[i].split("=")[1];
                    event_info.from = value;
                    getInstance().resolution = value;
                } else if (sdp_array[i].contains("To=")) {
                    event_info.to = sdp_array[i].split("=")[1];
                } else if (sdp_array[i].contains("RID")) {
                    event_info.rid = sdp_array[i].split("=")[1];
                } else if (sdp_array[i].contains("Resolution")) {
                    // Because From seeds resolution, a Resolution line later in the same reply
                    // overrides it.
                    getInstance().resolution = sdp_array[i].split("=")[1];
                } else if (sdp_array[i].contains("HookStatus")) {
                    getInstance().hookStatus = sdp_array[i].split("=")[1];
                } else if (sdp_array[i].contains("MonitorHookSupport")) {
                    String mHookStatus = sdp_array[i].split("=")[1];
                    // Only the exact text "1" counts as supported, here and for VideoDevice; any
                    // other value sets the flag to false.
                    getInstance().monitorHookSupport = TextUtils
                            .equals("1", mHookStatus);
                } else if (sdp_array[i].contains("VideoDevice")) {
                    String videoDevice = sdp_array[i].split("=")[1];
                    getInstance().videoDeviceSupport = TextUtils
                            .equals("1", videoDevice);
                } else if (sdp_array[i].contains("Reason")) {
                    String reason = sdp_array[i].split("=")[1];
                    // Listeners receive the hang-up reason during parsing, before the reply event
                    // is sent on.
                    notifyHangupReason(reason);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String statusLog = "createNewRcvEvent(): " + rcv_type;
        LogUtils.i(TAG, statusLog);

        event_info.isRequest = false;
        event_info.cmdType = rcv_type;
        event_info.eventType = 0;
        event_info.deviceName = deviceName;
        event_info.cid = cid;
        event_info.neighStructure = neighStructure;
        event_info.neighNo = neighNo;
        // A reply without a RID keeps event type 0. A RID that is not a decimal number makes
        // Long.parseLong throw out of this method, because this step sits outside the try.
        if (event_info.rid != null) {
            long preId = Long.parseLong(event_info.rid);
            for (final PendingEvent event_type : pendingEvents) {
                if (preId == event_type.requestId) {
                    event_info.eventType = event_type.eventType;
                    // The loop ends as soon as the entry is removed, so the for-each never
                    // advances its iterator after the list has changed.
                    pendingEvents.remove(event_type);
                    break;
                }
            }

        }

        statusLog = "createNewRcvEvent(): rcvState:" + getInstance().sendState
                + " eventType:" + event_info.eventType;
        LogUtils.i(TAG, statusLog);
        

        Intent send_intent = new Intent(context, IntercomService.class);
        send_intent.putExtra("eventInfo", event_info);
        context.startService(send_intent);
    }

    /**
     * Sends hang-up command 261 (event type 3) with the same fields and tracking as sendCommand,
     * plus a Reason code chosen by hungup_type: 1 gives "6", 2 gives "5", 3 gives "0", and any
     * other value sends no reason.
     */
    public final void sendHangupCommand(int hungup_type) {
        LogUtils.i(TAG, "createNewSendEvent(): cmd type = " + 261
                + ",flag = " + hungup_type);
        EventInfo event_info = new EventInfo();
        long requestId = System.currentTimeMillis();
        event_info.cmdType = 261;
        event_info.isRequest = true;
        event_info.from = from;
        event_info.to = to;
        event_info.sn = sn;
        event_info.rid = String.valueOf(requestId);
        event_info.cid = cid;

        event_info.eventType = mapEventType(261);
        event_info.deviceMark = deviceMark;
        event_info.deviceName = deviceName;
        switch (hungup_type) {
            case 1:
                event_info.reason = "6";
                break;
            case 2:
                event_info.reason = "5";
                break;
            case 3:
                event_info.reason = "0";
                break;
            default:
                break;
        }

        LogUtils.i(TAG,
                "createNewSendEvent(): eventInfo.deviceName:" + event_info.deviceName);
        if (event_info.deviceName == null) {
            event_info.deviceName = to;
            deviceName = event_info.deviceName;
        }
        event_info.timeOut = 0;
        event_info.videoOpen = videoOpen;
        if (event_info.eventType != 0) {
            if (pendingEvents.size() < MAX_PENDING_COUNT) {
                PendingEvent pendingEvent = new PendingEvent();
                pendingEvent.eventType = event_info.eventType;
                pendingEvent.requestId = requestId;
                addPendingEvent(pendingEvent);
            }
        }
        String statusLog = "createNewSendEvent(): sendState:"
                + getInstance().sendState + ",eventType="
                + event_info.eventType;
        LogUtils.i(TAG, statusLog);

        Intent send_intent = new Intent(context, IntercomService.class);
        send_intent.putExtra("eventInfo", event_info);
        context.startService(send_intent);
    }

    /*******************timer start*******************/
    /**
     * 每次调用各定时器前进20毫秒: 0 关闭任务 其他: 等待时间
     */
    public final void checkTimers() {
        // Advances every armed timer by 20 ms per call, so the configured durations hold only if
        // it runs about every 20 ms; a timer with timeOut 0 or less keeps runTime at 0. Each timer
        // is guarded by its own lock, the same one its start and stop methods take.
        synchronized (timerA) {
            if (timerA.timeOut > 0) {
                timerA.runTime += 20;
                if (timerA.runTime >= timerA.timeOut) {
                    LogUtils.i(TAG, "createTimeOutEvent(): io ctrl send time out");
                    // timerA fires once: the timeout command is sent before timeOut is cleared, so
                    // sendCommand still sees the armed value.
                    sendCommand(512);
                    timerA.timeOut = 0;
                }
            } else {
                timerA.runTime = 0;
            }
        }
        synchronized (fullTimer) {
            if (fullTimer.timeOut > 0) {
                fullTimer.runTime += 20;
                if (fullTimer.runTime >= fullTimer.timeOut) {
                    LogUtils.i(TAG, "createTimeOutEvent(): full time out");
                    // fullTimer is also one-shot and raises the same 512 event.
                    sendCommand(512);
                    fullTimer.timeOut = 0;
                }
            } else {
                fullTimer.runTime = 0;
            }
        }
        synchronized (heartBeatTimer) {
            if (heartBeatTimer.timeOut > 0) {
                heartBeatTimer.runTime += 20;
                if (heartBeatTimer.runTime >= heartBeatTimer.timeOut) {
                    LogUtils.i(TAG, "createTimeOutEvent(): send heart keep alive");
                    // The heartbeat repeats because only runTime is reset, so command 293 (event
                    // type 7, tracked as pending) goes out every 15000 ms until
                    // stopHeartBeatTimer2 is called.
                    sendCommand(293);
                    heartBeatTimer.runTime = 0;
                }
            } else {
                heartBeatTimer.runTime = 0;
            }
        }
        synchronized (rateTimer) {
            if (rateTimer.timeOut > 0) {
                rateTimer.runTime += 20;
                if (rateTimer.runTime >= rateTimer.timeOut) {
                    LogUtils.i(TAG, "createTimeOutEvent(): net rate check");
                    for (IntercomListener listener : listeners) {
                        listener.netStateAck();
                    }
                    // The accumulated counts are divided by 5, so 30 video frames give 6. A result
                    // of 0 (fewer than 5 frames) reports stopped video, 1 to 7 reports a bad
                    // network, and 8 or more passes; every outcome clears both counters for the
                    // next period.
                    int video5sec = videoFrameSize / 5;
                    int audio5sec = audioFrameSize / 5;
                    LogUtils.i(TAG,
                            "createTimeOutEvent(): getVideoFrameSize -> :"
                                    + videoFrameSize);
                    LogUtils.i(TAG,
                            "createTimeOutEvent(): videoFrameSize:" + video5sec);
                    LogUtils.i(TAG,
                            "createTimeOutEvent(): audioFrameSize:" + audio5sec);

                    // These paths reset runTime themselves because returning skips the reset at
                    // the end; the rate block runs last, so returning skips no other timer.
                    if (video5sec <= 0) { // 网络不稳定就会收不到视频数据
                        notifyVideoStop();
                        videoFrameSize = 0;
                        audioFrameSize = 0;
                        rateTimer.runTime = 0;
                        return;
                    } else if (video5sec < RATE_CHECK_MIN) {
                        notifyNetworkBad();
                        videoFrameSize = 0;
                        audioFrameSize = 0;
                        rateTimer.runTime = 0;
                        return;
                    } else {
                        if (audio5sec > 0 && audio5sec < AUDIO_VIDEO_RATE_CHECK_MIN
                                && video5sec < RATE_CHECK_MIN) {
                            notifyNetworkBad();
                            audioFrameSize = 0;
                            videoFrameSize = 0;
                            rateTimer.runTime = 0;
                            return;
                        }
                    }

                    videoFrameSize = 0;
                    audioFrameSize = 0;
                } else {
                    // 未到检测时间, 保留已累计的时间
                    return;
                }
            }
            // Reached after a passing check or while the rate timer is off, which restarts the
            // period; while the period is still running, the return above keeps the elapsed time.
            rateTimer.runTime = 0;
        }
    }


    /**
     * 設置心跳定时器
     */
    public final void startHeartBeatTimer2() {
        // Arms the heartbeat for 15000 ms from now, and calling it again restarts the count; the
        // stored cmdType 513 is not what checkTimers sends, which is always 293.
        synchronized (heartBeatTimer) {
            int cmd_type = 513;
            int mill_second = HEART_TIME_OUT;
            LogUtils.i(TAG, "startHeartBeatTimer() - mill second = "
                    + mill_second);

            heartBeatTimer.cmdType = cmd_type;
            heartBeatTimer.timeOut = mill_second;
            heartBeatTimer.runTime = 0;
            LogUtils.i(TAG, "startHeartBeatTimer() - heart timer = "
                    + heartBeatTimer);
        }
    }

    /**
     * 關閉心跳计时器
     */
    public final void stopHeartBeatTimer2() {
        synchronized (heartBeatTimer) {
            LogUtils.i(TAG, "stopHeartBeatTimer()");
            // Only timeOut is cleared here; checkTimers zeroes runTime on its next call.
            heartBeatTimer.timeOut = 0;
        }
    }
    /**
     * 開啟定时器A
     * @param mill_second 定时器超时时间
     */
    public final void startTimerA2(int mill_second) {
        // Arms the one-shot timerA for mill_second ms; 0 or less leaves it off, and exactly 5000
        // makes its timeout carry event type 9.
        synchronized (timerA) {
            int cmd_type = 513;
            LogUtils.i(TAG, "startTimerA() - mill second = " + mill_second);

            timerA.cmdType = cmd_type;
            timerA.timeOut = mill_second;
            timerA.runTime = 0;
            LogUtils.i(TAG, "startTimerA() - timer A = " + timerA);
        }
    }
    /**
     * 关闭定时器A
     */
    public final void stopTimerA2() {
        synchronized (timerA) {
            LogUtils.i(TAG, "stopTimerA()");
            timerA.timeOut = 0;
        }
    }

    /**
     * 关闭網絡流量定时器
     */
    public final void stopRateTimer2() {
        // Clears the frame counters together with the timer, so a later check starts counting from
        // zero.
        synchronized (rateTimer) {
            LogUtils.i(TAG, "stopRateTimer()");
            videoFrameSize = 0;
            audioFrameSize = 0;
            rateTimer.timeOut = 0;
        }
    }
    /*****************timer end ******/

    /********************notify start********************/
    public final void notifyAnswer(int cmd_type) {
        // Each notify method calls the registered listeners in list order on the calling thread.
        for (IntercomListener listener : listeners) {
            listener.answerAck(cmd_type);
        }
    }

    public final void notifyOpen(int cmd_type) {
        for (IntercomListener listener : listeners) {
            listener.openAck(cmd_type);
        }
    }

    protected final void notifyFirstVideoReceived() {
        for (IntercomListener listener : listeners) {
            listener.rcvFirstVideo();
        }
    }

    protected final void notifyFirstVideoPlayed() {
        for (IntercomListener listener : listeners) {
            listener.playFirstVideo();
        }
    }

    private void notifyNetworkBad() {
        for (IntercomListener listener : listeners) {
            listener.networkBadAck();
        }
    }

    public final void notifyNetworkError() {
        for (IntercomListener listener : listeners) {
            listener.networkErr(3);
        }
    }

    private void notifyVideoStop() {
        for (IntercomListener listener : listeners) {
            listener.videoStopAck();
        }
    }

    public final void notifyOpenVideo(int cmd_type) {
        for (IntercomListener listener : listeners) {
            listener.openVideoAck(cmd_type);
        }
    }

    private void notifyHangupReason(String reason) {
        for (IntercomListener listener : listeners) {
            listener.hangupReasonAck(reason);
        }
    }
    public final void notifyMonitorSuccess(int type, boolean monitor_hook_support,
                                           boolean video_device_support) {
        // Each listener receives both monitorSuccess overloads, the single-argument one first.
        for (IntercomListener listener : listeners) {
            listener.monitorSuccess(type);
            listener.monitorSuccess(type, monitor_hook_support, video_device_support);
        }
    }
    public final void notifyCloseVideo(int type) {
        for (IntercomListener listener : listeners) {
            listener.closeVideoAck(type);
        }
    }

    public final void notifyHouseChange(byte[] house_no) {
        for (IntercomListener listener : listeners) {
            listener.houseChangeAck(house_no);
        }
    }

    public final void notifyReconnect(int type) {
        for (IntercomListener listener : listeners) {
            listener.reconnectAck(type);
        }
    }
    
    public final void notifyWanLoginout() {
        for (IntercomListener listener : listeners) {
            listener.wanLoginoutAck();
        }
    }
    /*********************notify end*******************/

    private void forceReset2() {
        // Closes connections through ClientManager and marks the manager idle; initCall2 calls it
        // before command 256 and when refusing command 257.
        LogUtils.i(TAG, "forceReset()");
        ClientManager.getInstance().closeAll2();

        sendState = 0;
    }

    static final class InstanceHolder {
        private static final CallManager instance = new CallManager();
    }
}
