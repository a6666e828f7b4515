package com.belsanex.ganga.account.usercenter;

/**
 * Runs each submitted task on its own thread.
 */
public class DownloadTaskManager {
	/** Starts the task; returns it, or null when it could not be started. */
	public HttpTask submit(HttpTask task, boolean daemon) {
		try {
			Thread thread = new Thread(new DownloadRunnable(task), "http-task");
			thread.setDaemon(daemon);
			task.thread = thread;
			thread.start();
			return task;
		} catch (RuntimeException e) {
			Logger.log(e);
			return null;
		}
	}
}
