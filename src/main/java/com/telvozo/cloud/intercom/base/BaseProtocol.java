/*
 * Builds outgoing packets of a binary framing format and parses incoming ones: a 33-byte header, a
 * body, then a 3-byte tail of two end-mark bytes and a checksum. getRequestData calls the
 * overridable buildBody and then buildHead, sums the bytes into a checksum and joins header, body
 * and tail. The static parse method reverses this for received data, checking the declared length
 * against the array length. transportCallback unpacks a reply (status byte at offset 33, body
 * after it) and passes the result to the listener. A static sequence counter shared by all
 * instances numbers each header built.
 */
package com.telvozo.cloud.intercom.base;

import com.telvozo.cloud.intercom.power.HttpCallback;
import com.telvozo.cloud.intercom.common.CommandType;
import com.telvozo.cloud.intercom.util.ByteUtils;
import com.telvozo.core.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BaseProtocol {
    // 魔术字 D1 D2 D5
    public static final byte[] MAGIC = new byte[] { -47, -46, -43 };
    /**
     * Shared by every instance and read only through nextSequence, so each built header takes the
     * next value.
     */
    private static int sequence = 1;  // 底层序列号，递增
    
    /**
     * Header is 3 magic + 2 version + 2 command + 4 session + 1 flag + 1 option + 4 length + 8
     * source + 8 destination = 33 bytes. Tail is 2 end-mark bytes + 1 checksum. minLength is 37 =
     * header + one status byte + tail, the shortest reply the callback accepts.
     */
    protected int headLength = 33, tailLength = 3, minLength = headLength + tailLength + 1;
    public byte[] protocolVersion, header, body, tail, endMark, sessionId, srcAddress, dstAddress, command, rawData;
    public byte encryptFlag, option , status, checksum;
    public int totalLength, bodyLength;
    
    public BaseProtocol() {
        protocolVersion = CommandType.PROTOCOL_VER;
        // parse fills this same 2-byte array with the bytes received, so it must stay exactly two
        // bytes long.
        endMark = new byte[] { (byte) 0xFF, (byte) 0xFF };
    }

    /**
     * Gets the outcome of transportCallback and the failures of getRequestData. It may be null, so
     * every call on it is guarded.
     */
    protected ResponseListener listener;
    // 协议发包之后，响应收包的结果回调
    protected HttpCallback transportCallback = new HttpCallback() {
        @Override
        public final void onSuccess(String data) {
            try {
                // ISO-8859-1 maps each char 0–255 to exactly one byte, so the raw packet bytes
                // carried in the string come back unchanged.
                byte[] responseData = data.getBytes("ISO-8859-1");
                if (responseData == null) {
                    LogUtils.e(TAG, "responseData = null.");
                    if (listener != null) {
                        listener.onFail(-1);
                    }
                    return;
                }
                
                if (responseData.length < minLength) {
                    LogUtils.e(TAG, "responseData length = " + responseData.length +
                            ", should be " + minLength + " at least.");
                    if (listener != null) {
                        listener.onFail(-1);
                    }
                    return;
                }
                
                // 获取协议中的状态字节
                status = responseData[33];
                if (status == 1) { // = 0x01 操作成功
                    if (listener != null) {
                        // body 剪裁
                        int bodyLength = responseData.length - 37;
                        byte[] realBody = new byte[bodyLength];
                        System.arraycopy(responseData, 34, realBody, 0, bodyLength);
                        listener.onSuccess(realBody);
                    }
                } else { // !=0x01 返回错误码
                    if (listener != null) {
                        listener.onFail(status);
                    }
                }
            
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail(-1);
                }
            }
        }
        
        @Override
        public final void onFail(int code) {
            if (listener != null) {
                listener.onFail(code);
            }
        }
        
        @Override
        public final void onCookieExpired() {
            if (listener != null) {
                // Cookie expiry reaches the listener only as failure code 1001.
                listener.onFail(1001);
            }
        }
    };
    
    /**
     * 解析字节数组为协议对象
     * @param data 输入的字节数组
     * @return 解析结果 协议对象
     */
    public static final BaseProtocol parse(byte[] data) {
        LogUtils.v(TAG, "parse");
        if (data == null) {
            LogUtils.e(TAG, "data == null");
            return null;
        }
        if (data.length == 0) {
            LogUtils.e(TAG, "data length = 0");
            return null;
        }
        
        LogUtils.i(TAG, "data length = " + data.length);
        // 36 is the header plus the tail, which is the size of a packet with an empty body and no
        // status byte.
        if (data.length < 36) { // 包头33 + 包尾3
            LogUtils.e(TAG, "data length = " + data.length + ", < 36 , invalid.");
            return null;
        }
        
        try {
            byte[] magic = new byte[3];             // 魔术字
            byte[] protocolVersion = new byte[2];   // 通讯协议版本
            byte[] commandType = new byte[2];       // 协议命令类型
            byte[] sessionId = new byte[4];         // 会话ID
            byte[] encryptFlag = new byte[1];       // 是否加密标示
            byte[] option = new byte[1];            // 选项标示
            byte[] messageLength = new byte[4];     // 本次通讯协议的长度
            byte[] srcAddress = new byte[8];        // 源地址
            byte[] destAddress = new byte[8];       // 目标地址
            byte status;                            // 状态---0:失败,1:成功 ，通讯接收数据时存在表示包中有状态信息，反之则没有
 
            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            
            BaseProtocol retMsg = new BaseProtocol();   // 返回数据处理
            // The header is copied into its own array and decoded from a second buffer, which
            // leaves byteBuffer at offset 33, ready for the status byte or the body.
            retMsg.header = new byte[retMsg.headLength];
            byteBuffer.get(retMsg.header);
            
            ByteBuffer headerBuffer = ByteBuffer.wrap(retMsg.header);
            headerBuffer.get(magic);
            headerBuffer.get(protocolVersion);
            headerBuffer.get(commandType);
            headerBuffer.get(sessionId);
            headerBuffer.get(encryptFlag);
            headerBuffer.get(option);
            headerBuffer.get(messageLength);
            headerBuffer.get(srcAddress);
            headerBuffer.get(destAddress);
            
            retMsg.protocolVersion = protocolVersion;
            retMsg.command = commandType;
            retMsg.sessionId = sessionId;
            retMsg.encryptFlag = encryptFlag[0];
            retMsg.option = option[0];
            retMsg.totalLength = ByteUtils.bytesToInt(messageLength);
            retMsg.srcAddress = srcAddress;
            retMsg.dstAddress = destAddress;
            
            // 判断数据长度和包中的长度
            if (data.length != retMsg.totalLength) {
                LogUtils.e(TAG, "data length " + data.length +
                        ", parse length " + retMsg.totalLength + ", not equal.");
                return null;
            }
            
            // For example, totalLength 40 gives 40 - 33 - 3 = 4 body bytes, or 3 if the flag byte
            // below is 1.
            retMsg.bodyLength = retMsg.totalLength - retMsg.headLength - retMsg.tailLength;
            // A flag of 1 means one status byte comes before the body and is taken from the body's
            // length.
            if (encryptFlag[0] == 1) { // 标示为1时包中带有状态字节
                status = byteBuffer.get();
                retMsg.status = status;
                retMsg.bodyLength--;
            }
            
            // A 36-byte packet with flag 1 gives bodyLength -1. The array allocation then throws,
            // and the catch below returns null.
            retMsg.body = new byte[retMsg.bodyLength];
            byteBuffer.get(retMsg.body);
            
            retMsg.tail = new byte[retMsg.tailLength];
            byteBuffer.get(retMsg.tail);
            
            ByteBuffer tailBuffer = ByteBuffer.wrap(retMsg.tail); // 包尾处理
            // Fills the existing endMark array in place, then the next byte becomes the checksum.
            tailBuffer.get(retMsg.endMark);
            retMsg.checksum = tailBuffer.get();
            
            retMsg.rawData = data;
            
            return retMsg;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Get sequence for network protocol
     * @return sequence different simultaneous
     */
    private static synchronized int nextSequence() {
        // synchronized so that concurrent builders never share a value; after Integer.MAX_VALUE
        // the int wraps to negative.
        return sequence++;
    }
    
    private static final String TAG = BaseProtocol.class.getSimpleName();
    
    /**
     * 初始化body实例
     * @return 是否成功
     */
    protected synchronized boolean buildBody() {
        // The default is an empty body, which gives a 36-byte packet; subclasses replace this, and
        // returning false stops getRequestData.
        body = new byte[] {};
        return true;
    }
    
    /**
     * 由传入参数组装要发送的最终数据包
     * @param srcAddress 源地址
     * @param destAddress 目标地址
     * @return 生成的发送的数据包
     */
    public final byte[] getRequestData(byte[] srcAddress, byte[] destAddress) {
        LogUtils.v(TAG, "getRequestData");
        // The body must be built first, because buildHead computes totalLength from body.length.
        if (!buildBody()) {
            LogUtils.e(TAG, "buildBody failed.");
            if (listener != null) {
                listener.onFail(-1);
            }
            return null;
        }
        if (!buildHead(srcAddress, destAddress)) {
            LogUtils.e(TAG, "buildHead failed.");
            if (listener != null) {
                listener.onFail(-1);
            }
            return null;
        }
        
        ByteBuffer bbTail = ByteBuffer.allocate(tailLength);
        // 计算 checkSum
        byte checkSum = 0;
        // The checksum covers every byte before it: header, body and the two end-mark bytes.
        byte[][] headBytes = new byte[][] { header, body, endMark };
        for (byte[] data : headBytes) {
            for (byte b : data) {
                checkSum += b;
            }
        }
        // 校验和取负
        checkSum = (byte) (0 - checkSum);
        
        this.checksum = checkSum;
        
        bbTail.put(endMark);
        bbTail.put(checkSum);
        
        tail = bbTail.array();
        
        ByteBuffer bbAll = ByteBuffer.allocate(header.length + body.length + tail.length);
        bbAll.put(header);
        bbAll.put(body);
        bbAll.put(tail);
        
        return bbAll.array();
    }
    
    /**
     * 头信息拼装
     * @param srcAddress  源地址
     * @param destAddress 目标地址
     * @return 是否成功
     */
    protected synchronized boolean buildHead(byte[] srcAddress, byte[] destAddress) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(headLength);
        
        this.srcAddress = srcAddress;
        this.dstAddress = destAddress;
        // For example, an empty body gives 33 + 3 + 0 = 36.
        totalLength = headLength + tailLength + body.length;
        
        // The pieces must add up to exactly 33 bytes, so version and command must be 2 bytes and
        // each address 8. A longer piece throws BufferOverflowException; a shorter one leaves zero
        // bytes at the end. A null command throws NullPointerException.
        byteBuffer.put(MAGIC);
        byteBuffer.put(protocolVersion);
        byteBuffer.put(command);
        // The sequence number goes in the 4-byte session-id slot, so each request built gets a
        // fresh id.
        byteBuffer.put(ByteUtils.intToBytes(nextSequence()));
        byteBuffer.put(encryptFlag);
        byteBuffer.put(option);
        // The length field is written little-endian.
        byteBuffer.put(ByteUtils.intToBytes(totalLength, ByteOrder.LITTLE_ENDIAN));
        byteBuffer.put(this.srcAddress);
        byteBuffer.put(this.dstAddress);
        
        header = byteBuffer.array();
        
        return true;
    }
}
