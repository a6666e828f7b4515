/*
 * The task is its own callback: prepare turns off caching and empties the reply buffer, and
 * onResponse reads the whole input stream into that buffer, closing the stream even when reading
 * throws. The listener and handler are wrapped once in a StatusListenerHolder.
 */
package com.belsanex.ganga.account.usercenter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the options' body to the URL and collects the reply into the given RequestBody; the
 * listener hears the final status on the given Handler.
 */
public class DownloadTask extends HttpTask implements HttpTask.Callback {
	public static final String READ_TIMEOUT = "readTimeout";
	public static final String CONNECT_TIMEOUT = "connectTimeout";
	public static final String METHOD = "method";
	public static final String BODY_KEY = "body";

	/**
	 * Another name for the options inherited from HttpTask, not a separate map.
	 */
	public final Options params = options;
	private final RequestBody response;

	public DownloadTask(String url, RequestBody response, CommonHttpRequest listener, Object handler)
			throws MalformedURLException {
		this.url = new URL(url);
		this.response = response;
		this.callback = this;
		this.listenerHolder = new StatusListenerHolder(listener, handler);
		Map<String, String> headers = new HashMap<String, String>();
		// The body goes out as raw bytes; no other header is set here.
		headers.put("Content-Type", "application/octet-stream");
		params.put(HEADERS, headers);
	}

	@Override
	public void prepare(HttpURLConnection connection, Options options, URL url) {
		connection.setUseCaches(false);
		response.reset();
	}

	@Override
	public void onResponse(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getInputStream();
		try {
			response.readFrom(in);
		} finally {
			in.close();
		}
	}
}
