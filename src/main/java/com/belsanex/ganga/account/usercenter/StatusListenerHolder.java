package com.belsanex.ganga.account.usercenter;

/**
 * Who hears a task's final status, and the Handler (if any) it is told on.
 */
public class StatusListenerHolder {
	public final CommonHttpRequest listener;
	public final Object handler;

	public StatusListenerHolder(CommonHttpRequest listener, Object handler) {
		this.listener = listener;
		this.handler = handler;
	}
}
