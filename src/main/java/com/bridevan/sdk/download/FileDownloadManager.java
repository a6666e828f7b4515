/*
 * Runs each download on a new thread and relays its course to one listener through a main-looper
 * Handler, so the callbacks run on the main thread in the order they were posted. start captures
 * the listener, posts onPrepare, and then the worker fetches the address into
 * downloadDir/fileName+suffix. Along the way it posts onProgress for each rising percent below
 * 100, then ends with onFinish or, after deleting the partial file, onFail. The singleton's
 * listener is shared by all downloads, so registerListener must come before start.
 */
package com.bridevan.sdk.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on its own thread into the FileDownload's folder and reports to the registered
 * listener on the main thread: prepare, each new percent, then finish (100) or the failure.
 */
public class FileDownloadManager {
	private static FileDownloadManager instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private DownloadListener listener;

	private FileDownloadManager() {
	}

	public static FileDownloadManager getInstance() {
		if (instance == null) {
			instance = new FileDownloadManager();
		}
		return instance;
	}

	/** The listener of the next downloads; it replaces the one registered before. */
	public void registerListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void start(final FileDownload download) {
		// Copied at call time, so a listener registered later leaves this download's callbacks
		// with the one current when it started.
		final DownloadListener target = listener;
		post(new Runnable() {
			public void run() {
				target.onPrepare();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				File file = new File(download.getDownloadDir(), download.getFileName() + download.getSuffix());
				try {
					final DownloadStatus done = fetch(download.getUrl(), file, target);
					post(new Runnable() {
						public void run() {
							target.onFinish(done);
						}
					});
				} catch (final Exception e) {
					// The partial file is removed on every failure, including a non-200 status and
					// a short body.
					file.delete();
					post(new Runnable() {
						public void run() {
							target.onFail("下载失败：" + e.getMessage());
						}
					});
				}
			}
		}, "FileDownload").start();
	}

	private DownloadStatus fetch(String address, File file, final DownloadListener target) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// When the server sends no length this is -1, so every percent computes to 0, no
			// progress is posted and the length check below is skipped.
			final long size = conn.getContentLengthLong();
			file.getParentFile().mkdirs();
			long read = 0;
			int percent = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					read += n;
					// Worked numbers: with size 20000 and a first read of 8192 bytes, 819200/20000
					// gives 40 after truncation.
					int now = size > 0 ? (int) (read * 100 / size) : 0;
					// Only rising values below 100 are posted, so several reads within one percent
					// give a single callback; 100 comes only with the final status.
					if (now > percent && now < 100) {
						percent = now;
						final DownloadStatus status = new DownloadStatus(now, size, file.getAbsolutePath());
						post(new Runnable() {
							public void run() {
								target.onProgress(status);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (size > 0 && read != size) {
				throw new Exception("incomplete: " + read + "/" + size);
			}
			// The final status reports the bytes actually read, which stays right even when the
			// length was unknown.
			return new DownloadStatus(100, read, file.getAbsolutePath());
		} finally {
			conn.disconnect();
		}
	}

	private void post(Runnable runnable) {
		mainHandler.post(runnable);
	}
}
