package com.belsanex.ganga.account.usercenter;

/**
 * States of an HttpTask.
 */
public enum DownloadStatus2 {
	Started, Canceled, Error, Stopped, Finished
}
