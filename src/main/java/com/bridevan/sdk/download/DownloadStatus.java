package com.bridevan.sdk.download;

/**
 * A download's state: percent done, the file's size in bytes and where it is saved.
 */
public class DownloadStatus {
	private final int progress;
	private final long fileSize;
	private final String savePath;

	public DownloadStatus(int progress, long fileSize, String savePath) {
		this.progress = progress;
		this.fileSize = fileSize;
		this.savePath = savePath;
	}

	public int getProgress() {
		return progress;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getSavePath() {
		return savePath;
	}
}
