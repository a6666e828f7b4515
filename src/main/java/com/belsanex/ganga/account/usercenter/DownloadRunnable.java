/*
 * Runs an HttpTask on a worker thread, retrying until it succeeds, the task is canceled or the
 * attempt limit is used up, then reports the final status to the task's listener. Each attempt
 * opens a connection, through an HTTP proxy only on retries, and applies timeouts, method,
 * callback setup and headers. It then sends the body for POST tasks and reads the response code. A
 * 301 or 302 moves the task to the Location URL and tries again, a 200, 206 or 304 finishes it,
 * and anything else counts as a failed attempt.
 */
package com.belsanex.ganga.account.usercenter;

import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * Thread worker that runs a given {@link HttpTask httpTask}.
 */
final class DownloadRunnable implements Runnable {
	private HttpTask task;
	
	DownloadRunnable(HttpTask httpTask) {
		task = httpTask;
		
	}

	@Override
	public final void run() {
		HttpTask httpTask = task;		
		boolean networkError = true;
		try {
			// attemptCount may reach maxAttempts inclusive, and -1 means no limit; for example,
			// with attemptCount 1 and maxAttempts 2, tries run at counts 1 and 2 and the loop
			// stops at 3.
			while ((httpTask.attemptCount <= httpTask.maxAttempts || httpTask.maxAttempts == -1) &&
					httpTask.getStatus() != HttpTaskStatus.Canceled) {
				
				try {
					// connect
					if (!CryptoConfig.isNetworkAvailable()) {
						// Having no network is thrown like any other failure, so it is caught
						// below and uses up one attempt.
						throw new IOException("NNC");
					}
					String proxyName = CryptoConfig.getProxyName();
					Proxy proxy = null;
					if (proxyName != null) {
						if (proxyName.equals(HttpTask.PROXY_NAME_1) || proxyName.equals(HttpTask.PROXY_NAME_2)) {
							proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(HttpTask.PROXY_HOST, 80));
						}
					}
					// The proxy applies only once attemptCount exceeds 1, so the first attempt
					// goes direct.
					if (proxy != null && httpTask.attemptCount > 1) {
						httpTask.connection = (HttpURLConnection) httpTask.url.openConnection(proxy);
					} else {
						httpTask.connection = (HttpURLConnection) httpTask.url.openConnection();
					}
					// prepare for the connection just before connecting
					int readTimeout = (Integer) httpTask.options.get(DownloadTask.READ_TIMEOUT, 30000);
					httpTask.connection.setReadTimeout(readTimeout);
					httpTask.connection.setConnectTimeout((Integer) httpTask.options.get(DownloadTask.CONNECT_TIMEOUT,
							readTimeout));
					String method = (String) httpTask.options.get(DownloadTask.METHOD);
					if (method == null) {
						method = httpTask.isPost() ? "POST" : "GET";
					}
					httpTask.connection.setRequestMethod(method);

					if (httpTask.callback != null) {
						httpTask.connection.setDoInput(true);
						httpTask.callback.prepare(httpTask.connection, httpTask.options, httpTask.url);
					}

					HttpTask.applyHeaders(httpTask.connection, httpTask.options);

					// announce the body length
					Object body = HttpTask.getBody(httpTask.options);
					// Content-Length is set before connect according to the body's kind; a
					// StreamingBody with a negative length gets no header.
					if (body != null) {
						httpTask.connection.setDoOutput(true);
						if (body instanceof byte[]) {
							httpTask.connection.addRequestProperty(HttpTask.HEADER_CONTENT_LENGTH,
									Integer.toString(((byte[]) body).length));
						} else if (body instanceof File) {
							File file = (File) body;
							httpTask.connection.addRequestProperty(HttpTask.HEADER_CONTENT_LENGTH,
									Long.toString(file.length()));
						} else if (body instanceof ByteBuffer) {
							ByteBuffer buffer = (ByteBuffer) body;
							httpTask.connection.addRequestProperty(HttpTask.HEADER_CONTENT_LENGTH,
									Integer.toString(buffer.remaining()));
						} else if (body instanceof RequestBody) {
							RequestBody requestBody = (RequestBody) body;
							httpTask.connection.addRequestProperty(HttpTask.HEADER_CONTENT_LENGTH,
									Integer.toString(requestBody.size()));
						} else if (body instanceof StreamingBody) {
							long length = ((StreamingBody) body).contentLength();
							if (length >= 0L) {
								httpTask.connection.addRequestProperty(HttpTask.HEADER_CONTENT_LENGTH,
										Long.toString(length));
							}
						}
					}

					httpTask.connection.connect();

					// write to output stream
					if (httpTask.isPost()) {
						// The body is written only for POST tasks, after connect, and the stream
						// is closed once written.
						Object content = HttpTask.getBody(httpTask.options);
						if (content != null) {
							OutputStream os = httpTask.connection.getOutputStream();
							if (content instanceof byte[]) {
								os.write((byte[]) content);
							} else if (content instanceof File) {
								File file = (File) content;
								try (FileInputStream in = new FileInputStream(file)) {
									ResourceUtil.copyStream(in, -1L, os, 4096, null);
								}
							} else if (content instanceof ByteBuffer) {
								ByteBuffer buffer = (ByteBuffer) content;
								os.write(buffer.array(), buffer.arrayOffset() + buffer.position(),
										buffer.remaining());
							} else if (content instanceof RequestBody) {
								RequestBody requestBody = (RequestBody) content;
								os.write(requestBody.buffer, requestBody.offset, requestBody.end - requestBody.offset);
							}
							os.close();
						}
					}

					// check redirection
					httpTask.responseCode = httpTask.connection.getResponseCode();
					if (httpTask.responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
							httpTask.responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
						// Each redirect counts toward maxRedirects; reaching the limit ends the
						// loop, and the status becomes Error if still Started. An invalid Location
						// restores the old URL and fails the attempt, and with followRedirects off
						// the same URL is retried.
						if (httpTask.followRedirects) {
							httpTask.redirectCount++;
							if (httpTask.redirectCount < httpTask.maxRedirects) {
								String newLocation = httpTask.connection.getHeaderField(HttpTask.HEADER_LOCATION);
								if (newLocation != null) {
									URL oldUrl = httpTask.url;
									try {
										httpTask.url = new URL(newLocation);
									} catch (MalformedURLException e) {
										httpTask.url = oldUrl;
										throw e;
									}
								}
							} else {
								break;
							}
						}

					} else {
						if (httpTask.responseCode == HttpURLConnection.HTTP_OK || httpTask.responseCode == HttpURLConnection.HTTP_PARTIAL) {
							if (httpTask.callback != null) {
								httpTask.callback.onResponse(httpTask.connection);
							}
							networkError = false;
							httpTask.setStatus(HttpTaskStatus.Finished);
							break;
						} else if (httpTask.responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
							networkError = false;
							httpTask.setStatus(HttpTaskStatus.Finished);	
							break;
						}
					}
				} catch (Throwable e) {
					// retry on any failure
				} finally {
					
					// The connection is dropped after every attempt, the successful one included,
					// so the callback must consume the response inside onResponse.
					httpTask.disconnect();
				}

				// Reached only after failed attempts and followed redirects, because success and
				// the redirect limit break out first.
				httpTask.attemptCount++;
				try {
					if (httpTask.retryDelay > 0) Thread.sleep(httpTask.retryDelay);
				} catch (InterruptedException ignore) {
				}
			}
			// Only a task still marked Started becomes Error, so Canceled or a status set
			// elsewhere is kept.
			if (networkError && httpTask.getStatus() == HttpTaskStatus.Started) {
				httpTask.setStatus(HttpTaskStatus.Error);
			}
			// notify task status changed, on the listener's handler if it has one
			StatusListenerHolder holder = httpTask.listenerHolder;
			HttpTaskStatus status = httpTask.getStatus();
			if (holder.listener != null) {
				// With an Android Handler, the listener runs on that handler's thread; otherwise
				// it runs on this worker thread.
				if (holder.handler != null && holder.handler instanceof Handler) {
					((Handler) holder.handler).post(new StatusNotifyRunnable(holder, httpTask, status, null));
				} else {
					holder.listener.onStatusChanged(status);
				}
			}
		} catch (Exception | Error e) {
			Logger.log(e);
		}
		// release thread
		httpTask.thread = null;
	}
}
