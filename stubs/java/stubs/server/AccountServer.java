/*
 * A plain stand-in for the game's account server (the real one is not rebuilt), on 127.0.0.1:18080
 * where the manifest's ACCOUNT_SERVER_URL setting points. It speaks the client's protocol both ways
 * (AES through ResourceUtil with CryptoConfig.key, sections as in ProtocolCodec): it reads the device
 * params, the session params and the request body, runs the handler installed for the request type
 * (AccountLoginHandlers, AccountRecoveryHandlers, AccountCenterHandlers) and answers from the users,
 * sessions, codes and texts it keeps in memory.
 */
package stubs.server;

import com.belsanex.ganga.account.usercenter.BodyRequestEntity;
import com.belsanex.ganga.account.usercenter.CryptoConfig;
import com.belsanex.ganga.account.usercenter.DeviceParams;
import com.belsanex.ganga.account.usercenter.ParamBuilder;
import com.belsanex.ganga.account.usercenter.RequestBody;
import com.belsanex.ganga.account.usercenter.ResourceUtil;
import com.belsanex.ganga.account.usercenter.SessionParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AccountServer implements HttpHandler {
	public static final int PORT = 18080;
	private static AccountServer instance;

	/** Answers one request type. */
	public interface Handler {
		void handle(Request req, Reply reply) throws Exception;
	}

	public static class User {
		public long userId;
		public String userName;
		public String password;
		public String nickName = "";
		public int sex;
		public int age;
		public String email = "";
		public String phone = "";
		public int regState;
		public int regType;
		public String sessionId = "";
		public String realName = "";
		public String idCard = "";
		public String thirdId = "";
		public int loginType;
		public final Map<String, String> extra = new HashMap<String, String>();
	}

	public static class Request {
		public int type;
		public RequestBody body = new RequestBody();
		/** The device params' UUID; empty without them. */
		public String uuid = "";
		public String sessionId = "";
		/** The user of a known session, else null. */
		public User user;
	}

	public static class Reply {
		final ParamBuilder out = new ParamBuilder();

		public void section(int key, RequestBody fields) {
			out.add(new BodyRequestEntity(key, fields));
		}
	}

	private HttpServer server;
	private ExecutorService executor;
	private final Map<Integer, Handler> handlers = new ConcurrentHashMap<Integer, Handler>();
	public final Map<String, User> users = new ConcurrentHashMap<String, User>();
	/** e-mail address -> the last code sent to it. */
	public final Map<String, String> emailCodes = new ConcurrentHashMap<String, String>();
	/** Texts the operator handed in: "from:text". */
	public final List<String> smsInbox = new ArrayList<String>();
	private long nextUserId = 10001;

	private AccountServer() {
		AccountLoginHandlers.install(this);
		AccountRecoveryHandlers.install(this);
		AccountCenterHandlers.install(this);
	}

	/** Starts the server (again, after stop) and returns it; its data stays for the JVM. */
	public static synchronized AccountServer startOnce() throws IOException {
		if (instance == null) {
			instance = new AccountServer();
		}
		if (instance.server == null) {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			http.createContext("/", instance);
			instance.executor = Executors.newSingleThreadExecutor();
			http.setExecutor(instance.executor);
			http.start();
			instance.server = http;
		}
		return instance;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			executor.shutdown();
		}
	}

	/** Forgets users, sessions, codes and texts; handlers stay. */
	public synchronized void reset() {
		users.clear();
		emailCodes.clear();
		synchronized (smsInbox) {
			smsInbox.clear();
		}
	}

	public void on(int requestType, Handler handler) {
		handlers.put(requestType, handler);
	}

	public User findUser(String name) {
		return name == null ? null : users.get(name);
	}

	public User userBySession(String sessionId) {
		if (sessionId == null || sessionId.length() == 0) {
			return null;
		}
		for (User user : users.values()) {
			if (sessionId.equals(user.sessionId)) {
				return user;
			}
		}
		return null;
	}

	/** A new user with the next id and no session; password is the md5 hex the client sends. */
	public synchronized User addUser(String name, String md5Password) {
		User user = new User();
		user.userId = nextUserId++;
		user.userName = name;
		user.password = md5Password;
		user.nickName = name;
		users.put(name, user);
		return user;
	}

	public String newSession(User user) {
		user.sessionId = UUID.randomUUID().toString().replace("-", "");
		return user.sessionId;
	}

	/** What the operator does with a text sent to the server's number. */
	public void receiveSms(String from, String text) {
		synchronized (smsInbox) {
			smsInbox.add(from + ":" + text);
		}
	}

	/** The phones that texted the code, oldest first; take removes the first such text. */
	List<String> sendersOf(String code, boolean take) {
		List<String> senders = new ArrayList<String>();
		synchronized (smsInbox) {
			for (Iterator<String> it = smsInbox.iterator(); it.hasNext();) {
				String sms = it.next();
				int colon = sms.indexOf(':');
				if (colon > 0 && sms.substring(colon + 1).trim().equals(code)) {
					senders.add(sms.substring(0, colon));
					if (take) {
						it.remove();
						break;
					}
				}
			}
		}
		return senders;
	}

	/** The user's data laid out as UserInfoResponse; u may be null for a failure. */
	public static RequestBody userInfo(User u, int code, String msg) {
		RequestBody r = new RequestBody();
		r.writeInt(code);
		r.writeString(msg, 2);
		r.writeLong(u == null ? 0 : u.userId);
		r.writeString(u == null ? "" : u.userName, 2);
		r.writeString(u == null ? "" : u.sessionId, 2);
		r.writeString(u == null ? "" : u.nickName, 2);
		r.writeInt(u == null ? 0 : u.regState);
		r.writeInt(u == null ? 0 : u.sex);
		r.writeInt(u == null ? 0 : u.age);
		r.writeInt(u == null ? 0 : u.regType);
		r.writeString(u == null ? "" : u.email, 2);
		r.writeString(u == null ? "" : u.phone, 2);
		r.writeString(u == null ? "" : u.extra.get("extend"), 2);
		return r;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] answer = new byte[0];
		try {
			RequestBody raw = new RequestBody();
			InputStream in = exchange.getRequestBody();
			raw.readFrom(in);
			in.close();
			byte[] plain = ResourceUtil.decryptAes(raw.toBytes(), CryptoConfig.key);
			Request req = plain == null ? null : parse(plain);
			Handler handler = req == null ? null : handlers.get(req.type);
			if (handler == null) {
				System.err.println("AccountServer: no handler for " + (req == null ? "undecryptable request" : "type " + req.type));
				status = 404;
			} else {
				Reply reply = new Reply();
				synchronized (this) {
					handler.handle(req, reply);
				}
				answer = ResourceUtil.encryptAes(reply.out.build(), CryptoConfig.key);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
		}
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private Request parse(byte[] plain) {
		Request req = new Request();
		RequestBody in = new RequestBody(plain);
		while (in.size() > 0) {
			int key = in.readInt();
			RequestBody section = new RequestBody(in.readBytes(in.readInt()));
			if (key == DeviceParams.KEY) {
				req.uuid = section.readString(2);
			} else if (key == SessionParams.KEY) {
				long sessionUserId = section.readLong();
				req.sessionId = section.readString(2);
				User user = userBySession(req.sessionId);
				req.user = user != null && user.userId == sessionUserId ? user : null;
			} else {
				req.type = key;
				req.body = section;
			}
		}
		return req;
	}
}
