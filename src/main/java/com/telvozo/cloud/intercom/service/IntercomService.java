/*
 * Runs the intercom's event loop. onStartCommand queues EventInfo objects taken from start
 * intents, and a single-thread timer drains them every 20 ms. On each tick the timer lets
 * CallManager check its timers, then takes the head event and hands it to the first CommandTable
 * entry whose cmdType and state match CallManager's current sendState. onCreate also holds a
 * partial wake lock and starts the Linphone core if its service is not running. onDestroy stops
 * the timer, releases the lock and posts a message that starts the service again.
 */
package com.telvozo.cloud.intercom.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import com.telvozo.cloud.intercom.event.CommandTable;
import com.telvozo.cloud.intercom.entity.CommandEntry;
import com.telvozo.cloud.intercom.entity.EventInfo;
import com.telvozo.cloud.intercom.manager.CallManager;
import com.telvozo.core.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneService;
import org.linphone.LinphoneSimpleListener;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * desc:底层service
 */
public class IntercomService extends Service implements LinphoneSimpleListener.LinphoneServiceListener {

	/**
	 * The main thread adds to this list and sometimes clears it, while the timer thread reads and
	 * removes the head.
	 */
	private List<EventInfo> eventQueue = Collections.synchronizedList(new ArrayList<>()); //事件队列 线程安全的
	private ScheduledThreadPoolExecutor coreTimer;//定时器
	private PowerManager.WakeLock wakeLock = null;//锁
	/**
	 * Holds the elapsedRealtime of the last checkTimers call. It starts at 0, so the first tick
	 * always runs that call.
	 */
	private long lastTickTime;

	/**
	 * Created on the main thread, so it uses the main looper. Message 100 is posted only by
	 * onDestroy, and handling it calls startService, which creates the service anew.
	 */
	private Handler restartHandler = new Handler() {//重启Handler
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				LogUtils.e("IntercomService", "handleMessage(): illegal stop,restart");
				Intent localIntent = new Intent();
				localIntent.setClass(IntercomService.this, IntercomService.class);
				startService(localIntent);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	private void startCoreTimer2() {
		LogUtils.i("IntercomService", "startCoreTimer()");
		// Any running executor is replaced; shutdownNow interrupts a tick that is in progress.
		if (coreTimer != null && !coreTimer.isShutdown()) {
			LogUtils.i("IntercomService", "startCoreTimer(): shut down exist executor");
			coreTimer.shutdownNow();
			coreTimer = null;
		}
		coreTimer = new ScheduledThreadPoolExecutor(1);
		coreTimer.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				long now = SystemClock.elapsedRealtime();
				// Trace: with lastTickTime at 1020, a tick at 1035 skips (15 < 20) and a tick at
				// 1040 runs checkTimers.
				if (now - lastTickTime >= 20) {
					CallManager.getInstance().checkTimers();
					lastTickTime = now;
				}
				try {
					if (eventQueue.size() == 0) {
						return;
					}
					// The head is only peeked here. If the handler throws anything other than
					// IOException, the outer catch skips the remove and the same event is tried
					// again on the next tick.
					EventInfo eventInfo = eventQueue.get(0);
					int curState = CallManager.getInstance().sendState;//呼叫状态机
					LogUtils.i("IntercomService", "startCoreTimer(): eventInfoSize = " + eventQueue.size() + ",cmd = " + eventInfo.cmdType + ",state = "
							+ curState);
					boolean isFindCmd = false;//命令是否匹配标识
					// The first match wins, so the order of CommandTable.entries decides which
					// handler runs.
					for (int i = 0; i < CommandTable.entries.length; i++) {//遍历命令，进行类型和状态匹配
						if ((eventInfo.cmdType == CommandTable.entries[i].cmdType)
								&& (curState == CommandTable.entries[i].state)) {//两者匹配
							CommandEntry entry = CommandTable.entries[i];
							LogUtils.i("IntercomService", "startCoreTimer(): " + entry.toString());
							try {
								entry.handler.eventHandle(eventInfo);//交给匹配的处理器处理事件
							} catch (IOException e) {
								e.printStackTrace();
								LogUtils.e("IntercomService", "startCoreTimer(): IOException:" + e.getMessage());
							}
							isFindCmd = true;
							break;
						}
					}
					if (!isFindCmd) {//未找到匹配的
						LogUtils.e("IntercomService", "startCoreTimer(): notFindCmd: " + eventInfo.cmdType + ",state=" + curState);
					}
					// Removes the first element equal to the peeked event, which is the head
					// unless the queue was cleared in the meantime.
					eventQueue.remove(eventInfo);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e("IntercomService", "startCoreTimer(): tragic!!!");
				}
			}
		}, 20, 20, TimeUnit.MILLISECONDS);//首次延迟20ms，之后每20ms执行一次
	}

	@Override
	public void onCreate() {
		LogUtils.i("IntercomService", "onCreate()");
		super.onCreate();
		startCoreTimer2();
		acquireWakeLock();
		CallManager.getInstance();
		// Linphone starts only when its service is not already running. A RuntimeException from
		// starting it is logged and onCreate continues.
		if (!CallManager.isServiceRunning(this, LinphoneService.class.getName())) {//本地服务未运行
			try {
				LinphoneManager.createAndStart(this, this);
			} catch (RuntimeException localRuntimeException) {
				LogUtils.i("IntercomService", "onCreate(): exception message = " + localRuntimeException.getMessage());
			}
		}
	}

	/**
	 * These LinphoneServiceListener callbacks do nothing in this class.
	 */
	@Override
	public void tryingNewOutgoingCallButAlreadyInCall() {

	}

	@Override
	public void tryingNewOutgoingCallButCannotGetCallParameters() {

	}

	@Override
	public void tryingNewOutgoingCallButWrongDestinationAddress() {

	}

	@Override
	public void onCallEncryptionChanged(LinphoneCall call, boolean encrypted,
	                                    String authenticationToken) {

	}

	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state,
	                               String message) {

	}

	@Override
	public void onDisplayStatus(String message) {

	}

	@Override
	public void onGlobalStateChanged(LinphoneCore.GlobalState state, String message) {

	}

	@Override
	public void onRegistrationStateChanged(LinphoneCore.RegistrationState state,
	                                       String message) {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.i("IntercomService", "onStartCommand()");
		super.onStartCommand(intent, flags, startId);
		// A null intent comes from a sticky restart, and nothing is queued for it.
		if (intent == null) {
			return START_STICKY;
		}
		if (intent.getExtras() == null) {
			return START_STICKY;
		}

		EventInfo eventInfo = (EventInfo) intent.getExtras().getSerializable("eventInfo");
		if (eventInfo == null) {
			return START_STICKY;
		}
		// Trace: with 3 events waiting and a new event of cmdType 0x101, the backlog is dropped
		// and the timer restarted. The queue then holds only this event, with cmdType rewritten to
		// 0x105.
		if ((eventQueue.size() > 2)
				&& ((eventInfo.cmdType == 0x100) || (eventInfo.cmdType == 0x111) || (eventInfo.cmdType == 0x101))) {//队列积压时清空队列并重启定时器
			eventQueue.clear();
			startCoreTimer2();
			eventInfo.cmdType = 0x105;
		}
		eventQueue.add(eventInfo);//放入事件队列
		LogUtils.i("IntercomService", "onStartCommand(): " + eventInfo.toString());
		LogUtils.i("IntercomService", "onStartCommand(): current state = " + CallManager.getInstance().sendState);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {//销毁
		LogUtils.i("IntercomService", "onDestroy()");
		super.onDestroy();
		if (coreTimer != null) {
			coreTimer.shutdownNow();
		}
		releaseWakeLock();
		// Posted to the main looper, so after every destroy the service is started again.
		Message msg = restartHandler.obtainMessage();
		msg.what = 100;
		restartHandler.sendMessage(msg);
	}

	private void acquireWakeLock() {//申请唤醒锁，保持唤醒状态
		LogUtils.e("IntercomService", "acquireWakeLock()");
		// Acquired once per instance. ON_AFTER_RELEASE only affects how the screen behaves when
		// the lock is released.
		if (wakeLock == null) {
			PowerManager localPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);//电源管理
			wakeLock = localPowerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK//保持CPU运行的唤醒锁
							|  PowerManager.ON_AFTER_RELEASE,//释放wakelock时，屏幕亮着一会
					"IntercomService");//标签名随意

			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}

	}

	private void releaseWakeLock() {
		LogUtils.e("IntercomService", "releaseWakeLock()");
		if (wakeLock != null) {
			wakeLock.release();
			// Cleared so that a later acquireWakeLock creates a fresh lock instead of skipping.
			wakeLock = null;
		}
	}
}
