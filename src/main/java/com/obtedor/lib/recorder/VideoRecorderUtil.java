/*
 * Runs a timed recording session: frames passed to videoRecoder are rotated if asked and fed to an
 * encoder chosen by API level. A Handler on the creating thread's looper sequences the phases.
 * prepared posts START after delay_time seconds, which sets isPrepared. The first encoded frame
 * posts SCHEDULE_END, which in turn posts END after duration_time seconds, and END calls
 * stopVideoRecoder. initVideoEncode must run first, or videoEncoder stays null and frames are
 * ignored.
 */
package com.obtedor.lib.recorder;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

public class VideoRecorderUtil {
    
    /**
     * Message codes, compared only against each other in handleMessage.
     */
    private static final int VIDEO_ENCODER_START = 101;
    private static final int VIDEO_ENCODER_END = 102;
    private static final int VIDEO_ENCODER_SCHEDULE_END = 103;
    
    private final String VERSION = "1.0.0"; //版本号
    
    private BaseVideoEncoder videoEncoder;
    /**
     * Stored as the preview size and never swapped; the rotation helpers read these values.
     */
    private int sPreviewWidth;
    private int sPreViewHeight;
    /**
     * Clockwise rotation applied when needRotate is set; 90 or 270 also swaps the encoder's width
     * and height.
     */
    private int angle;
    private String saveDir;

    private boolean isPrepared;//录制前的延时是否已结束
    /**
     * Set once SCHEDULE_END is handled, so later frames stop posting it.
     */
    private boolean isScheduledFinish;//预设时间是否结束
    private boolean isStop;//是否已调用stopVideoRecoder方法

    /** 录制前的延时时间，单位：秒 */
    private int delay_time;
    
    /** 录制的时长，单位：秒 */
    private int duration_time;
    
    private Handler videoEncoderHandler = new Handler() {
        public void handleMessage(Message msg) {
                switch (msg.what) {
                case VIDEO_ENCODER_START:
                    // With delay_time cleared, a later prepared() call posts START with no delay.
                    delay_time = 0;
                    isPrepared = true;

                    break;
                case VIDEO_ENCODER_END:
                    stopVideoRecoder();
                    
                    break;
                case VIDEO_ENCODER_SCHEDULE_END:
                    isScheduledFinish = true;//开始按设定的录制的时长执行延时操作
                    // Converts seconds to milliseconds: the default 10 gives END 10000 ms after
                    // the first frame.
                    videoEncoderHandler.sendEmptyMessageDelayed(VIDEO_ENCODER_END, duration_time*1000);
                    
                    break;

                default:
                    break;
                }
        };
    };
    
    public VideoRecorderUtil(int delay_time, int duration_time, String saveDir) {
        // A zero or negative duration would post END with no delay at all.
        if(duration_time <= 0){
            throw new IllegalArgumentException("Parameter duration must be greater than 0"); 
        }
        this.delay_time = delay_time;
        this.duration_time = duration_time;
        this.saveDir = saveDir;
    }
    
    public VideoRecorderUtil() {
        // No start delay, a 10-second recording and a null save directory, which is passed on to
        // the encoder.
        this(0, 10, null);
    }
    
    public void initVideoEncode(Activity context, int sPreviewWidth, int sPreViewHeight, int angle){
        if (Build.VERSION.SDK_INT < 16) {//低于API16
            return;
        }
        
        this.sPreviewWidth = sPreviewWidth;
        this.sPreViewHeight = sPreViewHeight;
        this.angle = angle;
        
        // The encoder gets the rotated frame's size; for example, a 640x480 preview at 90 degrees
        // becomes a 480x640 encoder. Only the local copies are swapped.
        if(angle%180 != 0){//转置width、height
            int tmpWidth = sPreviewWidth;
            sPreviewWidth = sPreViewHeight;
            sPreViewHeight = tmpWidth;
        }
        if (Build.VERSION.SDK_INT >= 18) {//API18+
            videoEncoder = new VideoEncoderFromBuffer(context, sPreviewWidth,
                    sPreViewHeight, saveDir);
        } else {//16<=API<18
            videoEncoder = new VideoEncoderFromSurface(context, sPreviewWidth,
                    sPreViewHeight, saveDir);
        }
    }
    
    public void prepared(){
        // A zero delay still goes through the handler, so isPrepared becomes true asynchronously.
        videoEncoderHandler.sendEmptyMessageDelayed(VIDEO_ENCODER_START, delay_time*1000);
    }
    
    public void videoRecoder(byte[] data, boolean needRotate) {
        // Frames that arrive before START is handled, or after a stop, are dropped.
        if(videoEncoder!= null && isPrepared){
            // Clearing isStop lets the next stop close the encoder again.
            isStop = false;
            
            try {
                if (needRotate) {
                    final byte[] newData = rotateYUV420sp(data, sPreviewWidth, sPreViewHeight, angle);
                    videoEncoder.encodeFrame(newData);
                } else {
                    videoEncoder.encodeFrame(data);
                }
            } catch (IllegalStateException tmpE) {
            }
            
            if(!isScheduledFinish){
                videoEncoderHandler.sendEmptyMessage(VIDEO_ENCODER_SCHEDULE_END);
            }
        }
        
    }
    
    public void stopVideoRecoder() {
        // isStop makes a later stop call, whether from END or from the caller, close the encoder
        // only once.
        if(videoEncoder != null && !isStop){
            isStop = true;
            
            isPrepared = false;
            isScheduledFinish = false;

            videoEncoder.close();

            // Removing pending START and END keeps a delayed message from affecting a later
            // session.
            videoEncoderHandler.removeMessages(VIDEO_ENCODER_END);
            videoEncoderHandler.removeMessages(VIDEO_ENCODER_START);
        }
    }
    
    public String getFileName(){
        return videoEncoder.getSavedFileName();
    }
    
    // 顺时针旋转的角度。ps:0、90、180或270
    private static byte[] rotateYUV420sp(byte[] data, int previewWidth, int previewHeight, int angle) {

        // Any angle other than 90, 180 or 270 returns the input array unchanged.
        switch (angle) {
            case 0:
                // 不用旋转
                break;
            case 90:
                data = rotate90YUV420SP(data, previewWidth, previewHeight);
                break;
            case 180:
                data = rotate180YUV420SP(data, previewWidth, previewHeight);
                break;
            case 270:
                data = rotate270YUV420SP(data, previewWidth, previewHeight);
                break;
            default:
                // 不用旋转
                break;
        }
        return data;
    }

    // 顺时针旋转90度
    private static byte[] rotate90YUV420SP(byte[] data, int width, int height) {
        // 旋转后宽高是相反的
        byte[] yuv = new byte[data.length];
        int i = 0;
        // 旋转Y
        int wh = width * height;
        // The output is height wide: source pixel (x, height-1-y) goes to output row x, column y.
        // For a 4x2 frame the first two output bytes are data[4] and data[0].
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                yuv[i++] = data[(height - y - 1) * width + x];
            }
        }
        // 旋转UV
        i = wh;
        // The interleaved chroma plane has height/2 rows of width bytes; x steps by 2, so each
        // pair moves whole and keeps its byte order.
        for (int x = 0; x < width; x += 2) {
            for (int y = 0; y < height / 2; y++) {
                yuv[i] = data[wh + (height / 2 - y - 1) * width + x];
                yuv[i + 1] = data[wh + (height / 2 - y - 1) * width + x + 1];
                i += 2;
            }
        }
        return yuv;
    }

    // 顺时针旋转180度
    private static byte[] rotate180YUV420SP(byte[] data, int width, int height) {
        // Works in place and returns the same array, swapping Y bytes from both ends toward the
        // middle.
        int count = width * height;
        for (int i = 0; i < count / 2 - 1; i++) {
            byte tmp = data[i];
            data[i] = data[count - 1 - i];
            data[count - 1 - i] = tmp;
        }
        // 旋转U与V
        count = count / 4;
        for (int i = 0; i < count / 2 - 1; i++) {
            byte tmp = data[i * 2 + width * height];
            data[i * 2 + width * height] = data[(count - i - 1) * 2 + width
                    * height];
            data[(count - i - 1) * 2 + width * height] = tmp;

            tmp = data[i * 2 + 1 + width * height];
            data[i * 2 + 1 + width * height] = data[(count - i - 1) * 2 + 1
                    + width * height];
            data[(count - i - 1) * 2 + 1 + width * height] = tmp;
        }
        return data;
    }

    // 顺时针旋转270度
    private static byte[] rotate270YUV420SP(byte[] data, int width, int height) {
        byte[] yuv = new byte[data.length];
        // 旋转Y
        int i = 0;
        // Columns are read right to left and rows top to bottom, so source (x, y) lands at output
        // row width-1-x, column y.
        for (int x = width - 1; x >= 0; x--) {
            for (int y = 0; y < height; y++) {
                yuv[i] = data[y * width + x];
                i++;
            }
        }

        // 旋转UV
        int wh = width * height;
        i = wh;
        // x starts at the pair's second byte, so bytes x-1 and x are copied in their original
        // order; for width 4 this takes bytes 2 and 3, then 0 and 1.
        for (int x = width - 1; x >= 0; x -= 2) {
            for (int y = 0; y < height / 2; y++) {
                yuv[i] = data[wh + y * width + x - 1];
                yuv[i + 1] = data[wh + y * width + x];
                i += 2;
            }
        }

        return yuv;
    }
}
