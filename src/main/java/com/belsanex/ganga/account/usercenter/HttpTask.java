/*
 * Holds the state one HTTP exchange carries between tries: the target URL and its live connection,
 * an options map, attempt and redirect counters with their limits, and a volatile status. The
 * options map decides the method, since a body entry makes the request a POST, and its headers
 * entry is copied onto the connection. Callback lets the caller set up the connection before
 * connecting and read a successful reply.
 */
package com.belsanex.ganga.account.usercenter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * State of one HTTP exchange run by DownloadRunnable: URL, options, attempts, redirects, status.
 */
public class HttpTask {
	/** APN names of the carriers' WAP gateways, reached through PROXY_HOST. */
	public static final String PROXY_NAME_1 = "cmwap";
	public static final String PROXY_NAME_2 = "uniwap";
	/** The WAP gateway's host, from the setting WAP_PROXY_HOST (set by CryptoConfig.init). */
	public static String PROXY_HOST = null;
	public static final String HEADER_CONTENT_LENGTH = "Content-Length";
	public static final String HEADER_LOCATION = "Location";
	public static final String HEADERS = "headers";

	/** Prepares the connection before connect and reads the reply of a 200/206. */
	public interface Callback {
		void prepare(HttpURLConnection connection, Options options, URL url) throws IOException;

		void onResponse(HttpURLConnection connection) throws IOException;
	}

	public static class Options extends HashMap<String, Object> {
		/**
		 * Falls back to defaultValue both when the key is absent and when it maps to null, since
		 * get gives null for either.
		 */
		public Object get(String key, Object defaultValue) {
			Object value = get(key);
			return value == null ? defaultValue : value;
		}
	}

	public URL url;
	public HttpURLConnection connection;
	public final Options options = new Options();
	public Callback callback;
	public StatusListenerHolder listenerHolder;
	public Thread thread;
	public int attemptCount = 1;
	public int maxAttempts = 2;
	public int retryDelay = 300;
	public int responseCode;
	public boolean followRedirects = true;
	public int redirectCount;
	public int maxRedirects = 5;
	/**
	 * Volatile, so a status written on one thread is seen by other threads without locking.
	 */
	private volatile HttpTaskStatus status = HttpTaskStatus.Started;

	public HttpTaskStatus getStatus() {
		return status;
	}

	public void setStatus(HttpTaskStatus status) {
		this.status = status;
	}

	public boolean isPost() {
		// A request counts as POST exactly when the options hold a non-null value under
		// DownloadTask.BODY_KEY.
		return getBody(options) != null;
	}

	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
			// Nulled after disconnecting, so a second call does nothing.
			connection = null;
		}
	}

	static Object getBody(Options options) {
		return options.get(DownloadTask.BODY_KEY);
	}

	@SuppressWarnings("unchecked")
	static void applyHeaders(HttpURLConnection connection, Options options) {
		Object headers = options.get(HEADERS);
		// Headers are applied only when the entry is a Map; a missing or other-typed value is
		// ignored.
		if (headers instanceof Map) {
			for (Map.Entry<String, String> header : ((Map<String, String>) headers).entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
		}
	}
}
