package com.belsanex.ganga.account.usercenter;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A worker thread that runs delayed tasks (the binding checks' polling), until stopped.
 */
public class Dispatcher {
	private static final Dispatcher instance = new Dispatcher();
	private ScheduledExecutorService worker;

	public static Dispatcher getInstance() {
		return instance;
	}

	public synchronized boolean isRunning() {
		return worker != null;
	}

	/** Starts the worker thread; a null factory makes a daemon thread. */
	public synchronized void start(ThreadFactory threadFactory) {
		if (worker != null) {
			return;
		}
		worker = new ScheduledThreadPoolExecutor(1, threadFactory != null ? threadFactory : new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, getClass().getName());
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/** Runs the task on the worker after delayMillis; dropped when the worker is not running. */
	public synchronized boolean postDelayed(Runnable task, long delayMillis) {
		if (worker == null) {
			Logger.log("Dispatcher not running, task dropped");
			return false;
		}
		worker.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
		return true;
	}

	/** Stops the worker; tasks not yet run are dropped. */
	public synchronized void stop() {
		if (worker != null) {
			worker.shutdownNow();
			worker = null;
		}
	}
}
