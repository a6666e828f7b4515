package com.bridevan.sdk.download;

import android.net.Uri;

/**
 * One file to download: its address, the folder to save it in and the file's suffix. The file
 * name is the address's last path segment without its extension.
 */
public class FileDownload {
	private final String url;
	private String downloadDir;
	private String suffix = "";

	public FileDownload(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getDownloadDir() {
		return downloadDir;
	}

	public void setDownloadDir(String downloadDir) {
		this.downloadDir = downloadDir;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix == null ? "" : suffix;
	}

	public String getFileName() {
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null || name.isEmpty()) {
			return "download";
		}
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
