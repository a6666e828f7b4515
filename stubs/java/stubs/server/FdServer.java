/*
 * A plain stand-in for the FD server (the SDK maker's server is not rebuilt), on 127.0.0.1:18081
 * where the manifest's FD_SERVER_URL setting points. It answers from what it holds in memory:
 * POST /update      the update check: checks the request's sign, answers the newest packet version
 *                   (the one it is given when that is not older) with the APK's address;
 * GET  /apk/*.apk   an APK file of the set size (bytes made from its name);
 * POST /ad          analytics: keeps each request's fields;
 * POST /verify/login  checks name and password against the accounts added to it;
 * POST /verify/pay    answers unpaid.
 */
package stubs.server;

import com.bridevan.sdk.utils.FDJsonUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class FdServer implements HttpHandler {
	public static final int PORT = 18081;
	private static FdServer instance;

	private HttpServer server;
	private int latestVersion = 1;
	private int apkSize = 256 * 1024;
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, Long> userIds = new HashMap<String, Long>();
	private final List<Map<String, String>> adRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** Starts the server once per JVM and returns it; later calls return the same one. */
	public static synchronized FdServer startOnce() throws IOException {
		if (instance == null) {
			FdServer fd = new FdServer();
			fd.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			fd.server.createContext("/", fd);
			fd.server.setExecutor(Executors.newCachedThreadPool());
			fd.server.start();
			instance = fd;
		}
		return instance;
	}

	/** Back to version 1, no accounts and no analytics kept. */
	public synchronized void reset() {
		latestVersion = 1;
		apkSize = 256 * 1024;
		accounts.clear();
		userIds.clear();
		adRequests.clear();
	}

	/** The newest packet version the update check offers; updating is never forced. */
	public synchronized void setLatestVersion(int version) {
		latestVersion = version;
	}

	public synchronized void setApkSize(int bytes) {
		apkSize = bytes;
	}

	/** An account that /verify/login accepts; returns its user id. */
	public synchronized long addAccount(String name, String password) {
		accounts.put(name, password);
		if (!userIds.containsKey(name)) {
			userIds.put(name, 100000L + userIds.size() + 1);
		}
		return userIds.get(name);
	}

	/** The fields of each analytics request received, oldest first. */
	public List<Map<String, String>> adRequests() {
		synchronized (adRequests) {
			return new ArrayList<Map<String, String>>(adRequests);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/apk/") && path.endsWith(".apk")) {
				sendApk(exchange);
				return;
			}
			Map<String, String> form = readForm(exchange.getRequestBody());
			JSONObject reply;
			synchronized (this) {
				if (path.equals("/update")) {
					reply = update(form, "http://" + exchange.getRequestHeaders().getFirst("Host"));
				} else if (path.equals("/ad")) {
					adRequests.add(form);
					reply = new JSONObject().put("errorCode", 0);
				} else if (path.equals("/verify/login")) {
					reply = verifyLogin(form);
				} else if (path.equals("/verify/pay")) {
					reply = new JSONObject().put("errorCode", 2).put("msg", "未支付"); // billing is not rebuilt
				} else {
					send(exchange, 404, "not found".getBytes("UTF-8"));
					return;
				}
			}
			send(exchange, 200, reply.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			send(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private JSONObject update(Map<String, String> form, String base) throws Exception {
		Map<String, String> signed = FDJsonUtils.sortMapByKey(form);
		String sign = signed.remove("sign");
		signed.remove("fd_version");
		if (sign == null || !sign.equals(FDJsonUtils.reqDataMD5(signed))) {
			return new JSONObject().put("errorCode", 1).put("msg", "sign error");
		}
		int given = Integer.parseInt(form.get("packetVersion"));
		int version = Math.max(given, latestVersion);
		JSONObject data = new JSONObject().put("packetVersion", version)
				.put("downloadUrl", base + "/apk/game-" + version + ".apk")
				.put("forceStatus", 0);
		return new JSONObject().put("errorCode", 0).put("data", data);
	}

	private JSONObject verifyLogin(Map<String, String> form) throws Exception {
		String name = form.get("name");
		String password = accounts.get(name);
		if (password == null || !password.equals(form.get("password"))) {
			return new JSONObject().put("errorCode", 1).put("msg", "用户名或密码错误");
		}
		return new JSONObject().put("errorCode", 0)
				.put("data", new JSONObject().put("uid", String.valueOf(userIds.get(name))).put("name", name));
	}

	private void sendApk(HttpExchange exchange) throws IOException {
		byte[] apk = new byte[apkSize];
		String name = exchange.getRequestURI().getPath();
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) name.charAt(i % name.length());
		}
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		send(exchange, 200, apk);
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (NameValuePair pair : URLEncodedUtils.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8)) {
			form.put(pair.getName(), pair.getValue());
		}
		return form;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
