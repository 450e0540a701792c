/*
 * Builds fixed 20-byte command frames for a device and holds the AES key state some of them need.
 * Every builder returns a new array with byte 0 set to 0x02, byte 1 to 0x14, byte 2 to a command
 * code and byte 19 to 0x03, leaving bytes 3 to 18 for the payload and filling unused bytes with
 * 0xFF or 0x00. Each instance draws a random 16-byte request code once at construction, which
 * sendRandCommand sends, and keeps a 16-byte key set through setKey or writeKeyCommand.
 * openDoorCommand builds nothing until a key is stored, then encrypts its payload with the static
 * AES/ECB/PKCS5Padding helpers.
 */
package com.ixdaza.smartvillage.bluetooth;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.ixdaza.smartvillage.util.LoggerUtil;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ParamCoder {
    /**
     * Log tag used by setKey.
     */
    private final String TAG = ParamCoder.class.getSimpleName();
    /**
     * Sixteen random bytes fixed for the life of the instance, so sendRandCommand repeats the same
     * value on every call and getRand returns this same array.
     */
    private byte[] requestCode = new byte[16];
    /**
     * Becomes true on the first successful setKey and is never reset; openDoorCommand checks it
     * before using keyword.
     */
    private boolean isInitKey = false;
    /**
     * Session key that openDoorCommand encrypts with; it stays all zero until setKey copies real
     * bytes in.
     */
    private byte[] keyword = new byte[16];

    /**
     * Fills requestCode from SecureRandom once, so each new ParamCoder carries a different request
     * code.
     */
    public ParamCoder() {
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(requestCode);
    }

    /**
     * 生成以0xFF填充的byte数组
     */
    protected static byte[] newFilledWithFF(int size) {
        // Frames built from this start with every byte at 0xFF, so any payload byte a builder does
        // not set goes out as 0xFF.
        byte[] arr = new byte[size];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (byte) 0xFF;
        }
        return arr;
    }

    /**
     * 生成以指定值填充的byte数组
     */
    protected static byte[] newFilledWithValue(int size, int value) {
        // The value is cast to byte, so only its low 8 bits count: 0x1FF fills with 0xFF and 256
        // fills with 0x00.
        byte[] arr = new byte[size];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (byte) value;
        }
        return arr;
    }

    /**
     * 转义密钥
     */
    public String transliteKeyword(String encryKey) {
        byte[] key1 = {0x00, 0x00, 0x00, 0x00, 0x00,};
        String returnString = "";
        // An empty or odd-length string skips the loop and returns the empty string; non-hex digit
        // pairs make parseInt throw NumberFormatException.
        if (encryKey.length() > 0 && encryKey.length() % 2 == 0) {
            byte[] encryByte = new byte[encryKey.length() / 2];
            for (int i = 0; i < encryByte.length; i++) {
                // Each pair of hex characters becomes one byte, so "4142" gives {0x41, 0x42}.
                encryByte[i] = (byte) Integer.parseInt(encryKey.substring(i * 2, i * 2 + 2), 16);
                encryByte[i] = (byte) (encryByte[i] ^ (key1[0] | key1[4] | key1[1] | key1[3] | key1[2]));
            }
            // The bytes are decoded with the platform default charset.
            returnString = new String(encryByte);
        }
        return returnString;
    }


    /**
     * 解码
     */
    public static byte[] decode_aes(byte[] src, byte[] key) {
        // Any failure, such as a key that is not 16, 24 or 32 bytes or ciphertext that is not a
        // whole number of blocks, is printed and turned into an empty array, so callers must check
        // for length 0 rather than catch.
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * 编码
     */
    public static byte[] encode_aes(byte[] src, byte[] key) {
        // PKCS5 padding always adds bytes: a 16-byte input yields 32 bytes of ciphertext and a
        // 5-byte input yields 16. Failures return an empty array instead of throwing.
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * 二进制转字符串
     */
    public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (byte b : buf) {
            // %02X on a Byte formats negative values as unsigned, so (byte) 0xBC gives "BC", and
            // {0x0A, (byte) 0xBC} gives "0ABC".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * 字符串转二进制
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        // Odd lengths get a leading zero, so "ABC" becomes "0ABC" and parses to {0x0A, (byte)
        // 0xBC}; non-hex characters throw NumberFormatException.
        if (hexStr.length() % 2 != 0) {
            hexStr = "0" + hexStr;
        }
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length(); i = i + 2) {
            result[i / 2] = (byte) Integer.parseInt(hexStr.substring(i, i + 2), 16);
        }
        return result;
    }

    public byte[] addRecordCommand(int fileId15_0, byte[] fileData) {
        // The record must fill bytes 4 to 18 exactly, so any other length is rejected instead of
        // being truncated or padded.
        if (fileData.length != 15) {
            throw new IllegalArgumentException("文件数据必须15字节");
        }
        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x47;
        // Only the low 8 bits of fileId15_0 are sent.
        sendByte[3] = (byte) fileId15_0;
        System.arraycopy(fileData, 0, sendByte, 4, fileData.length);
        sendByte[19] = 0x03;
        return sendByte;
    }

    /**
     * 绑定设备
     * 需要BLE连接后立即调用
     *
     * @param card_domain  卡所属域
     * @param log_area     记录区
     * @param MCN          卡的机器码
     * @param expiry_month 过期月
     */
    public byte[] bindCommand(int card_domain, int log_area, int MCN, int expiry_month, String masterName) {
        // Filled with zeros, so a master name shorter than 11 bytes leaves zeros after it.
        byte[] sendByte = ParamCoder.newFilledWithValue(20, 0);
        sendByte[0] = 0x02;
        sendByte[1] = (byte) 0x14;
        sendByte[2] = (byte) 0x53;
        sendByte[19] = 0x03;

        byte[] data = new byte[16];
        // card_domain goes in the high nibble and log_area's low 4 bits in the low nibble; domain
        // 3 and area 5 give 0x35. card_domain is not masked, so domains above 15 lose their upper
        // bits to the byte cast.
        data[0] = (byte) ((card_domain << 4) | (log_area & 0xF));
        data[1] = (byte) expiry_month;
        // MCN is packed little-endian in 3 bytes: 0x123456 gives 0x56 0x34 0x12, and anything
        // above 24 bits is dropped.
        data[2] = (byte) (MCN & 0xFF);
        data[3] = (byte) ((MCN >> 8) & 0xFF);
        data[4] = (byte) ((MCN >> 16) & 0xFF);
        // Encoded with the default charset and cut to 11 bytes, which may split a multibyte
        // character; payload bytes 5 to 15 hold the name.
        byte[] mastername_bytes = masterName.getBytes();
        System.arraycopy(mastername_bytes, 0, data, 5, Math.min(11, mastername_bytes.length));
        System.arraycopy(data, 0, sendByte, 3, 16);
        return sendByte;
    }

    @Deprecated
    public byte[] bindCommand(int card_area, int log_area, int MCN, String masterName) {
        // Delegates with an expiry month of 8.
        return bindCommand(card_area, log_area, MCN, 8, masterName);
    }

    /**
     * 解码
     */
    public byte[] decode(byte[] enBlueData, byte[] key) {
        return decode_aes(enBlueData, key);
    }

    public byte[] deleteFileCommand(int fileId7_0) {
        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x38;
        // Only the low byte of fileId7_0 is sent; bytes 4 to 18 stay 0xFF.
        sendByte[3] = (byte) fileId7_0;
        sendByte[19] = 0x03;
        return sendByte;
    }

    public byte[] deleteRecordCommand(int fileId15_0, byte[] fileData) {
        if (fileData.length != 15) {
            throw new IllegalArgumentException("文件数据必须15字节");
        }
        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x48;
        sendByte[3] = (byte) fileId15_0;
        // The 15 record bytes fill payload positions 4 to 18, with the file id in byte 3.
        System.arraycopy(fileData, 0, sendByte, 4, fileData.length);
        sendByte[19] = 0x03;
        return sendByte;
    }

    /**
     * 是否允许闪刷卡开门
     *
     * @param enable_brushCard true:允许
     */
    public byte[] enableBrushCardCommand(boolean enable_brushCard) {
        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x34;
        // Sends 0x01 when enabled and 0x00 otherwise; the rest of the payload stays 0xFF.
        sendByte[3] = (byte) (enable_brushCard ? 0x01 : 0x00);
        sendByte[19] = 0x03;
        return sendByte;
    }

    /**
     * 编码
     */
    public byte[] encode(byte[] enBlueData, byte[] key) {
        return encode_aes(enBlueData, key);
    }

    public byte[] getBindCommand() {
        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x56;
        // Byte 3 is always 0x01 for this command.
        sendByte[3] = 0x01;
        sendByte[19] = 0x03;
        return sendByte;
    }

    public byte[] getKey() {
        // Returns the internal key array itself, so writes by the caller change the key that
        // openDoorCommand uses.
        return keyword;
    }

    public byte[] getRand() {
        return requestCode;
    }

    /**
     * **** 高级参数 *****
     *
     * @param fileId7_0 文件ID 7_0
     * @return uint16 = 0
     * 结果		说明
     * 0xFF 		指定的文件无效
     * 其它 		文件的记录总数
     */
    public byte[] getReadCountCommand(int fileId7_0) {
        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x4B;
        sendByte[3] = (byte) fileId7_0;
        sendByte[19] = 0x03;
        return sendByte;
    }

    /**
     * read the device's system time
     */
    public byte[] getTimeCommand() {
        byte[] sendBytes = ParamCoder.newFilledWithFF(20);
        sendBytes[0] = 0x02;
        sendBytes[1] = 0x14;
        sendBytes[2] = 0x42;
        sendBytes[19] = 0x03;
        return sendBytes;
    }

    /**
     * 获取软件版本号
     *
     * @return uint8[3]
     * Major;
     * Minor;
     * Revision;
     */
    public byte[] getVersionCommand() {
        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x37;
        sendByte[19] = 0x03;
        return sendByte;
    }

    /**
     * open the door
     *
     * @param len_big_than_15 send command when length of cardList > 15, value = false
     * @param cardDomain      domain number 4bits + reserve 4bits, fixed length = 8
     * @param cardNum         format example : [0102]
     *                        `  ` length = 4
     */
    public byte[] openDoorCommand(boolean len_big_than_15, String cardDomain, String cardNum) {
        // Checks character counts only; the hex content is checked later by parseHexStr2Byte,
        // which throws on non-hex digits.
        if (cardDomain.length() != 8 || cardNum.length() != 4) {
            throw new IllegalArgumentException("卡号格式不正确");
        }

        // Until setKey or writeKeyCommand has stored a key, this logs and returns an empty array,
        // so callers must check for length 0.
        if (!isInitKey) {
            Log.e("error", "未设置密钥");
            return new byte[0];
        }

        // Eight hex characters give 4 domain bytes and four give 2 card bytes.
        byte[] cardDomainByte = parseHexStr2Byte(cardDomain);
        byte[] cardNumByte = parseHexStr2Byte(cardNum);
        byte[] cl14_0 = new byte[16];
        for (int i = 0; i < cl14_0.length; i++) {
            cl14_0[i] = (byte) 0xff;
        }
        // Plaintext block layout: byte 0 is the flag, bytes 1 to 4 the domain, bytes 5 and 6 the
        // card number, and the rest 0xFF. "01020304" and "0102" with false give {00, 01, 02, 03,
        // 04, 01, 02, FF, ...}.
        cl14_0[0] = (byte) (len_big_than_15 ? 1 : 0);
        System.arraycopy(cardDomainByte, 0, cl14_0, 1, cardDomainByte.length);
        System.arraycopy(cardNumByte, 0, cl14_0, cardDomainByte.length + 1, cardNumByte.length);
        // Encrypting one full block with PKCS5 padding yields 32 bytes; only the first 16 are
        // copied below. If encryption fails the result is empty and the copy throws.
        byte[] enCl14_0 = encode(cl14_0, keyword);

        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        System.arraycopy(enCl14_0, 0, sendByte, 3, cl14_0.length);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x51;
        sendByte[19] = 0x03;
        return sendByte;
    }

    /**
     * 读取一个文件的数据长度
     *
     * @param fileId7_0 文件ID 7_0
     * @return uin16 = 0:
     * 文件未创建时 返回失败
     * 读成功时，返回文件数据的长度
     */
    public byte[] readAddCommand(int fileId7_0) {
        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x36;
        // Only the low byte of fileId7_0 is sent.
        sendByte[3] = (byte) fileId7_0;
        sendByte[19] = 0x03;
        return sendByte;
    }

    public byte[] readDelCommand(int fileId7_0) {
        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x39;
        sendByte[3] = (byte) fileId7_0;
        sendByte[19] = 0x03;
        return sendByte;
    }

    /**
     * 命令格式 [len=7] [cmd] [addr7_0] [addr15_8] [readlen7_0]
     */
    public byte[] readEEROMCommand(int addr, byte writelen) {
        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x49;
        // The address goes out little-endian in 2 bytes, so 0x1234 becomes 0x34 0x12; higher bits
        // are dropped.
        sendByte[3] = (byte) (addr & 0xFF);
        sendByte[4] = (byte) ((addr >> 8) & 0xFF);
        sendByte[5] = writelen;
        sendByte[19] = 0x03;
        return sendByte;
    }

    /**
     * 读取单片机中片内Flash的内容
     * 命令格式 [len=9] [cmd] [addr7_0] [addr15_8] [addr23_16] [addr31_24] [len7_0] [len15_8]
     */
    public byte[] readFlashCommand(int addr, int len) {
        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x43;
        // The address goes out little-endian in 4 bytes and the length in 2, so address 0x00012345
        // and length 0x0100 become 45 23 01 00 00 01.
        sendByte[3] = (byte) (addr & 0xFF);
        sendByte[4] = (byte) ((addr >> 8) & 0xFF);
        sendByte[5] = (byte) ((addr >> 16) & 0xFF);
        sendByte[6] = (byte) ((addr >> 24) & 0xFF);
        sendByte[7] = (byte) (len & 0xFF);
        sendByte[8] = (byte) ((len >> 8) & 0xFF);
        sendByte[19] = 0x03;
        return sendByte;
    }

    /**
     * 读取文件中的一条记录
     * record_field_number7_0 记录索引
     * 0xFFFF表示使用当前 指向的记录
     * <p>
     * return
     * uint8 len=0：表示不合理
     * 1-1	uint8   状态码	状态码
     * 2-16	uint8[15]     记录数据	状态码为0时，后面返回记录数据
     *
     * @param fileId7_0 文件ID 7_0
     */
    public byte[] readRecordCommand(int fileId7_0, int record_field_number, int count7_0) {
        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x45;
        sendByte[3] = (byte) fileId7_0;
        // The record index is sent little-endian in 2 bytes, and only the low byte of count7_0
        // goes in byte 6.
        sendByte[4] = (byte) ((record_field_number) & 0xFF);
        sendByte[5] = (byte) ((record_field_number >> 8) & 0xFF);
        sendByte[6] = (byte) count7_0;
        sendByte[19] = 0x03;
        return sendByte;
    }

    /**
     * 读取一个文件的记录条数
     *
     * @param fileId7_0 文件ID
     */
    public byte[] readRecordCountCommand(int fileId7_0) {
        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x44;
        // Only the low byte of fileId7_0 is sent.
        sendByte[3] = (byte) fileId7_0;
        sendByte[19] = 0x03;
        return sendByte;
    }

    /**
     * 随机请求
     */
    public byte[] sendRandCommand() {
        // Zero-filled, though all 16 payload bytes are overwritten by requestCode.
        byte[] sendByte = new byte[20];
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x4F;
        sendByte[19] = 0x03;
        System.arraycopy(requestCode, 0, sendByte, 3, requestCode.length);
        return sendByte;
    }

    // 面部数据相关
    @Deprecated
    public byte[] setFaceIdCommand(int pev32_0) {

        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = (byte) 0x02;
        sendByte[1] = (byte) 0x14;
        sendByte[2] = (byte) 0x66;
        // pev32_0 is packed little-endian into bytes 3 to 6.
        sendByte[3] = (byte) (pev32_0 & 0xFF);
        sendByte[4] = (byte) ((pev32_0 >> 8) & 0xFF);
        sendByte[5] = (byte) ((pev32_0 >> 16) & 0xFF);
        sendByte[6] = (byte) ((pev32_0 >> 24) & 0xFF);
        sendByte[19] = (byte) 0x03;

        return sendByte;

    }

    public void setKey(byte[] errKeyBufEncodeTemp, int position) {
        // Needs at least 16 bytes from position on. A 20-byte buffer works at position 4 (16
        // left), but at position 5 only 15 remain, so the call changes nothing and isInitKey keeps
        // its earlier value.
        if (errKeyBufEncodeTemp.length - position >= keyword.length) {
            isInitKey = true;
            System.arraycopy(errKeyBufEncodeTemp, position, keyword, 0, keyword.length);
            LoggerUtil.INSTANCE.e(TAG, "key set");
        }
    }

    /**
     * 设置MQTT通讯的域名
     *
     * @param domain 域名长度最多16
     */
    public byte[] setMqttDomain(String domain) {
        // Zero-filled, so a domain shorter than 16 bytes is followed by zeros up to byte 18.
        byte[] sendByte = ParamCoder.newFilledWithValue(20, 0);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x32;
        sendByte[19] = 0x03;
        byte[] nameByte = domain.getBytes();
        // The limit is on encoded bytes, not characters, so multibyte characters use more of the
        // 16 bytes; an empty domain is accepted.
        if (nameByte.length <= 16) {
            System.arraycopy(nameByte, 0, sendByte, 3, nameByte.length);
            return sendByte;
        }
        throw new IllegalArgumentException("域名最长16个字符");
    }

    /**
     * 设置MQTT通讯的认证密码
     *
     * @param password 密码长度最多14
     */
    public byte[] setMqttPassword(String password, boolean sslEnable, int mqttCount7_0) {
        byte[] sendByte = ParamCoder.newFilledWithValue(20, 0);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x31;
        sendByte[19] = 0x03;

        byte[] pwdByte = password.getBytes();
        // The password fills bytes 3 to 16, which leaves bytes 17 and 18 for the SSL flag and the
        // count.
        if (pwdByte.length <= 14) {
            System.arraycopy(pwdByte, 0, sendByte, 3, pwdByte.length);
        } else {
            throw new IllegalArgumentException("密码最长14个字符");
        }

        sendByte[17] = (byte) (sslEnable ? 1 : 0);
        // Only the low byte of mqttCount7_0 is sent.
        sendByte[18] = (byte) mqttCount7_0;
        return sendByte;
    }

    /**
     * 设置二维码通讯的域名
     *
     * @param domain 30开头扫码域名长度最多16
     */
    public byte[] setQRCodeDomainCommand(String domain) {
        byte[] sendByte = ParamCoder.newFilledWithValue(20, 0);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x72;
        byte[] nameByte = domain.getBytes();
        // Byte 19 is set only on this success path; a domain longer than 16 bytes throws.
        if (nameByte.length <= 16) {
            System.arraycopy(nameByte, 0, sendByte, 3, nameByte.length);
            sendByte[19] = 0x03;
            return sendByte;
        }
        throw new IllegalArgumentException("域名最长16个字符");
    }


    /**
     * 设置文件的可读次数
     *
     * @param fileId7_0 文件ID
     * @param count15_0 最大可读次数，0表示不限制
     */
    public byte[] setReadCountCommand(int fileId7_0, int count15_0) {
        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x46;
        sendByte[3] = (byte) fileId7_0;
        // The count is little-endian in 2 bytes, so 0x1234 becomes 0x34 0x12.
        sendByte[4] = (byte) (count15_0 & 0xFF);
        sendByte[5] = (byte) ((count15_0 >> 8) & 0xFF);
        sendByte[19] = 0x03;
        return sendByte;
    }

    public byte[] setSerialCommand(String serialName, String macName, Calendar time) {
        // Strips ':' and '-' before the length check, so "AA:BB:CC:DD:EE:FF" becomes
        // "AABBCCDDEEFF".
        macName = macName.replace(":", "");
        macName = macName.replace("-", "");
        if (serialName.length() != 8) {
            throw new IllegalArgumentException("序列号格式不正确");
        }
        if (macName.length() != 12) {
            throw new IllegalArgumentException("MAC地址格式不正确");
        }
        byte[] serialByte = ParamCoder.parseHexStr2Byte(serialName);
        byte[] macByte = ParamCoder.parseHexStr2Byte(macName);
        // Each field is printed as two decimal digits and reparsed as hex, giving packed decimal
        // digits: minute 59 becomes 0x59. Month, day, hour, minute and second always stay below
        // 80, which keeps them in Byte.parseByte's range. The calendar's own time zone is used.
        byte[] hore_minut_s = new byte[]{Byte.parseByte(String.format(Locale.CHINESE, "%02d", time.get(Calendar.YEAR) - 2000), 16),
                Byte.parseByte(String.format(Locale.CHINESE, "%02d", time.get(Calendar.MONTH) + 1), 16),
                Byte.parseByte(String.format(Locale.CHINESE, "%02d", time.get(Calendar.DATE)), 16),
                Byte.parseByte(String.format(Locale.CHINESE, "%02d", time.get(Calendar.HOUR_OF_DAY)), 16),
                Byte.parseByte(String.format(Locale.CHINESE, "%02d", time.get(Calendar.MINUTE)), 16),
                Byte.parseByte(String.format(Locale.CHINESE, "%02d", time.get(Calendar.SECOND)), 16)};

        // Payload layout: serial in bytes 0 to 3, MAC in 4 to 9, time in 10 to 15, placed at frame
        // bytes 3 to 18.
        byte[] newSendByte = new byte[16];
        System.arraycopy(serialByte, 0, newSendByte, 0, serialByte.length);
        System.arraycopy(macByte, 0, newSendByte, 4, macByte.length);
        System.arraycopy(hore_minut_s, 0, newSendByte, 10, hore_minut_s.length);

        try {
            byte[] sendByte = new byte[20];
            System.arraycopy(newSendByte, 0, sendByte, 3, newSendByte.length);


            sendByte[0] = 0x02;
            sendByte[1] = 0x14;
            sendByte[2] = 0x52;
            sendByte[19] = 0x03;
            return sendByte;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 设置蓝牙时间
     */
    public byte[] setTimeCommand(Calendar time) {
        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x41;
        // Copies only the instant into a calendar in the default time zone, so every field below
        // is read in that zone and not in the caller's.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time.getTime());
        time = calendar;
        // Fields are packed decimal digits as in setSerialCommand: second 45 is sent as 0x45.
        sendByte[3] = Byte.parseByte(String.format(Locale.CHINESE, "%02d", time.get(Calendar.YEAR) - 2000), 16);
        sendByte[4] = Byte.parseByte(String.format(Locale.CHINESE, "%02d", time.get(Calendar.MONTH) + 1), 16);
        sendByte[5] = Byte.parseByte(String.format(Locale.CHINESE, "%02d", time.get(Calendar.DATE)), 16);
        sendByte[6] = Byte.parseByte(String.format(Locale.CHINESE, "%02d", time.get(Calendar.HOUR_OF_DAY)), 16);
        sendByte[7] = Byte.parseByte(String.format(Locale.CHINESE, "%02d", time.get(Calendar.MINUTE)), 16);
        sendByte[8] = Byte.parseByte(String.format(Locale.CHINESE, "%02d", time.get(Calendar.SECOND)), 16);
        // Calendar numbers Sunday as 1, so Sunday is sent as 0 and Saturday as 6.
        sendByte[9] = Byte.parseByte(String.format(Locale.CHINESE, "%02d", time.get(Calendar.DAY_OF_WEEK) - 1), 16);
        // Whole hours of the raw offset plus 12, ignoring daylight saving: UTC+8 gives 20, UTC-5
        // gives 7, and UTC+5:30 truncates to 17.
        sendByte[10] = (byte) (12 + time.getTimeZone().getRawOffset() / 1000 / 3600);//时区偏移,加12
        sendByte[19] = 0x03;
        return sendByte;
    }

    public byte[] setWifiPasswordCommand(String wifiPwd) {
        byte[] wifiPwdByte = wifiPwd.getBytes();
        // Empty names and names over 16 encoded bytes both throw; the byte count, not the
        // character count, decides.
        if (wifiPwdByte.length == 0 || wifiPwdByte.length > 16) {
            throw new IllegalArgumentException("password最长16个字符");
        }
        byte[] sendByte = ParamCoder.newFilledWithValue(20, 0);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x62;
        System.arraycopy(wifiPwdByte, 0, sendByte, 3, wifiPwdByte.length);
        sendByte[19] = 0x03;
        return sendByte;
    }

    public byte[] setWifiSSIDCommand(String wifiName) {
        byte[] wifiPwdByte = wifiName.getBytes();
        // Same checks as setWifiPasswordCommand; the name fills bytes 3 to 18 with zeros after it.
        if (wifiPwdByte.length == 0 || wifiPwdByte.length > 16) {
            throw new IllegalArgumentException("ssid最长16个字符");
        }
        byte[] sendByte = ParamCoder.newFilledWithValue(20, 0);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x61;
        System.arraycopy(wifiPwdByte, 0, sendByte, 3, wifiPwdByte.length);
        sendByte[19] = 0x03;
        return sendByte;
    }

    public byte[] unbindCommand(int card_area, int MCN, String masterName) {
        byte[] sendByte = ParamCoder.newFilledWithValue(20, 0);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x55;
        sendByte[19] = 0x03;

        byte[] data = new byte[16];
        // Unlike bindCommand, the area is a whole byte and MCN takes 4 little-endian bytes:
        // 0x12345678 gives 78 56 34 12.
        data[0] = (byte) card_area;
        data[1] = (byte) (MCN & 0xFF);
        data[2] = (byte) ((MCN >> 8) & 0xFF);
        data[3] = (byte) ((MCN >> 16) & 0xFF);
        data[4] = (byte) ((MCN >> 24) & 0xFF);

        byte[] mastername_bytes = masterName.getBytes();
        // At most 11 default-charset bytes of the name fit in payload bytes 5 to 15.
        System.arraycopy(mastername_bytes, 0, data, 5, Math.min(11, mastername_bytes.length));
        System.arraycopy(data, 0, sendByte, 3, 16);
        return sendByte;
    }

    /**
     * 校验门禁
     *
     * @param time    时间戳
     * @param rootKey 密钥
     */
    public byte[] verifyCommand(byte[] time, byte[] rootKey) {
        if (rootKey.length != 16) {
            throw new IllegalArgumentException("Key必须是16字节");
        }
        // Encrypts with rootKey, not the stored keyword. A time of 16 bytes or more makes more
        // than one block, of which only the first 16 bytes are sent; if encryption fails the copy
        // below throws.
        byte[] enTime = encode(time, rootKey);
        byte[] sendByte = new byte[20];
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x50;
        sendByte[19] = 0x03;
        System.arraycopy(enTime, 0, sendByte, 3, 16);
        return sendByte;
    }

    /**
     * 向单片机写入当前Flash的内容，写前必须先擦除对应区域或扇区，暂定写四个字节
     * 命令格式 [len=8] [cmd] [addr7_0] [addr15_8] [addr23_16] [addr31_24] [data 0~ Max16 ]
     */
    public byte[] writeFlashCommand(int addr, byte[] value, int len) {
        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x4A;
        sendByte[3] = (byte) (addr & 0xFF);
        sendByte[4] = (byte) ((addr >> 8) & 0xFF);
        sendByte[5] = (byte) ((addr >> 16) & 0xFF);
        sendByte[6] = (byte) ((addr >> 24) & 0xFF);
        // Only the low byte of len is sent.
        sendByte[7] = (byte) (len & 0xFF);

        sendByte[8] = 0x11;
        sendByte[9] = 0x22;
        sendByte[10] = 0x33;
        sendByte[11] = 0x44;
        sendByte[19] = 0x03;
        return sendByte;
    }

    /**
     * 向单片机中片内Flash的内容写入AES密钥
     */
    public byte[] writeKeyCommand(byte[] aesKey) {
        // Rejects any length except 16, since setKey and the 16-byte payload both need exactly
        // that.
        if (aesKey.length != 16) {
            throw new IllegalArgumentException("Key必须是16字节");
        }
        byte[] sendByte = new byte[20];
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x4D;
        sendByte[19] = 0x03;
        System.arraycopy(aesKey, 0, sendByte, 3, 16);

        // The same key also becomes this instance's session key, so openDoorCommand works after
        // this call.
        setKey(aesKey, 0);

        return sendByte;
    }

    /**
     * 写参数
     *
     * @param user    用户
     * @param num_low 卡号低位
     */
    @Deprecated
    public byte[] writeParamCommand(byte user, byte num_low) {
        return writeParamCommand(user, num_low, 0);
    }

    public byte[] writeParamCommand(int control, int user, int num) {
        byte[] sendByte = ParamCoder.newFilledWithFF(20);
        sendByte[0] = 0x02;
        sendByte[1] = 0x14;
        sendByte[2] = 0x4C;
        // Any control value other than 1 is sent as 0; user and num keep only their low bytes.
        sendByte[3] = (byte) (control == 1 ? 1 : 0);
        sendByte[4] = (byte) user;
        sendByte[5] = (byte) num;
        sendByte[19] = 0x03;
        return sendByte;
    }
}
