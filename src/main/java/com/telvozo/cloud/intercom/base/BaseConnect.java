/*
 * Keeps one TCP connection to a server and moves it through connect, logon, heartbeat and reset.
 * The host sits in a static field and the port is set to 17700. A background connect task opens
 * the socket, starts the receive loop that hands each read chunk to onReceive, and posts the
 * result to a main-looper handler, which calls onConnectResult or onServerHostEmpty. sendData
 * starts a connect when disconnected and otherwise queues writes on a single-thread executor; a
 * write or read exception calls reset. A fixed-rate heartbeat started by open runs sendHeartbeat,
 * which logs on when needed and reconnects when the previous heartbeat got no answer; close stops
 * the heartbeat and resets.
 */
package com.telvozo.cloud.intercom.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.telvozo.cloud.intercom.power.TaskExecutor;
import com.telvozo.core.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 和云通信的基类
 */
public abstract class BaseConnect {

    /**
     * Log tag for every message this class writes; it is public and mutable, so a subclass can
     * replace it.
     */
    public String tag = "BaseConnect";
    /**
     * Static, so it is shared by every instance: each constructor overwrites it, and every connect
     * task connects to the host given by the most recently built instance.
     */
    public static String serverHost;            // 服务器地址
    protected int serverPort = 0;               // 服务器端口
    /**
     * Incremented once per connect attempt in the connect task and set back to 0 only by reset;
     * the handler compares it with maxRetryCount to decide whether a result is reported.
     */
    protected int retryCount = 0;               // 连接重试计数器
    protected int maxRetryCount = 3;            // 最大连接重试次数
    /**
     * Used both as the fixed-rate heartbeat period and, halved, as the window in which an extra
     * heartbeat is skipped.
     */
    protected int heartbeatInterval = 30;       // 心跳间隔时间，秒
    /**
     * Only sendHeartbeat updates this; the initial -1 makes the first elapsed-time check huge, so
     * the first heartbeat is never skipped.
     */
    protected long lastSendTime = -1;           // 上次发送消息的时间点，毫秒
    /**
     * Cleared each time a heartbeat is sent and set again by onHeartbeatReceived or by a LoggedOn
     * logon state; if it is still false at the next heartbeat tick, the connection is reset and
     * reopened.
     */
    protected boolean heartbeatAnswered = false;
    protected long lastReceiveTime = -1;        // 上次接收到消息的时间点，毫秒

    public static final class ConnectState {
        protected ConnectState() {
        }

        public static final int DISCONNECTED = 1;
        public static final int CONNECTING = 2;
        public static final int CONNECTED = 3;
    }

    /**
     * Written by the connect thread and by reset, and read by sendData, logon and sendHeartbeat on
     * other threads.
     */
    int connectState = ConnectState.DISCONNECTED;    // 连接状态

    public enum LogonState {
        None,
        LoggingOn,
        LoggedOn
    }

    private LogonState logonState = LogonState.None;    // 登录状态

    /**
     * Entering LoggedOn counts as a heartbeat answer, so the first tick after logon sends a
     * heartbeat instead of reconnecting; any other state clears the flag.
     */
    public final void setLogonState(LogonState logonState) {
        this.logonState = logonState;
        heartbeatAnswered = (logonState == LogonState.LoggedOn);
        if (heartbeatAnswered) {
            lastReceiveTime = System.currentTimeMillis();
        }
    }

    /**
     * Serves both as the lock and as the flag that lets only one receive loop run; reset sets it
     * false to end the loop.
     */
    protected Boolean receiving = false;          // 正在收取消息
    protected Socket socket = null;                       // Socket
    protected OutputStream outputStream = null;                // OutputStream

    /**
     * Runs on the main thread with true after a successful connect, or false after a failed
     * attempt while retries remain.
     */
    protected abstract void onConnectResult(boolean result);

    /**
     * Called from logon only when the socket is connected and the logon state is None.
     */
    protected abstract void onLogon();

    /**
     * Runs on the main thread when a connect attempt finds serverHost empty; no connect result is
     * posted in that case.
     */
    protected abstract void onServerHostEmpty();

    /**
     * Runs on the receive thread once per non-empty socket read, so a chunk of up to 1000 bytes
     * follows read boundaries, not message boundaries.
     */
    protected abstract void onReceive(byte[] bytes);

    /**
     * Null until open first starts it; close shuts it down and nulls it so a later open creates a
     * new one.
     */
    private ScheduledThreadPoolExecutor heartbeatExecutor;      // 心跳定时器
    /**
     * A single thread keeps writes in the order sendData was called.
     */
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
    protected byte[] heartbeatData;

    /**
     * Java runs buildHeartbeat here before the subclass constructor body and field initializers,
     * so an implementation cannot rely on subclass fields being set; the resend timer also starts
     * at once.
     */
    public BaseConnect(String addressExcludePort) {
        serverHost = addressExcludePort;
        serverPort = 17700;

        lastHost = null;
        lastAddress = null;

        heartbeatData = buildHeartbeat();

        startDataTimer();
    }

    protected abstract byte[] buildHeartbeat();

    /**
     * Run by the heartbeat scheduler every interval, and once more on the task executor for each
     * open call while the scheduler is alive.
     */
    protected Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.v(tag, "runHeartbeat");
            sendHeartbeat(heartbeatData);
        }
    };

    /**
     * Bound to the main looper, so both callbacks run on the main thread whichever thread posted
     * the message.
     */
    private final Handler connectHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            LogUtils.v(tag, "handleMessage");
            switch (msg.what) {
                case 0: {
                    LogUtils.v(tag, "msg.what = msgtype_connect_result");
                    // 连接成功或者还有剩余重试次数时通知连接结果
                    if (connectState == ConnectState.CONNECTED
                            || retryCount < maxRetryCount) {
                        // Worked example with maxRetryCount 3: failed attempts with retryCount 1
                        // and 2 report false, a third failed attempt reports nothing, and a
                        // success is reported at any count.
                        onConnectResult(connectState == ConnectState.CONNECTED);
                    }
                }
                break;
                case 1: {
                    LogUtils.v(tag, "msg.what = msgtype_serverhost_empty");
                    onServerHostEmpty();
                }
                break;
                default:
                    break;
            }
        }
    };

    interface ConnectTask extends Runnable {
        void stop();

        boolean isRunning();
    }

    /**
     * A single instance reused by every connect call; its running field makes a run that starts
     * while another is in progress return at once.
     */
    private ConnectTask connectTask = new ConnectTask() {
        boolean running = false;

        @Override
        public boolean isRunning() {
            LogUtils.v(tag, "rConnect isRunning = " + running);
            return running;
        }

        @Override
        public void run() {
            LogUtils.v(tag, "rConnect run start.");

            if (running) {
                LogUtils.w(tag, "rConnect is running, ignore.");
                return;
            }
            running = true;

            // A socket that still answers is marked connected with no retry count, no new socket
            // and no handler message.
            if (isSocketAvailable()) {
                LogUtils.i(tag, "already connected.");
                connectState = ConnectState.CONNECTED;
            } else {
                LogUtils.v(tag, "****** connect ****** start.");

                connectState = ConnectState.CONNECTING;

                // Counted before the host check, so an attempt with an empty host also uses up a
                // retry.
                retryCount++;       // 尝试次数
                LogUtils.i(tag, "connect retry count " + retryCount);

                // 检查参数是否为空
                if (TextUtils.isEmpty(serverHost)) {
                    LogUtils.e(tag, "server host is empty, can't conenct.");
                    connectHandler.sendEmptyMessage(1);     // 通知主界面
                } else {
                    // 连接
                    try {
                        socket = new Socket();
                        socket.setKeepAlive(true);

                        LogUtils.i(tag, "serverHost " + serverHost + ", serverPort " + serverPort);

                        // Blocks for at most 5000 ms; on timeout or error the catch only logs, and
                        // the isConnected check below sends the state to DISCONNECTED.
                        socket.connect(new InetSocketAddress(serverHost, serverPort), 5000);
                        LogUtils.d(tag, "remote addr " + socket.getInetAddress() + " port " + socket.getPort()
                                + ", local port " + socket.getLocalPort());
                    } catch (Exception e) {
                        LogUtils.e(tag, "socket connect exception:" + e.getMessage());
                        e.printStackTrace();
                    }

                    if (socket != null && socket.isConnected()) {
                        LogUtils.i(tag, "socket connect succeeded.");
                        connectState = ConnectState.CONNECTED;

                        // 收数据
                        synchronized (receiving) {
                            // Starts the receive loop only when none is running, so a reconnect
                            // reuses a live loop rather than starting a second one.
                            if (!receiving) {
                                TaskExecutor.getInstance();
                                TaskExecutor.execute(receiveRunnable);
                            }
                        }

                        try {
                            outputStream = socket.getOutputStream();
                        } catch (Exception e) {
                            LogUtils.e(tag, "mSocket.getOutputStream() exception");
                            e.printStackTrace();
                        }
                    } else {
                        LogUtils.w(tag, "socket connect failed.");

                        connectState = ConnectState.DISCONNECTED;
                    }

                    // 通过handler通知到主界面
                    connectHandler.sendEmptyMessage(0);
                }

                LogUtils.v(tag, "****** connect ****** end.");
            }

            running = false;

            LogUtils.v(tag, "rConnect run end.");
        }

        @Override
        public void stop() {
            LogUtils.v(tag, "rConnect stop");

            // Only closes the socket; connectState is left for reset to change.
            if (socket != null && !socket.isClosed()) {
                try {
                    socket.close();
                } catch (Exception e) {
                    LogUtils.e(tag, "mSocket.close() exception");
                    e.printStackTrace();
                }
                socket = null;
            }
        }
    };

    /**
     * 发送数据
     */
    public final void sendData(byte[] sendData) {
        LogUtils.v(tag, "sendData");

        // 检查参数是否为空
        if (sendData == null) {
            LogUtils.e(tag, "sendData = null");
            return;
        }

        // 检查连接
        if (connectState == ConnectState.DISCONNECTED) {
            LogUtils.w(tag, "socket not connected yet.");
            connect();
            return;
        } else if (connectState == ConnectState.CONNECTING) {
            LogUtils.w(tag, "socket is connecting..., ignore.");
            return;
        }

        // 发送消息
        if (outputStream != null) {
            // Writes run in order on one background thread because Android forbids network I/O on
            // the main thread. A failed write resets the connection.
            sendExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        outputStream.write(sendData);
                        outputStream.flush();
                        LogUtils.i(tag, "outputStream.flush");
                    } catch (Exception e) {
                        LogUtils.e(tag, "mOutputStream.write exception");
                        e.printStackTrace();
                        // A failed write drops the connection; the next send or heartbeat tick
                        // starts a new connect.
                        reset();
                    }
                }
            });
        } else {
            LogUtils.w(tag, "mOutputStream == null, reset.");
            reset();
        }
    }

    /**
     * 连接
     */
    protected final void connect() {
        LogUtils.v(tag, "connect");

        // 确保只有一个连接任务在执行
        if (connectTask.isRunning()) {
            LogUtils.w(tag, "rConnect is running, ignore.");
            return;
        }

        new Thread(connectTask).start();
    }

    /**
     * 登录
     */
    protected final void logon() {
        LogUtils.v(tag, "logon");

        if (connectState == ConnectState.CONNECTED) {
            if (LogonState.None == logonState) {
                onLogon();
            } else {
                LogUtils.w(tag, "logon state is " + logonState + ", ignore.");
            }
        } else {
            LogUtils.e(tag, "socket not connected yet.");
            // Logon is not retried after this connect; the next heartbeat tick calls logon again
            // while the state is still None.
            connect();
        }
    }

    /**
     * 发送心跳消息
     */
    protected void sendHeartbeat(byte[] bytes) {
        LogUtils.v(tag, "sendHeartbeat");

        // 检查连接
        if (connectState == ConnectState.DISCONNECTED) {
            LogUtils.w(tag, "socket not connected yet.");
            connect();
            return;
        } else if (connectState == ConnectState.CONNECTING) {
            LogUtils.i(tag, "socket is connecting..., ignore.");
            return;
        }

        // 检查登录
        if (logonState == LogonState.None) {
            // 没有登录，尝试登录
            LogUtils.w(tag, "not logged on yet.");
            logon();
            return;
        } else if (logonState == LogonState.LoggingOn) {
            // 正在登录中，忽略心跳消息
            LogUtils.i(tag, "socket is logging on..., ignore.");
            return;
        }

        // With an interval of 30 the window is 30 / 2 * 1000 = 15000 ms; integer division makes 31
        // give the same 15000. Only heartbeats set lastSendTime, so this mostly skips the extra
        // heartbeat that open triggers soon after a scheduled one.
        if (System.currentTimeMillis() - lastSendTime < heartbeatInterval / 2 * 1000) {
            // 距离上次发送消息已经小于半个心跳周期，则无需发心跳
            LogUtils.i(tag, "time from pre send to now = " + (System.currentTimeMillis() - lastSendTime)
                    + ", less than half heartbeatInterval(" + heartbeatInterval / 2 + " * 1000), ignore.");
            return;
        } else if (!heartbeatAnswered) {
            LogUtils.w(tag, "last heartbeat doesn't receive answer, re-connect.");
            // 上次心跳没有收到应答，需要重连，防止空连接
            reset();
            // This tick sends no heartbeat; once the new connection is up, a later tick logs on
            // again, since reset set the logon state to None.
            connect();
        } else {
            // 发送心跳
            sendData(bytes);

            // Cleared after queuing, so the answer must arrive before the next tick.
            heartbeatAnswered = false;
            lastSendTime = System.currentTimeMillis();
        }
    }

    /**
     * 收到心跳
     */
    protected final void onHeartbeatReceived() {
        LogUtils.v(tag, "rcvHeartbeat");

        heartbeatAnswered = true;
        lastReceiveTime = System.currentTimeMillis();
    }

    protected Runnable receiveRunnable = new Runnable() {
        @Override
        public void run() {
            // 确保只有一个接收数据线程
            synchronized (receiving) {
                if (receiving) {
                    return;
                }
                receiving = true;
            }
            LogUtils.v(tag, "-- rcvData start --");

            try {
                if (socket != null && !socket.isClosed()) {
                    BufferedInputStream inputStream = new BufferedInputStream(socket.getInputStream());

                    // The buffer is reused across reads, so each chunk is copied into its own
                    // array before it is passed to onReceive.
                    byte[] pack = new byte[1000];
                    int packLen;

                    // 阻塞读取
                    while (receiving) {
                        // The read blocks until data arrives, returns -1 when the peer closes the
                        // stream, or throws when reset closes the socket; the catch then calls
                        // reset.
                        while ((packLen = inputStream.read(pack, 0, pack.length)) != -1) {
                            byte[] bytes = new byte[packLen];
                            System.arraycopy(pack, 0, bytes, 0, packLen);

                            if (packLen > 0) {
                                onReceive(bytes);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e(tag, "rcvData exception:" + e.getMessage());
                e.printStackTrace();
                reset();
            }

            synchronized (receiving) {
                receiving = false;
            }
            LogUtils.v(tag, "-- rcvData stop --");
        }
    };

    public final void open() {
        LogUtils.v(tag, "open");

        // 发送心跳
        if ((heartbeatExecutor != null) && (!heartbeatExecutor.isShutdown())) {
            LogUtils.v(tag, "heartbeatOnce");
            TaskExecutor.getInstance();
            TaskExecutor.execute(heartbeatRunnable);
        } else {
            startHeartbeat();
        }
    }

    /**
     * 重置连接和登录状态
     */
    public final void reset() {
        LogUtils.v(tag, "reset");

        // 状态修改
        connectState = ConnectState.DISCONNECTED;
        setLogonState(LogonState.None);

        // Starting again from 0 gives the next round of connects the full maxRetryCount
        // notifications.
        retryCount = 0;         // 用于重连的计数器

        connectTask.stop();

        // 停止接收
        synchronized (receiving) {
            receiving = false;
        }

        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }

            if (socket != null && !socket.isClosed()) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            LogUtils.e(tag, "mSocket.close() exception");
            e.printStackTrace();
        }
    }

    /**
     * 结束连接
     */
    public final void close() {
        LogUtils.v(tag, "close");

        // 停止心跳
        LogUtils.v(tag, "stopHeartbeat");
        if ((heartbeatExecutor != null) && (!heartbeatExecutor.isShutdown())) {
            // 关闭当前心跳定时任务
            heartbeatExecutor.shutdownNow();
            heartbeatExecutor = null;
        }

        reset();
    }

    /**
     * 测试连接是否可用
     */
    protected final boolean isSocketAvailable() {
        boolean available = false;

        if (socket != null && socket.isConnected()) {
            // 发送紧急数据（这个紧急数据实际并不存在，仅用于测试），
            // 如果不抛异常则认为连接正常，反之则表示连接已被断开。
            try {
                socket.sendUrgentData(0xff);
                available = true;
            } catch (Exception e) {
                LogUtils.e(tag, "mSocket.sendUrgentData exception");
                e.printStackTrace();
                available = false;
            }
        }

        LogUtils.i(tag, "isAvailable = " + available);
        return available;
    }

    /**
     * 启动心跳定时器
     */
    private void startHeartbeat() {
        LogUtils.v(tag, "startHeartbeat");

        // 确保已关闭上一个定时器
        if (heartbeatExecutor == null || heartbeatExecutor.isShutdown()) {
            heartbeatExecutor = new ScheduledThreadPoolExecutor(1);
            heartbeatExecutor.scheduleAtFixedRate(heartbeatRunnable, 0, heartbeatInterval, TimeUnit.SECONDS);
        }
    }

    /**
     * Java arrays use identity hashing, so two arrays with equal bytes are stored as separate
     * entries.
     */
    private Set<byte[]> pendingData = new HashSet<byte[]>();

    private Timer resendTimer;

    /**
     * Every second after a one-second delay, each pending entry is passed to sendData and the set
     * is cleared, even for entries that sendData dropped because the connection was down.
     */
    private void startDataTimer() {
        LogUtils.i(tag, "timer start");
        resendTimer = new Timer();
        resendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                for (Iterator<byte[]> iterator = pendingData.iterator(); iterator.hasNext(); ) {
                    byte[] pendData = iterator.next();
                    LogUtils.i(tag, "resend data:" + new String(pendData));
                    sendData(pendData);
                }

                pendingData.clear();
            }
        }, 1000, 1000);
    }

    private String lastHost;
    private String lastAddress;
}
