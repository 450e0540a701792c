/*
 * Runs a one-shot delayed callback on an Android Handler. after() cancels any pending run, then
 * posts an empty message whose what is the current counter. handleMessage fires the callback only
 * if that value still matches, so cancel() bumping the counter voids older messages. after() must
 * not follow close(), which nulls the handler.
 */
package com.ixdaza.smartvillage.yzx.tools;

import android.os.Handler;
import android.os.Message;

/** 定时器单次任务 **/
public class QTimer {

	private QTimerCallBack callBack = null;
	private Object obj = null;

	private int lastWhat = 0;

	/****
	 * @param callBack                 回调函数
	* @param obj                        回调函数另一个参数
	 */
	public QTimer(QTimerCallBack callBack, Object obj) {
		this.callBack = callBack;
		this.obj = obj;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message posted before the latest cancel carries an older counter and is ignored
			// here.
			if (msg.what == lastWhat) {
				if (callBack != null)
					callBack.handleTimerCallBack(obj, QTimer.this);
			}
		}
	};

	/** 是否正在运行任务 **/
	public boolean isRun() {
		return handler.hasMessages(lastWhat);
	}

	public interface QTimerCallBack {
		/**
		 * 任务回调事件
		 * 
		 * @param obj
		 *            传值对象
		 * @param timer
		 *            定时器对像
		 */
		public void handleTimerCallBack(Object obj, QTimer timer);
	}

	/** 取消正在执行的任务 **/
	public void cancel() {
		if (handler != null) {
			handler.removeMessages(lastWhat);
		}
		// For example, after(100) posts what 0; cancel() then makes lastWhat 1, so a late 0 is
		// dropped.
		lastWhat++;
	}

	public void close() {
		cancel();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler =  null;
		callBack = null;
	}

	/**
	 * 多少毫秒后，发起一次回调
	 * 
	 * @param sec
	 *            毫秒
	 */
	public void after(long sec) {
		cancel();
		// 按照最后发出的计数器执行完超时回调
		handler.sendEmptyMessageDelayed(lastWhat, sec);
	}
}
