/*
 * Shows an incoming door-intercom call: it rings and vibrates until the user answers, then
 * switches audio into call mode and offers video on/off, snapshot, unlock and hang-up controls.
 * Button handlers call static IntercomManager methods, and results come back asynchronously
 * through the IntercomListener callbacks. Those callbacks only post a message code to mHandler,
 * and the handler changes the views on the main thread. The screen state lives in shared boolean
 * fields that changeView and onVideoStatusChange read. onCreate needs a serializable "eventInfo"
 * extra, and onDestroy undoes every registration and terminates the call if the user did not hang
 * up.
 */
package com.ixdaza.smartvillage.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.PermissionChecker;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.util.LoggerUtil;
import com.ixdaza.smartvillage.util.lilinutils.AudioPlayer;
import com.ixdaza.smartvillage.util.lilinutils.DialogUtils;
import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.listener.IntercomListener;
import com.telvozo.cloud.intercom.manager.IntercomManager;

import java.io.File;
import java.util.ArrayList;

import org.linphone.VideoCallFragment;

/**
 * Registers itself with three sources: the proximity sensor, audio focus and IntercomManager. The
 * sensor and audio-focus callbacks are empty.
 */
public class IntercomCallActivity extends FragmentActivity implements SensorEventListener,
    AudioManager.OnAudioFocusChangeListener, IntercomListener {
  private static final String TAG = "IntercomCallActivity";

  /**
   * The displayed video state. onVideoStatusChange inverts it on every video ack instead of
   * copying the ack's value, and onAnswer forces it to true.
   */
  private boolean enableVideo = true;
  private boolean enableSpeaker;
  /**
   * networkReceiver treats its first broadcast differently from later ones. The sticky
   * connectivity broadcast is delivered right when the receiver registers, so that first delivery
   * shows the current state.
   */
  private boolean isFirst = true;
  /**
   * Paths of the snapshots requested during this call. onSnapImage caps the list at five entries,
   * and onDestroy clears it.
   */
  private ArrayList<String> mSnaplist = new ArrayList<>();
  /**
   * Set once the user answers, so a bad-network notice is shown even while video is off.
   */
  private boolean isTalk = false;
  /**
   * Guards the one-time video start. The call to changeView in onCreate already clears it.
   */
  private boolean isFirstOpenVideo = true;

  private AudioManager mAudioManager;

  // Views
  private Button mAnswer;
  private Button mHangup;
  private Button mSnapShot;
  private Button mVideo;
  private Button mSpeaker;
  private ImageView mDefaultImage;
  private TextView mIntercomDeviceName;
  // 没有 wifi时提示
  private TextView mTvNoWifi;
  // 连接/断开
  private Button mConnectHangup;
  // 开锁
  private Button unlock;

  private Vibrator mVibrator;
  private SensorManager mSensorManager;
  /**
   * Re-enables the snapshot button two seconds after each snapshot.
   */
  private DelayTimer mDelayTimer;

  // Fragment for Video
  private VideoCallFragment videoCallFragment;

  /**
   * Ack code that the listener callbacks compare their ret argument against. It lives apart from
   * the message codes below.
   */
  private static final int SUCCESS = 1;
  private static final int SHOW_DELAY = 1000;
  /**
   * Message codes for mHandler. NET_STATE is posted by netStateAck but has no case, so it falls
   * through to default.
   */
  private static final int OPEN_VIDEO = 1;
  private static final int CLOSE_VIDEO = 2;
  private static final int OPEN_SUCCESS = 3;
  private static final int OPEN_FAIL = 4;
  private static final int ANSWER_SUCCESS = 5;
  private static final int RECONNECT = 6;
  private static final int NET_ERROR = 7;
  private static final int NET_BAD = 8;
  private static final int NET_STATE = 9;
  private static final int VIDEO_CLOSE = 10;

  /**
   * Shared by screenOn, screenOff and screenChange. Null means this activity holds no wake lock.
   */
  private PowerManager.WakeLock mIncallWakeLock;

  private EventInfo eventInfo;
  private Context mContext;
  /**
   * isSoundOn and isMicroOn make the audio-opening steps in startTalking run only once.
   */
  private boolean isMicroOn;
  private boolean isSoundOn;
  private boolean isVideoOn;
  /**
   * Becomes true when answerAck reports success. changeView uses it to choose between the ringing
   * buttons and the in-call buttons.
   */
  private boolean isConnect;
  /**
   * hangup sets this before finishing, so onDestroy does not terminate the call a second time.
   */
  private boolean mHangUpFlag;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Lets the call screen appear over the lock screen and keeps the display on for as long as the
    // activity is shown.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    mContext = this;
    // getExtras must not be null here. The launching intent has to carry the EventInfo under the
    // key "eventInfo".
    eventInfo = (EventInfo) getIntent().getExtras().getSerializable("eventInfo");
    LoggerUtil.INSTANCE.e(TAG, "eventInfo:" + JSON.toJSONString(eventInfo));
    // Nothing else is set up on this path, and onDestroy checks the same field before tearing
    // anything down.
    if (eventInfo == null) {
      finish();
      return;
    }
    LoggerUtil.INSTANCE.e(TAG, "onCreate");
    isVideoOn = true;
    // Video is requested before the call is answered, so the caller's picture shows while the
    // phone rings.
    IntercomManager.openVideoCall();
    initView();
    initBroadcast();

    mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    Sensor mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
    enableSpeaker = true;
    // This order matters: startRinging needs mAudioManager, mVibrator and the name view from
    // initView, all set above.
    screenOn();
    startRinging();
    changeView();
    mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

    // Shows the calling house number and the community number taken from the event.
    Toast.makeText(this, "呼叫住家号:" + eventInfo.neighStructure + "\n小区号:" + eventInfo.neighNo, Toast.LENGTH_SHORT)
        .show();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume. Removing the listener before adding it stops add calls from piling up
    // across pause and resume cycles. The listener stays registered while paused and is removed
    // only in onDestroy.
    IntercomManager.removeListener(this);
    IntercomManager.addListener(this);
  }

  public void initView() {
    setContentView(R.layout.activity_intercom_call);
    mAnswer = (Button) findViewById(R.id.answer);
    mHangup = (Button) findViewById(R.id.hangup);
    mSnapShot = (Button) findViewById(R.id.captureImage);
    mVideo = (Button) findViewById(R.id.video);
    mSpeaker = (Button) findViewById(R.id.speaker);
    mConnectHangup = (Button) findViewById(R.id.connecthangup);
    mDefaultImage = (ImageView) findViewById(R.id.defaultimage);
    mTvNoWifi = (TextView) findViewById(R.id.tv_no_wifi);
    mIntercomDeviceName = (TextView) findViewById(R.id.intercom_device_name);

    // The speaker button stays disabled until changeView runs with isConnect true.
    mSpeaker.setEnabled(false);
    // Runs for 2000 ms with 500 ms ticks. Only onFinish does any work.
    mDelayTimer = new DelayTimer(2000, 500);

    // The custom action bar is set up only when the theme provides one. Otherwise the hidden back
    // button and its hang-up handler do not exist.
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowCustomEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayShowHomeEnabled(false);
      actionBar.setCustomView(R.layout.ui_actionbar);
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

      ImageButton back = (ImageButton) actionBar.getCustomView().findViewById(R.id.actionbar_back);
      // The back button is hidden, yet its click handler would still hang up the call.
      back.setVisibility(View.INVISIBLE);
      back.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          hangup();
        }
      });
      TextView mTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title_textview);

      mTitle.setText(R.string.visualIntercom);
    }
    // The video surface fragment is placed into R.id.display. changeView and the RECONNECT message
    // call its onResume directly to restart rendering.
    videoCallFragment = new VideoCallFragment();
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.add(R.id.display, videoCallFragment);
    transaction.commit();
    unlock = (Button) findViewById(R.id.unlock);
  }

  private void initBroadcast() {
    IntentFilter mFilter = new IntentFilter();
    mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    // Unregistered in onDestroy. Registering immediately delivers the sticky connectivity state to
    // the receiver.
    registerReceiver(networkReceiver, mFilter);
  }

  /**
   * Redraws the controls from isConnect, enableSpeaker, enableVideo and isFirstOpenVideo. For
   * example, when called from onCreate (isConnect false, video on, first open), it shows Answer
   * and Hangup, disables the speaker button, and hides the placeholder image one second later.
   */
  private void changeView() {
    mConnectHangup.setVisibility(isConnect ? View.VISIBLE : View.INVISIBLE);
    mHangup.setVisibility(isConnect ? View.INVISIBLE : View.VISIBLE);
    mAnswer.setVisibility(isConnect ? View.INVISIBLE : View.VISIBLE);
    mSpeaker.setEnabled(isConnect);
    if (isConnect) {
      Drawable drawable_off =
          getResources().getDrawable(enableSpeaker ? R.mipmap.btn_speaker_on : R.mipmap.btn_speaker_off);
      drawable_off.setBounds(0, 0, drawable_off.getMinimumWidth(), drawable_off.getMinimumHeight());
      mSpeaker.setCompoundDrawables(null, drawable_off, null, null);
    }
    mSnapShot.setEnabled(enableVideo);
    if (!enableVideo) {
      mDefaultImage.setVisibility(View.VISIBLE);
    } else if (isFirstOpenVideo) {
      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
          mDefaultImage.setVisibility(View.GONE);
        }
      }, 1000);
      isFirstOpenVideo = false;
    } else {
      videoCallFragment.onResume();
      mDefaultImage.setVisibility(View.GONE);
    }

    Drawable drawable_off = getResources().getDrawable(enableVideo ? R.mipmap.btn_video_on : R.mipmap.btn_video_off);
    drawable_off.setBounds(0, 0, drawable_off.getMinimumWidth(), drawable_off.getMinimumHeight());
    mVideo.setCompoundDrawables(null, drawable_off, null, null);
  }

  /**
   * 切换免提
   *
   * @param v
   */
  public void onSpeakerChange(View v) {
    // Turning the speaker off routes audio to the earpiece in call mode. Turning it on only
    // enables the speakerphone and leaves the audio mode unchanged.
    enableSpeaker = !enableSpeaker;
    Drawable drawable_off =
        getResources().getDrawable(enableSpeaker ? R.mipmap.btn_speaker_on : R.mipmap.btn_speaker_off);
    drawable_off.setBounds(0, 0, drawable_off.getMinimumWidth(), drawable_off.getMinimumHeight());
    mSpeaker.setCompoundDrawables(null, drawable_off, null, null);
    mAudioManager.setSpeakerphoneOn(enableSpeaker);
    if (!enableSpeaker) {
      mAudioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
      setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
      // From API 21 the communication mode is used; older versions use MODE_IN_CALL.
      if (Build.VERSION.SDK_INT >= 21) {
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
      } else {
        mAudioManager.setMode(AudioManager.MODE_IN_CALL);
      }
    }
  }

  /**
   * 截屏
   *
   * @param v
   */
  public void onSnapImage(View v) {
    // At most five snapshots per call. A sixth press only shows the limit message.
    if (mSnaplist.size() >= 5) {
      DialogUtils.showIntercomMsgCenter(mContext, R.string.snapimage_max);
      return;
    }

    // Each snapshot is named after the current time in milliseconds and saved in the external
    // storage root.
    String pathDst =
        Environment.getExternalStorageDirectory().getPath() + File.separator + System.currentTimeMillis() + ".jpg";
    // The result of snapShot is not checked. The path is stored and the success message shown
    // straight after the request.
    IntercomManager.snapShot(pathDst);
    // Stays disabled until DelayTimer finishes, which then re-enables the button only if video is
    // still on.
    mSnapShot.setEnabled(false);
    mDelayTimer.start();
    if (pathDst != null) {
      mSnaplist.add(pathDst);
      DialogUtils.showIntercomMsgCenter(mContext, R.string.snapimage_success);
    } else {
      DialogUtils.showIntercomMsgCenter(mContext, R.string.snapimage_failed);
    }
  }

  /**
   * 开锁
   *
   * @param v
   */
  public void onUnlock(View v) {
    LoggerUtil.INSTANCE.e(TAG, "unlock");
    // Stays disabled after a successful unlock. Only an OPEN_FAIL message enables it again.
    unlock.setEnabled(false);
    DialogUtils.showIntercomMsgCenter(mContext, R.string.unlocking);
    IntercomManager.openDoor();
  }

  /**
   * 接听
   *
   * @param v
   */
  public void onAnswer(View v) {
    // RECORD_AUDIO must already be granted. Without it the method shows a message and sends
    // nothing, and it does not request the permission.
    int mRecordPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
    boolean flagPermission = (mRecordPermission == PermissionChecker.PERMISSION_GRANTED);

    if (!flagPermission) {
      DialogUtils.showIntercomMsgCenter(mContext, R.string.no_record_permission);
      return;
    }

    unlock.setEnabled(true);
    LoggerUtil.INSTANCE.e(TAG, "onAnswer");
    isTalk = true;
    enableVideo = true;
    isVideoOn = true;
    // In the normal flow, changeView in onCreate has already cleared isFirstOpenVideo, so
    // openVideoCall is not requested a second time here.
    if (enableVideo && isFirstOpenVideo) {
      IntercomManager.openVideoCall();
      isFirstOpenVideo = false;
    }

    // The screen does not switch to talking yet. answerAck posts ANSWER_SUCCESS, and the handler
    // then runs startTalking.
    IntercomManager.answerCall();
  }

  /**
   * 挂断
   */
  private void hangup() {
    LoggerUtil.INSTANCE.e(TAG, "hangup");
    // The flag must be set before finish, because onDestroy checks it to avoid a second terminate.
    mHangUpFlag = true;
    IntercomManager.terminateCall();
    finish();
  }

  public void onHangUp(View v) {
    hangup();
  }

  /**
   * 挂断
   *
   * @param v
   */
  public void onAnswerHangUp(View v) {
    hangup();
  }

  /**
   * 视频开启/关闭
   *
   * @param v
   */
  public void onVideoChange(View v) {
    // Only sends the request. The icon, placeholder and isVideoOn change when openVideoAck or
    // closeVideoAck arrives.
    if (!isVideoOn) {
      IntercomManager.videoChange(true);
    } else {
      IntercomManager.videoChange(false);
    }
  }

  private void onVideoStatusChange() {
    // Inverts the flag on either ack. For example, if enableVideo is true and a CLOSE_VIDEO ack
    // arrives, it becomes false, the off icon and placeholder are shown, and the snapshot button
    // is disabled.
    enableVideo = !enableVideo;
    if (enableVideo && isFirstOpenVideo) {
      IntercomManager.openVideoCall();
      videoCallFragment.onResume();
      isFirstOpenVideo = false;
    }

    Drawable drawable_off = getResources().getDrawable(enableVideo ? R.mipmap.btn_video_on : R.mipmap.btn_video_off);
    drawable_off.setBounds(0, 0, drawable_off.getMinimumWidth(), drawable_off.getMinimumHeight());
    mVideo.setCompoundDrawables(null, drawable_off, null, null);

    if (!enableVideo) {
      mDefaultImage.setVisibility(View.VISIBLE);
    } else {
      mDefaultImage.setVisibility(View.GONE);
    }

    mSnapShot.setEnabled(enableVideo);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // onCreate finished early without setting anything up
    if (eventInfo == null) {
      return;
    }
    // Cancelling stops onFinish from touching the button after the activity is gone.
    mDelayTimer.cancel();
    // Covers exits that skipped hangup, such as a remote hang-up through rcvHangUp or the system
    // destroying the activity.
    if (!mHangUpFlag) {
      hangup();
    }
    // stopRinging also puts the audio mode back to normal.
    stopRinging();
    screenOff();
    IntercomManager.removeListener(this);
    mSensorManager.unregisterListener(this);
    mAudioManager.abandonAudioFocus(this);
    unregisterReceiver(networkReceiver);
    mSnaplist.clear();
    DialogUtils.dismissDialog();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean status = false;
    switch (keyCode) {
      // The back key hangs up and consumes the event.
      case KeyEvent.KEYCODE_BACK:
        hangup();
        status = true;
        break;
      default:
        status = super.onKeyDown(keyCode, event);
        break;
    }

    return status;
  }

  @SuppressLint("InvalidWakeLockTag")
  private void screenOn() {
    // Builds a wake lock that wakes the screen, acquires it and releases it at once, then clears
    // the field. The display stays on because of FLAG_KEEP_SCREEN_ON, not this lock.
    if (mIncallWakeLock == null) {
      PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
      mIncallWakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
          | PowerManager.FULL_WAKE_LOCK
          | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "incall");
    }
    mIncallWakeLock.acquire();
    mIncallWakeLock.release();
    mIncallWakeLock = null;
  }

  private void screenOff() {
    if (null != mIncallWakeLock) {
      mIncallWakeLock.release();
      mIncallWakeLock = null;
    }
  }

  /**
   * With true, it holds a proximity wake lock that turns the screen off while something is near
   * the sensor. startTalking passes true, and screenOff releases the lock in onDestroy.
   */
  @SuppressLint("InvalidWakeLockTag")
  private void screenChange(boolean on) {
    if (on) {
      if (mIncallWakeLock == null) {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mIncallWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "leelencloud");
      }
      if (mIncallWakeLock != null) {
        mIncallWakeLock.acquire();
      }
    } else {
      if (mIncallWakeLock == null) {
        return;
      }
      mIncallWakeLock.release();
      mIncallWakeLock = null;
    }
  }

  private void startRinging() {
    LoggerUtil.INSTANCE.e(TAG, "eventInfo.deviceName:" + eventInfo.deviceName);
    if (eventInfo.deviceName != null) {
      mIntercomDeviceName.setVisibility(View.VISIBLE);
      mIntercomDeviceName.setText(eventInfo.deviceName);
    }

    int ringerMode = mAudioManager.getRingerMode();
    LoggerUtil.INSTANCE.e(TAG, "startRinging mode is " + ringerMode);
    // In silent or vibrate mode it returns before any vibration or ringtone, so the call is only
    // shown on screen.
    if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
      return;
    }
    if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
      if (mVibrator != null) {
        // Pattern: no delay, 1000 ms on, 1000 ms off. Repeat index 1 loops the on/off pair until
        // cancel is called.
        mVibrator.vibrate(new long[] { 0, 1000, 1000 }, 1);
      }
    }
    mAudioManager.setMode(AudioManager.MODE_RINGTONE);
    String ringtonePath = Settings.System.DEFAULT_RINGTONE_URI.toString();
    // Plays the system default ringtone in a loop on the ring stream until stopRinging.
    AudioPlayer.getInstance().start(this, ringtonePath, AudioManager.STREAM_RING, true);
  }

  private void stopRinging() {
    AudioPlayer.getInstance().stop();

    if (mVibrator != null) {
      mVibrator.cancel();
      // The vibrator is nulled, so the second call from onDestroy after startTalking skips cancel.
      mVibrator = null;
    }
    mAudioManager.setMode(AudioManager.MODE_NORMAL);
    LoggerUtil.INSTANCE.e(TAG, "stopRinging");
  }

  /**
   * stopRinging resets the mode to normal, so it must run first. The call mode is then set at the
   * end of this method.
   */
  private void startTalking() {
    isConnect = true;
    stopRinging();
    mIntercomDeviceName.setVisibility(View.GONE);
    changeView();
    screenChange(true);

    if (!isSoundOn) {
      // Audio is opened only on the first successful answer.
      IntercomManager.openAudioCall();

      isSoundOn = true;
    }
    if (!isMicroOn) {
      isMicroOn = true;
    }
    // Forces the speaker on when the call connects, matching the enableSpeaker default of true.
    if (!mAudioManager.isSpeakerphoneOn()) {
      mAudioManager.setSpeakerphoneOn(true);
    }
    mAudioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
    setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    if (Build.VERSION.SDK_INT >= 21) {
      mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    } else {
      mAudioManager.setMode(AudioManager.MODE_IN_CALL);
    }
  }

  /**
   * Run on a new thread by networkReceiver. The outcome arrives separately through reconnectAck.
   */
  private Runnable reconnectRunnable = new Runnable() {

    @Override
    public void run() {
      int result = IntercomManager.reconnectIntercom();
      LoggerUtil.INSTANCE.e(TAG, "reconnectIntercom+Ret:" + result);
    }
  };

  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case OPEN_VIDEO:
          isVideoOn = true;
          mTvNoWifi.setVisibility(View.GONE);
          DialogUtils.showIntercomMsgCenter(mContext, R.string.intercom_video_open);
          onVideoStatusChange();
          break;
        case VIDEO_CLOSE:
          // The stop notice is shown only while the screen still shows video.
          if (enableVideo) {
            DialogUtils.showIntercomMsgCenter(mContext, R.string.intercom_video_stop);
          }
          break;
        case CLOSE_VIDEO:
          isVideoOn = false;
          DialogUtils.showIntercomMsgCenter(mContext, R.string.intercom_video_close);
          onVideoStatusChange();
          break;
        case OPEN_SUCCESS:
          DialogUtils.showIntercomMsgCenter(mContext, R.string.intercom_talk_unlock_success);
          break;
        case OPEN_FAIL:
          DialogUtils.showIntercomMsgCenter(mContext, R.string.unlock_failed);
          unlock.setEnabled(true);
          break;
        case ANSWER_SUCCESS:
          startTalking();
          break;
        case RECONNECT:
          videoCallFragment.onResume();
          break;
        case NET_ERROR:
          DialogUtils.showIntercomMsgCenter(mContext, R.string.intercom_net_error);
          break;
        case NET_BAD:
          // Bad-network notices are suppressed before answering unless video is on.
          if (enableVideo || isTalk) {
            DialogUtils.showIntercomMsgCenter(mContext, R.string.intercom_net_bad);
          }
          break;
        default:
          break;
      }
    }
  };

  private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Later broadcasts start a reconnect whenever mobile data or Wi-Fi is connected.
      if (!isFirst) {
        String action = intent.getAction();
        LoggerUtil.INSTANCE.e(TAG, "onReceive, action " + action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
          ConnectivityManager mConnectivityManager =
              (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo gprs = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
          NetworkInfo wifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

          boolean isGprsConnected = gprs != null && gprs.isConnected();
          boolean isWifiConnected = wifi != null && wifi.isConnected();
          boolean isWifi = isGprsConnected || isWifiConnected;
          if (isWifi) {
            // Runs the reconnect on its own thread, off the main thread.
            new Thread(reconnectRunnable).start();
          }
        }
      } else {
        String action = intent.getAction();
        // The first broadcast checks only Wi-Fi, so on mobile data alone the no-Wi-Fi notice is
        // still shown.
        isFirst = false;

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
          ConnectivityManager mConnectivityManager =
              (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
          mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
          NetworkInfo wifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

          boolean isWifiConnected = wifi != null && wifi.isConnected();
          boolean isWifi = isWifiConnected;
          if (!isWifi) {
            DialogUtils.showIntercomMsgCenter(mContext, R.string.video_intercom_without_wifi);
          }
        }
      }
    }
  };

  @Override
  public void rcvHangUp(int reason) {
    // After a remote hang-up mHangUpFlag is still false, so onDestroy also calls hangup.
    finish();
  }

  @Override
  public void callSuccess(EventInfo event) {
  }

  @Override
  public void closeVideoAck(int ret) {
    // Any ret other than SUCCESS (1) is reported as a network error.
    if (ret == SUCCESS) {
      mHandler.sendEmptyMessage(CLOSE_VIDEO);
    } else {
      mHandler.sendEmptyMessage(NET_ERROR);
    }
  }

  @Override
  public void openVideoAck(int ret) {
    if (ret == SUCCESS) {
      mHandler.sendEmptyMessage(OPEN_VIDEO);
    } else {
      mHandler.sendEmptyMessage(NET_ERROR);
    }
  }

  @Override
  public void playFirstVideo() {

  }

  @Override
  public void rcvFirstVideo() {

  }

  @Override
  public void videoStopAck() {
    mHandler.sendEmptyMessage(VIDEO_CLOSE);
  }

  @Override
  public void monitorSuccess(int ret, boolean loginRespond, boolean connectRespond) {
  }

  @Override
  public void openAck(int ret) {
    // A failed unlock re-enables the unlock button through OPEN_FAIL.
    if (ret == SUCCESS) {
      mHandler.sendEmptyMessage(OPEN_SUCCESS);
    } else {
      mHandler.sendEmptyMessage(OPEN_FAIL);
    }
  }

  @Override
  public void houseChangeAck(byte[] notify) {
  }

  @Override
  public void hangupReasonAck(String reason) {
  }

  @Override
  public void answerAck(int ret) {
    // Success starts the talking state. Any other code only shows the network error, and the call
    // stays in the ringing layout.
    if (ret == SUCCESS) {
      mHandler.sendEmptyMessage(ANSWER_SUCCESS);
    } else {
      mHandler.sendEmptyMessage(NET_ERROR);
    }
  }

  @Override
  public void monitorSuccess(int ret) {
  }

  @Override
  public void rcvHookNotify(String caller) {
  }

  @Override
  public void cameraOffline() {
  }

  @Override
  public void networkBadAck() {
    mHandler.sendEmptyMessage(NET_BAD);
  }

  @Override
  public void reconnectAck(int ret) {
    LoggerUtil.INSTANCE.e(TAG, "reconnectAck:" + ret);
    // A successful reconnect restarts the video fragment's rendering.
    if (ret == SUCCESS) {
      mHandler.sendEmptyMessage(RECONNECT);
    } else {
      mHandler.sendEmptyMessage(NET_ERROR);
    }
  }

  @Override
  public void wanLoginoutAck() {

  }

  @Override
  public void onAudioFocusChange(int focusChange) {
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
  }

  @Override
  public void netStateAck() {
    mHandler.sendEmptyMessage(NET_STATE);
  }

  @Override
  public void onError(String errMsg) {
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  /**
   * Its onFinish re-enables the snapshot button only if video is still on, so a video switched off
   * in the meantime keeps the button disabled.
   */
  private class DelayTimer extends CountDownTimer {

    public DelayTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
      if (enableVideo) {
        mSnapShot.setEnabled(true);
      } else {
        mSnapShot.setEnabled(false);
      }
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }
  }
}
