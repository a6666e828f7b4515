/*
 * Sends a form-encoded POST with HttpURLConnection and reads the reply as UTF-8 text. Every
 * failure, whether a non-200 status or an exception, is logged as a warning and turned into null,
 * so callers see only a body or null.
 */
package com.bridevan.sdk.utils;

import com.bridevan.sdk.FDSDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class FDHttpUtils {

	/**
	 * Posts the fields, with fd_version added, form-encoded to the address. Returns the reply body
	 * for HTTP 200, otherwise null. Call it off the main thread.
	 */
	public static String httpPost(String address, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			// Its return value is not used here, so the version field can reach the body only
			// through the params map passed in.
			HttpParamsUtils.getFDSDKVersionParms(params);
			String body = HttpParamsUtils.formatUrlParams(params);
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// A null body from the formatter is sent as an empty body.
			out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
			out.close();
			// Reading the code blocks until the reply's headers arrive, bounded by the 10-second
			// read timeout.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				FDSDK.wLog("FDHttpUtils", address + " answered " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			// The body is decoded only after it has been read in full, so a multibyte character
			// split across two reads stays intact.
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			FDSDK.wLog("FDHttpUtils", "post to " + address + " failed: " + e);
			return null;
		} finally {
			// Runs on every path, including the early null return for a bad status.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
