/*
 * When run, logs the task's URL with its new status, then calls the holder listener's
 * onStatusChanged with that status, on whatever thread runs it.
 */
package com.belsanex.ganga.account.usercenter;

/**
 * Tells a task's listener its status, posted to the listener's Handler.
 */
public class StatusNotifyRunnable implements Runnable {
	private final StatusListenerHolder holder;
	private final HttpTask task;
	private final HttpTaskStatus status;

	public StatusNotifyRunnable(StatusListenerHolder holder, HttpTask task, HttpTaskStatus status, Object extra) {
		this.holder = holder;
		this.task = task;
		this.status = status;
	}

	@Override
	public void run() {
		Logger.log("task " + task.url + " status " + status);
		holder.listener.onStatusChanged(status);
	}
}
