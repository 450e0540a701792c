/*
 * Keeps a periodic wake-up alarm and a WAN connection going while the service lives. onCreate
 * starts a background handler thread and schedules a repeating alarm that restarts this same
 * service every 30 seconds with msgType 1. It then opens the connection and registers a
 * connectivity receiver. Each alarm reaches onStartCommand, which forwards msgType and any
 * msgStrArr strings as a Message to the handler thread. The receiver opens or closes the shared
 * wanConnection as the network comes up or goes down, and onDestroy undoes each setup step.
 */
package com.telvozo.cloud.intercom.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.telvozo.cloud.intercom.connect.ConnectWan;
import com.telvozo.core.utils.LogUtils;

/**
 * 通过Alarm定时唤醒，模拟心跳保活
 */
public class HeartbeatService extends Service {

	/**
	 * Both are set in onCreate, which the platform runs before any onStartCommand, so handler is
	 * never read before it exists.
	 */
	private volatile Looper looper;
	private volatile HeartbeatHandler handler;
	
	private static HeartbeatService instance;

	/**
	 * A value of 0 means no broadcast has arrived yet. Registering for this sticky action delivers
	 * a first broadcast at once, which is ignored because onCreate has already opened the
	 * connection.
	 */
	private long lastReceiveTime = 0;// 上次接收网络变化广播的时间
	private boolean lastConnected = false;// 上次的连接状态是否连接上
	private ConnectWan wanConnection;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		LogUtils.v("HeartbeatService", "onCreate");
		instance = this;
		HandlerThread thread = new HandlerThread("HandlerThread[" + "HeartbeatService" + "]");
		thread.start();
		looper = thread.getLooper();
		handler = new HeartbeatHandler(looper);
		
		LogUtils.v("HeartbeatService", "start KeepAlive");

		// Built the same way as in onDestroy (same component, request code 0) so that cancel there
		// matches this PendingIntent; extras are not part of that match.
		Intent alarmIntent = new Intent(this, HeartbeatService.class);
		alarmIntent.putExtra("msgType", 1);//设置msgType为1
		// FLAG_UPDATE_CURRENT，如果已经创建了一个PendingIntent和新的Intent不同，则更新PendingIntent里Intent的内容；
		PendingIntent sender = PendingIntent.getService(this, 0, alarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The first trigger is now, then every 30000 ms. Each firing calls startService, which
		// lands in onStartCommand with msgType 1 and wakes the device if it is asleep.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,// 系统启动开始到唤醒后的时间，这个是系统时间，不受用户更改影响
				SystemClock.elapsedRealtime(),// 如果不走间隔，相对于此刻立即开始计时
				30 * 1000, sender);// 每30秒一次

		openWanConnection();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);// 动态注册有网络连接变化的广播接收器
	}

	@Override
	public void onDestroy() {
		LogUtils.v("HeartbeatService", "onDestroy");
		LogUtils.v("HeartbeatService", "stop KeepAlive");

		Intent alarmIntent = new Intent(this, HeartbeatService.class);
		alarmIntent.putExtra("msgType", 1);//设置msgType为1
		PendingIntent sender = PendingIntent.getService(this, 0, alarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);

		// Messages still queued on the handler thread are dropped when the looper quits.
		looper.quit();
		unregisterReceiver(networkReceiver);
		closeWanConnection();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.v("HeartbeatService", "onStartCommand intent " + intent
				+ ", flags " + flags + ", startId " + startId);
		String msg = "intent has no extra 'msgType'";
		// Intents without msgType are only logged, including the null intent a START_STICKY
		// restart can deliver.
		if (intent != null && intent.hasExtra("msgType")) {
			// The -1 default applies only when the extra exists but is not an int.
			int msgType = intent.getIntExtra("msgType", -1);

			String[] strArray = null;
			if (intent.hasExtra("msgStrArr")) {
				strArray = intent.getStringArrayExtra("msgStrArr");
			}

			// The message is handled on the background HandlerThread, not on the main thread.
			Message m = handler.obtainMessage();
			m.what = msgType;
			if (strArray != null) {
				m.obj = strArray;
			}
			m.sendToTarget();

			msg = "msgType " + msgType;
		}
		LogUtils.i("HeartbeatService", msg);
		//START_STICKY:在运行onStartCommand后service进程被kill后，那将保留在开始状态，但是不保留那些传入的intent。
		// 不久后service就会再次尝试重新创建，因为保留在开始状态，在创建service后将保证调用onstartCommand。如果没有传递任何开始命令给service，那将获取到null的intent。
		return START_STICKY;
	}
	

	final class HeartbeatHandler extends Handler {

		public HeartbeatHandler(Looper looper) {//根据looper构建一个Handler类！
			super(looper);
		}

		@Override
		public final void handleMessage(Message m) {
			// Neither what nor obj is read, so the alarm's effect here is only waking the device
			// and logging.
			LogUtils.i("HeartbeatService", "handleMessage");
			// 消息类型目前不做处理
		}
	}
	
	/**
	 * 接受网络状态变化的广播
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.v("HeartbeatService", "onReceive, action " + action);
			// 判断是否网络状态变化
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager cMng = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobile = cMng
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifi = cMng
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean mobileConnected = mobile != null
						&& mobile.isConnected();
				boolean wifiConnected = wifi != null && wifi.isConnected();
				// 获取当前连接状态
				boolean currentConnected = mobileConnected || wifiConnected;

				// Trace: a broadcast at 5000 ms that is connected, after one at 4600 ms that was
				// also connected, is ignored. If the earlier one was disconnected, the state
				// changed, so openWanConnection runs.
				if (lastReceiveTime == 0) {// 首次收到网络变化广播
					LogUtils.i("HeartbeatService",
							"First receive network change broadcast, do nothing.");
				} else if (SystemClock.elapsedRealtime() - lastReceiveTime < 1000
						&& lastConnected == currentConnected) {
					LogUtils.i("HeartbeatService",
							"With the last receive broadcast interval < 1s and the connection state is unchanged, do nothing.");
					// 与上一次网络状态变化广播间隔小于1秒，且前后两次的网络状态一样，则忽略
				} else if (currentConnected) {//如果连接，则建立网络连接
					LogUtils.i("HeartbeatService", "network connected");
					openWanConnection();
				} else {
					LogUtils.w("HeartbeatService", "network disconnected");
					closeWanConnection();
				}
				// Updated even for ignored broadcasts, so a burst of same-state broadcasts each
				// less than 1 s apart keeps being ignored.
				lastReceiveTime = SystemClock.elapsedRealtime();
				lastConnected = currentConnected;
			}
		}
	};

	private void openWanConnection() {
		LogUtils.v("HeartbeatService", "wanConnOpen");
		// The instance is fetched lazily, because closeWanConnection drops the reference.
		if (wanConnection == null) {
			wanConnection = ConnectWan.getInstance();
		}
		if (wanConnection != null) {
			wanConnection.open();
		}
	}

	private void closeWanConnection() {
		LogUtils.v("HeartbeatService", "wanConnClose");
		if (wanConnection != null) {
			wanConnection.close();
			// Cleared so the next open fetches the instance from ConnectWan.getInstance again.
			wanConnection = null;
		}
	}
}
