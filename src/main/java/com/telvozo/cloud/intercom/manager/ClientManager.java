/*
 * Runs one intercom link to a device over the IOTC/AV libraries: it opens a session and AV client,
 * sends and receives control messages, receives video and audio frames, plays them back and sends
 * local audio. A control thread sends queued JSON commands, each wrapped as head, encrypted body
 * and foot, and passes replies on to CallManager. Video and audio receive threads fill shared
 * frame queues, and fixed-rate schedulers drain them; the video scheduler paces itself against the
 * last played audio timestamp. The connection ids are shared state: the connection must exist
 * before openVideo/openAudio, and closeAll2 stops control, then disconnects, then closes the
 * media.
 */
package com.telvozo.cloud.intercom.manager;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telvozo.cloud.intercom.common.ConfigProvider;
import com.telvozo.cloud.intercom.entity.IoCtrlCommand;
import com.telvozo.cloud.intercom.entity.MediaFrame;
import com.telvozo.cloud.intercom.util.AudioFrameQueue;
import com.telvozo.cloud.intercom.util.ByteUtils;
import com.telvozo.cloud.intercom.util.CommandQueue;
import com.telvozo.cloud.intercom.util.DeviceInfoUtils;
import com.telvozo.cloud.intercom.util.SignalProtocol;
import com.telvozo.cloud.intercom.util.TrafficMeter;
import com.telvozo.cloud.intercom.util.VideoFrameQueue;
import com.telvozo.core.utils.LogUtils;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfo;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Single shared instance, reached through getInstance. Its fields are read and written by the
 * control, receive and scheduler threads as well as by callers.
 */
public final class ClientManager {

    /**
     * -1 means no session, AV client or AV server. disconnectIotcAv sets all four connection ids
     * back to -1.
     */
    int sessionId = -1;
    int avIndex = -1;
    private int serverIndex = -1;
    private int channel = -1;
    /**
     * elapsedRealtime of the last throttled video pull. The video scheduler uses it to keep such
     * pulls at least 116 ms apart.
     */
    long lastPullTime = 0;

    /**
     * volatile because stopIoCtrl2 clears it on the caller's thread while the control thread reads
     * it in its loop condition.
     */
    volatile boolean ioCtrlRunning = false;
    boolean videoRunning = false; // 是否正在video接收和解码中
    boolean audioRunning = false; // 是否正在语音播放中
    /**
     * VideoReceiveTask resets it at the start of each run, so notifyFirstVideoReceived fires once
     * per video thread.
     */
    boolean audioStarted = false; // true-已收到第一帧视频
    /**
     * Written by VideoReceiveTask: set true after a frame passes its error checks and cleared in
     * its frameCount check.
     */
    boolean videoOk = false; // true-视频可用
    public boolean audioOk = false; // true-音频可用

    private Thread ioCtrlThread;
    private Thread videoThread;
    private Thread audioThread;

    private ScheduledThreadPoolExecutor videoScheduler;
    private ScheduledThreadPoolExecutor audioScheduler;

    Context context;

    /**
     * Timestamps of the last decoded video frame and the last played audio frame. The close
     * methods set them back to 0, and the video scheduler compares them to decide its pull rate.
     */
    int videoTimestamp = 0;
    int audioTimestamp = 0;
    /**
     * Reset in closeVideo2, so the key-frame search and the first-played callback happen once per
     * video open.
     */
    boolean keyFrameFound = false; // true-已获取关键帧

    /**
     * 解析16字节帧信息并打印，返回其中的时间戳
     */
    static int parseFrameInfo(String tag, byte[] frameInfo) {
        // Layout of the 16 bytes: 0-1 codec (low byte first), 2 flags, 3 camIndex, 4 onlineNum,
        // 5-7 reserve1, 8-11 reserve2, 12-15 timestamp. Only the timestamp is returned; the other
        // fields are decoded just for the log.
        byte[] codecBytes = new byte[2];
        System.arraycopy(frameInfo, 0, codecBytes, 0, 2);
        int codecHigh = codecBytes[1] << 8;
        short codecId = (short) (codecBytes[0] & 0xff | codecHigh);
        byte[] flagsBytes = new byte[1];
        System.arraycopy(frameInfo, 2, flagsBytes, 0, 1);
        // The single-byte fields are turned into text with the platform charset for logging, not
        // read as numbers.
        String flags = new String(flagsBytes);
        byte[] camIndexBytes = new byte[1];
        System.arraycopy(frameInfo, 3, camIndexBytes, 0, 1);
        String camIndex = new String(camIndexBytes);
        byte[] onlineNumBytes = new byte[1];
        System.arraycopy(frameInfo, 4, onlineNumBytes, 0, 1);
        String onlineNum = new String(onlineNumBytes);
        byte[] reserve1Bytes = new byte[3];
        System.arraycopy(frameInfo, 5, reserve1Bytes, 0, 3);
        String reserve1 = new String(reserve1Bytes);
        byte[] reserve2Bytes = new byte[4];
        System.arraycopy(frameInfo, 8, reserve2Bytes, 0, 4);
        int reserve2 = readLittleEndianInt(reserve2Bytes);
        byte[] timestampBytes = new byte[4];
        System.arraycopy(frameInfo, 12, timestampBytes, 0, 4);
        // The timestamp is little-endian. Bytes {0x10, 0x27, 0x00, 0x00} give 0x2710 = 10000.
        int timestamp = readLittleEndianInt(timestampBytes);
        LogUtils.e("ClientManager", tag + " -- frameInfo = " + ByteUtils.toHex(frameInfo));
        LogUtils.e("ClientManager",
                tag + " -- codecId = " + (int) codecId + ",flags = " + flags + ",camIndex = " + camIndex + ",onlineNum = " + onlineNum
                + ",reserve1 = " + reserve1 + ",reserve2 = " + reserve2 + ",timestamp = " + timestamp);
        return timestamp;
    }

    /**
     * Needs at least 4 bytes. Each byte is masked with 0xFF so a byte of 0x80 or above is not
     * sign-extended into the higher bits.
     */
    private static int readLittleEndianInt(byte[] data) {
        return ((data[3] & 0xFF) << 24) | ((data[2] & 0xFF) << 16)
                | ((data[1] & 0xFF) << 8) | (data[0] & 0xFF);
    }

    /**
     * Only enqueues the command. The IoCtrlTask loop polls and sends at most one command per
     * iteration. A null or empty json is dropped without notice, and the result is always 0
     * whether or not anything was queued.
     */
    public static int queueIoCtrl(short type, String json) {
        IoCtrlCommand command = new IoCtrlCommand();
        command.type = type;
        command.json = json;
        CommandQueue commandQueue = CommandQueue.getInstance();
        if (!TextUtils.isEmpty(command.json)) {
            commandQueue.queue.offer(command);
        }
        return 0;
    }

    /**
     * 发送一帧语音数据到对端
     */
    static void sendAudioData(ClientManager manager, byte[] data, int length) {
        // Builds a 16-byte frame header with codec 144 in bytes 0-1 and flag 2 in byte 2. The
        // other 13 bytes stay zero, so the timestamp field is 0. The data goes out on serverIndex,
        // which is -1 until openAudio starts the AV server.
        AudioFrameHeader frameParams = new AudioFrameHeader();
        frameParams.codecId = 144;
        frameParams.flags = (byte) 2;
        short codecId = frameParams.codecId;
        byte flags = frameParams.flags;
        byte[] frameInfo = new byte[16];
        // Low byte first, matching parseFrameInfo: 144 becomes {0x90, 0x00}.
        byte[] codecBytes = {(byte) codecId, (byte) (codecId >>> 8)};
        byte[] flagBytes = {flags};
        System.arraycopy(codecBytes, 0, frameInfo, 0, 2);
        System.arraycopy(flagBytes, 0, frameInfo, 2, 1);
        LogUtils.i("ClientManager",
                "avSendAudioData: " + AVAPIs.avSendAudioData(manager.serverIndex, data, length, frameInfo, 16));
    }

    /**
     * 单例模式
     */
    public static synchronized ClientManager getInstance() {
        // The instance is built when InstanceHolder is first initialized, which happens on the
        // first call here.
        return ClientManager.InstanceHolder.instance;
    }

    private ClientManager() {

    }

    /**
     * Starting again replaces the running control task. stopIoCtrl2 clears the command queue, so
     * commands queued before the restart are lost, and only a type-256/257 task queues its own
     * payload.
     */
    public final synchronized void startIoCtrl(short type, String json) {
        LogUtils.i("ClientManager", "startIoCtrl");
        if (ioCtrlThread != null) {
            stopIoCtrl2();
            LogUtils.i("ClientManager", "IoCtrlAbnormal");
        }
        ioCtrlThread = new Thread(new ClientManager.IoCtrlTask(type, json), "IoCtrl Thread");
        ioCtrlThread.setPriority(Thread.MAX_PRIORITY);
        ioCtrlThread.start();
    }

    /**
     * Clears the flag and interrupts the thread, but does not wait for it to end. The interrupt
     * ends the loop through its condition or through the 10 ms sleep.
     */
    private synchronized void stopIoCtrl2() {
        LogUtils.i("ClientManager", "stopIoCtrl()");
        ioCtrlRunning = false;
        if (ioCtrlThread != null) {
            ioCtrlThread.interrupt();
            ioCtrlThread = null;
        }
        // clear IoCtrl Queue
        CommandQueue.getInstance().queue.clear();
    }

    /**
     * Returns -1 if no session id can be obtained; otherwise returns avClientStart2's result,
     * which is negative on failure. Needs context set, because it reads the app uid for the
     * traffic log.
     */
    protected final int connectIotcAv(final String deviceId) {
        LogUtils.i("ClientManager", "------ connectIOTCAV start ------");
        sessionId = IOTCAPIs.IOTC_Get_SessionID();
        LogUtils.i("ClientManager", "mSid : " + sessionId + ",uid=" + deviceId);
        if (sessionId < 0) {
            return -1;
        }
        TrafficMeter trafficMeter = TrafficMeter.getInstance();
        long traffic = TrafficMeter.getUidTraffic(context.getApplicationInfo().uid);
        long currentTimeMillis = System.currentTimeMillis();
        // Traffic delta times 1000 divided by milliseconds gives traffic per second in the unit
        // getUidTraffic reports. For example, 50000 over 2000 ms logs 25000.0. The "kb/s" label is
        // only text.
        double trafficDelta = traffic - trafficMeter.lastTraffic;
        double timeDelta = currentTimeMillis - trafficMeter.lastTime;
        trafficMeter.lastTime = currentTimeMillis;
        trafficMeter.lastTraffic = traffic;
        String speed = String.valueOf(trafficDelta * 1000.0 / timeDelta) + " kb/s";
        LogUtils.e("ClientManager", "current speed = " + speed);
        // The connect result is only logged. Success is judged by the avClientStart2 result that
        // follows.
        int ret = IOTCAPIs.IOTC_Connect_ByUID_Parallel(deviceId, sessionId);
        LogUtils.i("ClientManager", "ret : " + ret);
        int resend = 0;
        int videoQuality = 15;
        final int[] pnServType = new int[1];
        final int[] pnResend = new int[1];
        // The values returned through pnServType and pnResend are not read afterwards.
        avIndex = AVAPIs.avClientStart2(sessionId, "admin", "<password>", videoQuality, pnServType, resend, pnResend);
        LogUtils.i("ClientManager", "mAvIndex : " + avIndex);
        LogUtils.i("ClientManager", "------ connectIOTCAV end ------");
        return avIndex;
    }

    /**
     * Teardown runs in this order: ask the remote side to end IO control, stop the client, stop
     * the server, close the session, then stop the connect. Calling it again when every id is -1
     * only resets the fields. Resetting channel makes getFreeChannel ask for a new channel next
     * time.
     */
    protected final void disconnectIotcAv() {
        if (avIndex >= 0) {
            int ret = AVAPIs.avSendIOCtrlExit(avIndex);
            AVAPIs.avClientStop(avIndex);
            LogUtils.i("ClientManager", "disconnectIOTCAV(): AVclient:" + ret);
        }
        if (serverIndex >= 0) {
            AVAPIs.avServStop(serverIndex);
            LogUtils.i("ClientManager", "disconnectIOTCAV(): AVserver");
        }
        if (sessionId >= 0) {
            IOTCAPIs.IOTC_Session_Close(sessionId);
            LogUtils.i("ClientManager", "disconnectIOTCAV(): IOTCsid");
        }
        if (sessionId >= 0) {
            int ret = IOTCAPIs.IOTC_Connect_Stop_BySID(sessionId);
            LogUtils.i("ClientManager", "disconnectIOTCAV(): BySID:" + ret);
        }
        sessionId = -1;
        avIndex = -1;
        serverIndex = -1;
        channel = -1;
    }

    /**
     * Body of the control thread. It connects for types 256/257, then loops: receive one reply,
     * hand it on, send one queued command.
     */
    final class IoCtrlTask implements Runnable {

        private short command;
        private String payload;

        protected IoCtrlTask(short command, String payload) {
            this.command = command; // 指令类型
            this.payload = payload; // json传参字符串
        }

        @Override
        public final void run() {

            // The type of each incoming message is returned through pnIOType[0]. The 1024-byte
            // responseData buffer is reused on every receive.
            int[] pnIOType = new int[1];
            byte[] responseData = new byte[1024]; // 存放收到的回复信息

            // Only types 256 and 257 tear down and rebuild the connection, using CallManager's sn,
            // and queue their payload once the client has started. Other types loop on the current
            // avIndex and do not queue their payload.
            if (command == 256 || command == 257) {
                disconnectIotcAv();
                String deviceId = CallManager.getInstance().sn;
                connectIotcAv(deviceId);
                if (avIndex >= 0) {
                    int ret = queueIoCtrl(command, payload);
                    LogUtils.i("IoCtrlThread", "sendIoCtrlType=" + command + ",ret=" + ret);
                }
            }

            ioCtrlRunning = true;
            while (ioCtrlRunning && !Thread.currentThread().isInterrupted()) {
                // Waits up to 20 ms for a message.
                int ret = AVAPIs.avRecvIOCtrl(avIndex, pnIOType, responseData, 1024, 20);
                if (ret >= 0) {
                    LogUtils.e("IoCtrlThread", "rcvIoCtrlRet:" + ret);

                    SignalProtocol signalProtocol = SignalProtocol.getInstance();
                    // Copies exactly ret bytes into SignalProtocol.responseData, replacing the
                    // previous response, and sets responseLength to ret. A zero-length receive
                    // leaves the old response in place.
                    if (ret <= 0) {
                        LogUtils.w("SignalProtocol", "pushSignal() -- no data to push.");
                    } else if (ret <= 2000) {
                        LogUtils.i("SignalProtocol", "pushSignal() -- start");
                        signalProtocol.responseData = new byte[ret];
                        System.arraycopy(responseData, 0, signalProtocol.responseData, 0, ret);
                        signalProtocol.responseLength = 0;
                        signalProtocol.responseLength += ret;
                        LogUtils.i("SignalProtocol",
                                "pushSignal() -- end,responseData(" + signalProtocol.responseLength + ") "
                                + ByteUtils.toHexString(signalProtocol.responseData));
                    } else {
                        LogUtils.w("SignalProtocol", "pushSignal() -- data.length > BYTE_BUFFER_SIZE");
                    }
                    // parseResponse runs after every non-negative receive. CallManager gets the
                    // SDP together with the received message type.
                    final byte[] sdp = SignalProtocol.getInstance().parseResponse();
                    if (sdp != null) {
                        CallManager.getInstance().handleReceivedSdp(pnIOType[0], sdp, sdp.length);
                    }
                } else if (CallManager.getInstance().sendState == 1 && ret == -20015) {
                    final String invate = CallManager.getInstance().to;
                    final String from = CallManager.getInstance().from;
                    final String strSdp = CallManager.getInstance().wrapNormalSdp2(invate, from, null);
                    if (!TextUtils.isEmpty(strSdp))
                        CallManager.getInstance().handleReceivedSdp(273, strSdp.getBytes(), strSdp.getBytes().length);
                }

                // At most one command is sent per loop iteration. When idle that is about one
                // every 30 ms (20 ms receive wait plus 10 ms sleep).
                try {
                    ClientManager mClientManager = ClientManager.this;
                    IoCtrlCommand ioCtrlCommand = CommandQueue.getInstance().queue.poll();
                    if (ioCtrlCommand != null && !TextUtils.isEmpty(ioCtrlCommand.json)) {
                        short ioCmd = ioCtrlCommand.type;
                        LogUtils.i("ClientManager", "ioCtrlSendBuf: cmd=" + ioCmd);
                        LogUtils.i("ClientManager", "\n" + ioCtrlCommand.json);
                        // Plain body is a 4-byte length from intToBytes, the JSON bytes, then one
                        // zero byte; the length counts JSON plus the zero. For "{}" the length is
                        // 3 and the buffer is 7 bytes.
                        int length = ioCtrlCommand.json.getBytes().length + 1;
                        ByteBuffer allocate = ByteBuffer.allocate(ioCtrlCommand.json.getBytes().length + 4 + 1);
                        allocate.put(ByteUtils.intToBytes(length));
                        allocate.put(ioCtrlCommand.json.getBytes());
                        allocate.put(new byte[]{0});
                        boolean bTemp = false;
                        // Types 272, 273 and 274 keep the current signalProtocol.sessionId. Every
                        // other type takes a new one from nextSessionId before the key is derived.
                        if (ioCmd == 272 || ioCmd == 273 || ioCmd == 274) {
                            bTemp = true;
                        } else {
                            bTemp = false;
                        }
                        SignalProtocol signalProtocol = SignalProtocol.getInstance();
                        byte[] plainBody = allocate.array();
                        if (!bTemp) {
                            signalProtocol.sessionId = signalProtocol.nextSessionId();
                        }
                        LogUtils.i("SignalProtocol", "BodyISessionId:" + signalProtocol.sessionId);
                        // 由基础密钥与会话ID派生本次加密密钥
                        byte[] baseKey = SignalProtocol.getKey();
                        byte[] sessionBytes = ByteUtils.intToBytes(signalProtocol.sessionId);
                        ByteBuffer keyBuffer = ByteBuffer.allocate(baseKey.length);
                        // Each 4-byte group combines a slice of baseKey with one sessionBytes
                        // byte: 8-11 AND byte 1, 0-3 XOR byte 3, 12-15 OR byte 0, 4-7 plus byte 2.
                        // baseKey needs at least 16 bytes. The additions wrap: 0xF0 + 0x20 = 0x110
                        // becomes 0x10.
                        byte[] keyPart1 = {(byte) (baseKey[8] & sessionBytes[1]), (byte) (baseKey[9] & sessionBytes[1]),
                                (byte) (baseKey[10] & sessionBytes[1]), (byte) (baseKey[11] & sessionBytes[1])};
                        byte[] keyPart2 = new byte[4];
                        keyPart2[0] = (byte) (baseKey[0] ^ sessionBytes[3]);
                        keyPart2[1] = (byte) (baseKey[1] ^ sessionBytes[3]);
                        keyPart2[2] = (byte) (baseKey[2] ^ sessionBytes[3]);
                        keyPart2[3] = (byte) (baseKey[3] ^ sessionBytes[3]);
                        byte[] keyPart3 = {(byte) (baseKey[12] | sessionBytes[0]), (byte) (baseKey[13] | sessionBytes[0]),
                                (byte) (baseKey[14] | sessionBytes[0]), (byte) (baseKey[15] | sessionBytes[0])};
                        byte[] keyPart4 = new byte[4];
                        keyPart4[0] = (byte) (baseKey[4] + sessionBytes[2]);
                        keyPart4[1] = (byte) (baseKey[5] + sessionBytes[2]);
                        keyPart4[2] = (byte) (baseKey[6] + sessionBytes[2]);
                        keyPart4[3] = (byte) (baseKey[7] + sessionBytes[2]);
                        keyBuffer.put(keyPart1);
                        keyBuffer.put(keyPart2);
                        keyBuffer.put(keyPart3);
                        keyBuffer.put(keyPart4);
                        // The derived key encrypts the body. The head is built from the command
                        // type and the session-id flag, and the message is head, body, foot, sent
                        // on avIndex.
                        signalProtocol.body = SignalProtocol.encrypt(keyBuffer.array(), plainBody);
                        byte[] body = signalProtocol.body;
                        byte[] head = SignalProtocol.getInstance().buildHead(ioCmd, bTemp);
                        byte[] foot = SignalProtocol.getInstance().buildFoot();
                        allocate = ByteBuffer.allocate(body.length + head.length + foot.length);
                        allocate.put(head);
                        allocate.put(body);
                        allocate.put(foot);
                        LogUtils.i("ClientManager", "requestData(" + allocate.array().length + ") " + ByteUtils.toHexString(allocate.array()));
                        int avSendIOCtrlRet = AVAPIs.avSendIOCtrl(mClientManager.avIndex, ioCmd, allocate.array(), allocate.array().length);
                        LogUtils.i("ClientManager", "sendIoCtrlRet =" + avSendIOCtrlRet);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                // Sleeps only after a failed receive, so a steady stream of replies is processed
                // without delay. An interrupt during the sleep ends the loop.
                if (ret < 0) {
                    try {
                        Thread.sleep(10);
                    } catch (final InterruptedException e) {
                        LogUtils.i("IoCtrlThread", e.getMessage() != null ? e.getMessage() : "no detail exception message");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns null when there is no session, the session check fails, or Mode is not 0-2. Callers
     * compare the result with "LAN", so null counts as not LAN and gets the longer start delay.
     */
    protected final String getConnectMode() {
        final St_SInfo stSInfo = new St_SInfo();
        final int ret = sessionId >= 0 ? IOTCAPIs.IOTC_Session_Check(sessionId, stSInfo) : -1;
        if (ret >= 0) {
            if (stSInfo.Mode == 0) return "P2P";
            else if (stSInfo.Mode == 1) return "RLY";
            else if (stSInfo.Mode == 2) return "LAN";
        }
        return null;
    }

    /**
     * Caches the first channel obtained until disconnectIotcAv resets it. openAudio passes the
     * channel field, not this method's result, so it must be called before openAudio or the server
     * starts on channel -1.
     */
    protected final int getFreeChannel() {
        if (channel == -1) {
            channel = IOTCAPIs.IOTC_Session_Get_Free_Channel(sessionId);
        }
        return channel;
    }

    /**
     * Restarts video playback: stops any previous thread and scheduler, starts a new receive
     * thread, then polls the frame queue every 10 ms. The first poll waits 500 ms on LAN and 1000
     * ms otherwise.
     */
    public final synchronized void openVideo() {
        LogUtils.i("ClientManager", "openVideoLabialSound");
        int delay = 500;
        // closeVideo2 also stops CallManager's heartbeat and rate timers, so reopening video stops
        // them as well.
        if (videoThread != null && !videoThread.isInterrupted()) {
            closeVideo2();
            LogUtils.e("ClientManager", "VIDEO_ABNORMAL");
        }
        if (org.linphone.a_2.a() != null) {
            org.linphone.a_2.a().intercomVideoStart("8888-8888", "8888-8888");
        }
        // The task copies avIndex now. A later reconnect changes the field but not this thread's
        // index.
        videoThread = new Thread(new ClientManager.VideoReceiveTask(avIndex), "Video Thread");
        videoThread.setPriority(Thread.NORM_PRIORITY + 4);
        videoThread.start();

        if (!TextUtils.equals(getConnectMode(), "LAN")) {
            delay = 1000;
        }
        // Covers a scheduler left running when there was no video thread to trigger closeVideo2.
        if (videoScheduler != null && !videoScheduler.isShutdown()) {
            videoScheduler.shutdownNow();
            videoScheduler = null;
        }

        videoScheduler = new ScheduledThreadPoolExecutor(1);
        videoScheduler.scheduleAtFixedRate(new Runnable() {

            @Override
            public final void run() {
                MediaFrame out = null;
                try {
                    // 取原始视频数据
                    int size = VideoFrameQueue.getInstance().queue.size();
                    LogUtils.d("ClientManager", "videoTimestamp = " + videoTimestamp + ",audioTimestamp = " + audioTimestamp);
                    // While both timestamps are below 220 it pulls every tick. Past that, if video
                    // leads by more than 250 it pulls every tick with 30 or more frames queued,
                    // otherwise at most once per 116 ms. Example: video 1500, audio 1200, 12
                    // queued gives about 8.6 frames per second.
                    if (videoTimestamp < 220 && audioTimestamp < 220) {
                        out = VideoFrameQueue.getInstance().pull();
                        if (out != null) {
                            LogUtils.e("ClientManager", "音视频时间戳小于220 -- pullFrameData");
                        }
                    } else {
                        // audioTimestamp of 0 means no audio has played since open or close, so
                        // video is pulled every tick regardless of the gap.
                        if (Math.abs(videoTimestamp - audioTimestamp) > 250 && audioTimestamp != 0) {
                            if (videoTimestamp - audioTimestamp > 250) {
                                if (size >= 30) { //缓存视频过多，尽快播放
                                    out = VideoFrameQueue.getInstance().pull();
                                    if (out != null) {
                                        LogUtils.e("ClientManager", "缓存大于30个，正常播放 -- pullFrameData");
                                    }
                                } else { //缓存视频较少，暂停播放视频
                                    long currentTimeMillis = SystemClock.elapsedRealtime();
                                    // Returning skips this tick without pulling. lastPullTime
                                    // moves only when a pull is attempted.
                                    if (currentTimeMillis - lastPullTime < 116) {
                                        return;
                                    }
                                    lastPullTime = currentTimeMillis;
                                    out = VideoFrameQueue.getInstance().pull();
                                    if (out != null) {
                                        LogUtils.e("ClientManager", "暂缓播放 -- pullFrameData");
                                    }
                                }
                            } else if (audioTimestamp - videoTimestamp > 250) { //播放遗漏的视频，加快速度
                                out = VideoFrameQueue.getInstance().pull();
                                if (out != null) {
                                    LogUtils.e("ClientManager", "加快播放 -- pullFrameData");
                                }
                            }
                        } else { //音视频同步
                            out = VideoFrameQueue.getInstance().pull();
                            if (out != null) {
                                LogUtils.e("ClientManager", "正常播放 -- pullFrameData");
                            }
                        }
                    }

                    // Pulled frames are decoded only while videoRunning is true; otherwise they
                    // are dropped. videoTimestamp is updated only on decode.
                    if ((out != null) && (out.data != null) && (out.data.length > 0)) {
                        LogUtils.i("ClientManager", "VideoFrameData: " + out.data.length + ",size=" + size + ",outFrame=" + out.frameNumber + ",timestamp="
                                + out.timestamp);
                        if (videoRunning) {
                            org.linphone.a_2.a().intercomVideoDecode(out.data);
                            videoTimestamp = out.timestamp;
                            // 判断是否为关键帧
                            if (!keyFrameFound) {
                                // Checks each decoded frame until the first key frame, then calls
                                // notifyFirstVideoPlayed once.
                                keyFrameFound = DeviceInfoUtils.isKeyFrame(out.data);
                                if (keyFrameFound) {
                                    CallManager.getInstance().notifyFirstVideoPlayed(); // 第一帧视频绘制成功后回调
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, delay, 10, TimeUnit.MILLISECONDS);

    }

    /**
     * Reports the flag kept by VideoReceiveTask; it is true after a frame has passed the receive
     * checks.
     */
    public final boolean isVideoOk() {
        LogUtils.i("ClientManager", "isVideoOK " + videoOk);
        return videoOk;
    }

    /**
     * Receives video frames until videoRunning is cleared or the session fails, and queues each
     * frame for the video scheduler.
     */
    final class VideoReceiveTask implements Runnable {

        private int avIndex;
        private int frameCount;

        protected VideoReceiveTask(int avIndex) {
            this.avIndex = avIndex;
        }

        @Override
        public final void run() {
            final byte[] frameInfo = new byte[16];
            // One 102400-byte buffer is reused for every frame. Each frame is copied out before
            // the next receive overwrites it.
            final byte[] videoBuffer = new byte[102400];
            final int[] outBufSize = new int[1];
            final int[] outFrmSize = new int[1];
            final int[] outFrmInfoBufSize = new int[1];
            int[] frameNumber;

            audioStarted = false;
            videoRunning = true;
            while (videoRunning) {
                frameNumber = new int[1];
                final int ret = AVAPIs.avRecvFrameData2(avIndex, videoBuffer, 102400, outBufSize, outFrmSize, frameInfo, 16,
                        outFrmInfoBufSize, frameNumber);


                if (ret < 0) {
                    if (frameCount % 10 == 0) {
                        LogUtils.i("VideoThread", "ret=" + ret);
                    }
                } else {
                    LogUtils.i("VideoThread", "ret=" + ret + ",outBufSize=" + outBufSize[0] + ",outFrmInfoBufSize=" + outFrmInfoBufSize[0] + ",frameNumber=" + frameNumber[0]);
                }

                if (frameCount++ % 500 == 0) {
                    frameCount = 0;
                    videoOk = false;
                }
                // A not-ready result sleeps 10 ms and retries, and lost or incomplete frames are
                // skipped. Remote close, timeout or an invalid session ends this thread without
                // calling closeVideo2, so the scheduler keeps polling the queue.
                if (ret == AVAPIs.AV_ER_DATA_NOREADY) {
                    try {
                        Thread.sleep(10);
                    } catch (final InterruptedException e) {
                        LogUtils.i("VideoThread", e.getMessage() != null ? e.getMessage() : "no detail exception message");
                        break;
                    }
                    continue;
                }
                if (ret == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
                    LogUtils.i("VideoThread", Thread.currentThread().getName() + " Lost video frame number " + frameNumber[0]);
                    continue;
                }
                if (ret == AVAPIs.AV_ER_INCOMPLETE_FRAME) {
                    LogUtils.i("VideoThread", Thread.currentThread().getName() + "Incomplete video frame number " + frameNumber[0]);
                    continue;
                }
                if (ret == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE) {
                    LogUtils.i("VideoThread", Thread.currentThread().getName() + " AV_ER_SESSION_CLOSE_BY_REMOTE");
                    break;
                }
                if (ret == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT) {
                    LogUtils.i("VideoThread", Thread.currentThread().getName() + " AV_ER_REMOTE_TIMEOUT_DISCONNECT");
                    break;
                }
                if (ret == AVAPIs.AV_ER_INVALID_SID) {
                    LogUtils.i("VideoThread", Thread.currentThread().getName() + " Session cant be used anymore");
                    break;
                }

                // The first frame that passes the error checks triggers notifyFirstVideoReceived.
                if (!audioStarted) {
                    audioStarted = true;
                    CallManager.getInstance().notifyFirstVideoReceived(); // 第一帧视频到达时回调
                }

                videoOk = true;
                // Counts every frame that passes the checks, including one where ret is 0.
                CallManager.getInstance().videoFrameSize++;
                LogUtils.i("VideoThread", "VideoFrameData: " + ret + "  inframe:" + frameNumber[0]);
                if (ret > 0) {
                    final MediaFrame mediaFrame = new MediaFrame();
                    // Copies outFrmSize[0] bytes, the reported frame size. ret is used only for
                    // the > 0 test.
                    mediaFrame.data = Arrays.copyOfRange(videoBuffer, 0, outFrmSize[0]);
                    mediaFrame.frameNumber = frameNumber[0];
                    mediaFrame.timestamp = parseFrameInfo("video", frameInfo);
                    VideoFrameQueue videoFrameQueue = VideoFrameQueue.getInstance();
                    if (mediaFrame.data != null && mediaFrame.data.length != 0) {
                        videoFrameQueue.queue.offer(mediaFrame);
                    }
                }
            }
        }
    }

    /**
     * Starts an AV server on the cached channel for sending local audio, then a receive thread,
     * then a playback scheduler that plays one queued frame every 20 ms. The first play waits 1000
     * ms on LAN and 2000 ms otherwise.
     */
    public final synchronized void openAudio() {
        LogUtils.i("ClientManager", "openAudioLabialSound()");
        int delay = 1000;
        final int[] resend = new int[1];
        // serverIndex is assigned before any previous audio thread is stopped; closeAudio2 does
        // not touch the server.
        serverIndex = AVAPIs.avServStart3(sessionId, "admin", "<password>", 10, 0, channel, resend);
        LogUtils.i("ClientManager", "startServer() mServerIndex : " + serverIndex + ",Channel=" + channel);
        // Without an open video thread, intercomVideoStart is called here as well.
        if (videoThread == null) {
            org.linphone.a_2.a().intercomVideoStart("8888-8888", "8888-8888");
        }
        if (audioThread != null && !audioThread.isInterrupted()) {
            closeAudio2();
            LogUtils.e("ClientManager", "AUDIO_ABNORMAL");
        }
        if (!TextUtils.equals(getConnectMode(), "LAN")) {
            delay = 2000;
        }
        // Runs before the receive thread starts, so playback is set up before frames are queued.
        org.linphone.a_2.a().intercomAudioStart1("AMR", ConfigProvider.ConfigSingleton.getInstance().sampleRate, ConfigProvider.ConfigSingleton.getInstance().channels);
        audioThread = new Thread(new ClientManager.AudioReceiveTask(avIndex), "AudioRcv Thread");
        audioThread.setPriority(Thread.NORM_PRIORITY + 4);
        audioThread.start();
        if (audioScheduler != null && !audioScheduler.isShutdown()) {
            audioScheduler.shutdownNow();
            audioScheduler = null;
        }

        audioScheduler = new ScheduledThreadPoolExecutor(1);
        audioScheduler.scheduleAtFixedRate(new Runnable() {

            @Override
            public final void run() {
                try {
                    // 取原始语音数据
                    final MediaFrame out = AudioFrameQueue.getInstance().queue.poll();
                    if (out != null)
                        LogUtils.d("ClientManager", "scheduleAtFixedRate audio no null");
                    else
                        LogUtils.d("ClientManager", "scheduleAtFixedRate audio null");

                    if ((out != null) && (out.data != null) && (out.data.length > 0)) {
                        int size = AudioFrameQueue.getInstance().queue.size();
                        LogUtils.e("ClientManager", "AudioFrameData: " + out.data.length + " size=" + size + " outAudio=" + out.frameNumber + ",timestamp="
                                + out.timestamp);
                        org.linphone.a_2.a().intercomSetAudioData(out.data);
                        // Feeds the video scheduler's audio/video pacing.
                        audioTimestamp = out.timestamp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, delay, 20, TimeUnit.MILLISECONDS);
    }

    /**
     * Each pass sends captured local audio, sleeps 10 ms, then receives one remote frame once at
     * least 3 are buffered.
     */
    final class AudioReceiveTask implements Runnable {

        private int avIndex;
        private int frameCount;

        protected AudioReceiveTask(int avIndex) {
            this.avIndex = avIndex;
        }

        @Override
        public final void run() {
            final byte[] frameInfo = new byte[16];
            final int[] frameNumber = new int[1];
            final int bytesToRead = 1024;
            // Captured data goes into a 32-byte buffer. The nonzero result of intercomGetAudioData
            // is used as the length to send.
            final byte[] audioBuffer = new byte[32];
            final byte[] pcmBuffer = new byte[bytesToRead];

            frameCount = 0;
            audioRunning = true;
            while (audioRunning) {

                int ret = 0;
                // frameCount is 0 only on the first pass, so capture is skipped once. The check at
                // the end then sets it to 5, it counts up to 300, and it drops back to 5, clearing
                // audioOk every 295 passes.
                if (frameCount >= 5) {
                    ret = org.linphone.a_2.a().intercomGetAudioData(audioBuffer);
                }
                LogUtils.e("AudioThread", "GetAudioData:" + ret);
                if (ret != 0) {
                    sendAudioData(ClientManager.this, audioBuffer, ret);
                }
                try {
                    Thread.sleep(10);
                } catch (final InterruptedException e) {
                    LogUtils.i("AudioThread", e.getMessage() != null ? e.getMessage() : "no detail exception message");
                    break;
                }
                if (frameCount++ % 300 == 0) {
                    frameCount = 5;
                    audioOk = false;
                }

                // A negative buffer count ends the thread. Fewer than 3 frames waits 10 ms more
                // and loops, so that pass receives nothing.
                ret = AVAPIs.avCheckAudioBuf(avIndex);
                if (ret < 0) {
                    LogUtils.i("AudioThread", "avCheckAudioBuf 0: " + ret);
                    break;
                }
                if (ret < 3) {
                    LogUtils.i("AudioThread", "avCheckAudioBuf 1: " + ret);
                    try {
                        Thread.sleep(10);
                    } catch (final InterruptedException e) {
                        LogUtils.i("AudioThread", e.getMessage() != null ? e.getMessage() : "no detail exception message");
                        break;
                    }
                    continue;
                }

                // ret is the received length, and exactly ret bytes are copied into the queued
                // frame.
                ret = AVAPIs.avRecvAudioData(avIndex, pcmBuffer, bytesToRead, frameInfo, 16, frameNumber);
                LogUtils.i("AudioThread", "AudioFrameData ret=" + ret + " frameNumber=" + frameNumber[0]);

                if (ret == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE) {
                    LogUtils.i("AudioThread", Thread.currentThread().getName() + " AV_ER_SESSION_CLOSE_BY_REMOTE");
                    break;
                }
                if (ret == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT) {
                    LogUtils.i("AudioThread", Thread.currentThread().getName() + " AV_ER_REMOTE_TIMEOUT_DISCONNECT");
                    break;
                }
                if (ret == AVAPIs.AV_ER_INVALID_SID) {
                    LogUtils.i("AudioThread", Thread.currentThread().getName() + " Session cant be used anymore");
                    break;
                }
                if (ret == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
                    LogUtils.i("AudioThread", Thread.currentThread().getName() + " Audio frame losed");
                    continue;
                }

                // Counts every receive that passes the checks, including one where ret is 0.
                CallManager.getInstance().audioFrameSize++;
                audioOk = true;
                if (ret > 0) {
                    // 缓存收到的语音数据
                    final MediaFrame mediaFrame = new MediaFrame();
                    mediaFrame.data = Arrays.copyOfRange(pcmBuffer, 0, ret);
                    mediaFrame.frameNumber = frameNumber[0];
                    mediaFrame.timestamp = parseFrameInfo("audio", frameInfo);
                    AudioFrameQueue audioFrameQueue = AudioFrameQueue.getInstance();
                    if (mediaFrame.data != null && mediaFrame.data.length != 0) {
                        audioFrameQueue.queue.offer(mediaFrame);
                    }
                }
            }
        }
    }

    /**
     * Stops video: the CallManager timers, the receive thread and the scheduler, then the decoder.
     * Only after that are the timestamp, queue and key-frame flag reset, so openVideo starts from
     * an empty queue.
     */
    private synchronized void closeVideo2() {
        LogUtils.i("ClientManager", "closeVideo()");

        CallManager.getInstance().stopHeartBeatTimer2();
        CallManager.getInstance().stopRateTimer2();

        videoRunning = false;
        if (videoThread != null) {
            videoThread.interrupt();
            videoThread = null;
        }
        if (videoScheduler != null && !videoScheduler.isShutdown()) {
            videoScheduler.shutdownNow();
            videoScheduler = null;
        }

        if (org.linphone.a_2.a() != null) {
            org.linphone.a_2.a().intercomVideoStop();
        }

        videoTimestamp = 0;
        VideoFrameQueue.getInstance().queue.clear();
        keyFrameFound = false;
    }

    /**
     * Stops the audio thread and scheduler and clears the queue. The AV server started in
     * openAudio stays up until disconnectIotcAv.
     */
    private synchronized void closeAudio2() {
        LogUtils.i("ClientManager", "closeAudio()");

        audioRunning = false;
        if (audioThread != null) {
            audioThread.interrupt();
            audioThread = null;
        }
        if (audioScheduler != null && !audioScheduler.isShutdown()) {
            audioScheduler.shutdownNow();
            audioScheduler = null;
        }

        // Resetting audioTimestamp to 0 makes the video scheduler stop pacing against audio.
        AudioFrameQueue.getInstance().queue.clear();
        audioTimestamp = 0;
    }

    /**
     * Not synchronized itself, but each close it calls is.
     */
    protected final void closeMedia2() {
        LogUtils.i("ClientManager", "closeMedia()");
        closeVideo2();
        closeAudio2();
    }

    /**
     * Control stops first, so the loop no longer sends on avIndex once disconnect resets it. The
     * media receive threads may end on their own from session errors before closeMedia2 stops
     * them.
     */
    public final void closeAll2() {
        LogUtils.i("ClientManager", "closeAll()");
        stopIoCtrl2();
        disconnectIotcAv();
        closeMedia2();
    }

    /**
     * 静态内部类实现单例
     */
    static final class InstanceHolder {
        /**
         * JVM class initialization ensures the constructor runs once, on the first getInstance
         * call.
         */
        private static final ClientManager instance = new ClientManager();
    }

}
