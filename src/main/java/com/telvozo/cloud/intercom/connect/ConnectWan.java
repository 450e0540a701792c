/*
 * Singleton connection to the configured host and port that logs on, keeps a heartbeat and routes
 * incoming packets. After a connect attempt, onConnectResult either logs on or reconnects. onLogon
 * sends a logon packet and starts a 3-second timeout that resets the logon state. Received bytes
 * are parsed into BaseProtocol packets and sorted by command: heartbeats, push messages
 * (acknowledged, then posted to MsgHandler), and repeat-login notices (posted to MsgHandler). Both
 * handlers run on the main looper.
 */
package com.telvozo.cloud.intercom.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvozo.cloud.intercom.base.BaseConnect;
import com.telvozo.cloud.intercom.base.BaseProtocol;
import com.telvozo.cloud.intercom.common.CommandType;
import com.telvozo.cloud.intercom.common.ConfigProvider;
import com.telvozo.cloud.intercom.common.IntercomUser;
import com.telvozo.cloud.intercom.protocol.AppLogonProtocol;
import com.telvozo.cloud.intercom.protocol.HeartbeatProtocol;
import com.telvozo.cloud.intercom.protocol.PushMsgProtocol;
import com.telvozo.cloud.intercom.util.ByteUtils;
import com.telvozo.cloud.intercom.util.DataPackageUtils;
import com.telvozo.cloud.intercom.util.DeviceInfoUtils;
import com.telvozo.core.utils.LogUtils;

import java.net.SocketException;
import java.util.Arrays;
import java.util.List;

public class ConnectWan extends BaseConnect {
    /**
     * Receives push-message and repeat-login events so that their processing runs on the main
     * thread.
     */
    private MsgHandler msgHandler = new MsgHandler(Looper.getMainLooper());
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            LogUtils.v(tag, "connect handler handleMessage");
            switch (msg.what) {
			case 3: // 登录超时
				LogUtils.v(tag, "msg.what = logon_timeout");
				// Unless the message was removed first, the logon state drops back to None 3000 ms
				// after onLogon.
				setLogonState(LogonState.None);
				break;
			default:
				break;
			}
        }
    };
   
    private ConnectWan() {
        super(ConfigProvider.ConfigSingleton.getInstance().serverHost);
        tag = ConnectWan.class.getSimpleName();
        serverHost = ConfigProvider.ConfigSingleton.getInstance().serverHost;
        serverPort = ConfigProvider.ConfigSingleton.getInstance().serverPort;
        LogUtils.v(tag, "ConnectWan constructor");
    }
    
    /**
     * 获取广域网连接对象
     */
    public static synchronized ConnectWan getInstance() {
        // The holder class is initialised only on first access, so the instance is built once, on
        // the first call.
        return SingletonHolder.INSTANCE;
    }
    
    static final class SingletonHolder {
        private static final ConnectWan INSTANCE = new ConnectWan();
    }
    
    @Override
    public final void onLogon() {
        LogUtils.v(tag, "sendLogonData");
        
        // Credentials are set on the shared AppLogonProtocol instance before getRequestData builds
        // the packet from them.
        AppLogonProtocol.getInstance().appUser = DeviceInfoUtils.getAppUser();
        AppLogonProtocol.getInstance().appPwd = DeviceInfoUtils.getAppPwd();
        
        byte[] srcAddress = ByteUtils.buildAddress("0001", IntercomUser.getInstance().getAccountId());
        byte[] destAddress = ByteUtils.buildAddress("0000", 0L);
        byte[] requestData = AppLogonProtocol.getInstance().getRequestData(srcAddress, destAddress);
        
        // The state is set to LoggingOn and the timeout is scheduled before sending, so the
        // timeout is armed even if the send fails.
        setLogonState(LogonState.LoggingOn);
        timeoutHandler.sendEmptyMessageDelayed(3, 3000);
        sendData(requestData);
    }
    
    @Override
    public final void onConnectResult(boolean isConnected) {
        if (isConnected && socket != null) {
            // 广域网连接成功取消超时处理
            try {
                // A timeout of 0 makes later reads block with no limit once connected.
                socket.setSoTimeout(0);
            } catch (SocketException e) {
                e.printStackTrace();
            }
            logon();
        } else {
            // A failed attempt, or one that left socket null, immediately starts another connect.
            connect();
        }
    }
    
    @Override
    public final void onReceive(byte[] data) {
        LogUtils.v(tag, "handleRcvData Wan");
        // When the chunk's length equals its first byte read as unsigned 0–255, it is parsed
        // directly as one packet. Any other chunk goes to the DataPackageUtils buffer, which
        // returns the packets it has completed.
        if (data.length > 0 && data.length == (data[0] & 0xff)) {
            LogUtils.v(tag, "data.length == data[0] == " + data.length);
            byte[] message = data;
            BaseProtocol retMsg = BaseProtocol.parse(message);
            handleProtocolData(retMsg);
        } else {
            DataPackageUtils.pushWan(data); // 组包
            List<BaseProtocol> list = DataPackageUtils.pullWan(); // 取出解析好的包
            if (list.size() == 0) {
                LogUtils.i(tag, "DataPkgUtils.pullWan() nothing, return.");
                return;
            }
            for (BaseProtocol msg : list) {
                handleProtocolData(msg);
            }
        }
    }
    
    /**
     * 解析网络数据包
     * @param data 解析网络包
     */
    private void handleProtocolData(BaseProtocol data) {
        LogUtils.v(tag, "handleProtocolData Wan");
        if (data == null) {
            LogUtils.e(tag, "no protocol to handle.");
            return;
        }
        if (Arrays.equals(CommandType.HEARTBEAT, data.command)) {
            // isAlive is only logged; every heartbeat reply, whatever its status, calls
            // onHeartbeatReceived.
            boolean isAlive = data.status == 1 ? true : false;
            LogUtils.i(tag, "wan heartbeat return " + isAlive);
            onHeartbeatReceived();
        }
        // 推送消息
        else if (Arrays.equals(CommandType.PUSH_MSG, data.command)) {
            // 回复ACK
            byte[] srcAddr = ByteUtils.buildAddress("0001", IntercomUser.getInstance().getAccountId());
            byte[] destAddr = ByteUtils.buildAddress("0000", 0L);
            // The ACK carries the session id of the received push, and it is sent before the body
            // is passed on for handling.
            PushMsgProtocol.getInstance().bSessionId2 = data.sessionId;
            byte[] requestData3 = PushMsgProtocol.getInstance().buildWithFlag(srcAddr, destAddr);
            sendData(requestData3);
            // 交给消息处理器
            Message m = msgHandler.obtainMessage();
            m.what = 1;
            m.obj = data.body;
            m.sendToTarget();
        }
        else if (Arrays.equals(CommandType.REPEAT_LOGIN, data.command)) {
            LogUtils.i(tag, "user login somewhere else.");
            int kickType = 0;
            if (data.body != null && data.body.length > 0) {
                // The kick type is the first body byte as unsigned 0–255, or 0 when the body is
                // empty. MsgHandler only logs it.
                kickType = data.body[0] & 0xff;
            }
            Message m = msgHandler.obtainMessage();
            m.what = 3;
            m.arg1 = kickType;
            m.sendToTarget();
        }
    }
    
    @Override
    public final void sendHeartbeat(byte[] heartbeatData) {
        super.sendHeartbeat(heartbeatData);
    }
    
    @Override
    public final byte[] buildHeartbeat() {
        // The same source and destination addresses as the logon packet, so heartbeats are sent
        // from the current account to address 0.
        byte[] srcAddress = ByteUtils.buildAddress("0001", IntercomUser.getInstance().getAccountId());
        byte[] destAddress = ByteUtils.buildAddress("0000", 0L);
        return HeartbeatProtocol.getInstance().getRequestData(srcAddress, destAddress);
    }
    
    @Override
    public final void onServerHostEmpty() {
        LogUtils.v(tag, "onServerHostEmpty");
    }
}
