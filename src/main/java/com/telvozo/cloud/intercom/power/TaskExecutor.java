/*
 * Runs tasks on one shared static thread pool. execute is static, so the object from getInstance
 * holds no state of its own.
 */
package com.telvozo.cloud.intercom.power;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
	static ArrayBlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<Runnable>(20);
	/**
	 * Up to 10 threads start first. Further tasks wait in the 20-slot queue, and only when it is
	 * full do extra threads start, up to 50. Once the queue is full and 50 threads run, the oldest
	 * queued task is dropped to admit the new one.
	 */
	static AbstractExecutorService executor = new ThreadPoolExecutor(10, 50, 15L, TimeUnit.SECONDS, taskQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
	
	private TaskExecutor() {}
	
	private static final class InstanceHolder {
		private static final TaskExecutor instance = new TaskExecutor();
	}
	public synchronized static TaskExecutor getInstance() {
		return InstanceHolder.instance;
	}
	
	public static void execute (Runnable runnable) {
		// A null task is ignored, and any exception from the executor is printed rather than
		// passed to the caller.
		if (null != runnable) {
			try {
				executor.execute(runnable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
