package com.belsanex.ganga.account.usercenter;

/**
 * States of an HttpTask.
 */
public enum HttpTaskStatus {
	Started, Canceled, Error, Stopped, Finished
}
