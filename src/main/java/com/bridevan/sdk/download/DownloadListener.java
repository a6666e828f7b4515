package com.bridevan.sdk.download;

/**
 * A file download's course, reported on the main thread.
 */
public interface DownloadListener {
	void onPrepare();

	void onProgress(DownloadStatus status);

	void onFinish(DownloadStatus status);

	void onFail(String errorInfo);
}
