/*
 * Part of the plain account server stand-in (see AccountServer): login, registration, third login,
 * phone registration and password change handlers.
 */
package stubs.server;

import com.belsanex.ganga.account.usercenter.ApiConstants;
import com.belsanex.ganga.account.usercenter.RequestBody;
import com.belsanex.ganga.account.usercenter.ResourceUtil;

import org.json.JSONObject;

import java.util.List;
import java.util.Random;

import static stubs.server.AccountRecoveryHandlers.fields;

final class AccountLoginHandlers {
	/** The number phone registrations text the device UUID to. */
	static final String SMS_NUMBER = "1069012345";
	private static final Random random = new Random();

	static void install(final AccountServer s) {
		// ParamRequest(USER_LOGIN_CMD, account, password): account, md5 of the password.
		s.on(ApiConstants.USER_LOGIN_CMD, new AccountServer.Handler() {
			@Override
			public void handle(AccountServer.Request req, AccountServer.Reply reply) {
				String account = req.body.readString(2);
				String md5 = req.body.readString(2);
				AccountServer.User u = s.findUser(account);
				if (u == null || !u.password.equals(md5)) {
					reply.section(ApiConstants.USER_LOGIN_URL, AccountServer.userInfo(null, 1, "用户名或密码错误"));
				} else {
					s.newSession(u);
					reply.section(ApiConstants.USER_LOGIN_URL, AccountServer.userInfo(u, 0, ""));
				}
			}
		});

		// Auto login: UntypedRequest user id (long) and session id; reply AUTO_LOGIN_TYPE, a user info.
		s.on(ApiConstants.AUTO_LOGIN_CODE, new AccountServer.Handler() {
			@Override
			public void handle(AccountServer.Request req, AccountServer.Reply reply) {
				long userId = req.body.readLong();
				AccountServer.User u = s.userBySession(req.body.readString(2));
				if (u == null || u.userId != userId) {
					reply.section(ApiConstants.AUTO_LOGIN_TYPE, AccountServer.userInfo(null, 1, "登录已过期，请重新登录"));
				} else {
					reply.section(ApiConstants.AUTO_LOGIN_TYPE, AccountServer.userInfo(u, 0, ""));
				}
			}
		});

		// Quick registration: no fields, the device params carry the UUID. A name of the reserved
		// form "YJ" + 7 digits and a random initial password; reply REGISTER_URL laid out as
		// SmsCheckResponse: result 1, the SMS number for phone registration, name, password, msg.
		s.on(ApiConstants.REGISTER_CMD, new AccountServer.Handler() {
			@Override
			public void handle(AccountServer.Request req, AccountServer.Reply reply) {
				String name;
				do {
					name = "YJ" + (1000000 + random.nextInt(9000000));
				} while (s.findUser(name) != null);
				String password = Integer.toString(100000 + random.nextInt(900000));
				AccountServer.User u = s.addUser(name, ResourceUtil.md5Hex(password));
				u.extra.put("uuid", req.uuid);
				u.extra.put("initialPassword", password);
				reply.section(ApiConstants.REGISTER_URL, fields(1, SMS_NUMBER, name, password, ""));
			}
		});

		// User-name registration: RequestEnvelope account, md5, type (2 user name, 1 e-mail);
		// reply HEADER_KEY (code 0, or 2 for a taken name) and USER_INFO_KEY with a new session.
		s.on(ApiConstants.REGISTER_ACTION, new AccountServer.Handler() {
			@Override
			public void handle(AccountServer.Request req, AccountServer.Reply reply) {
				String account = req.body.readString(2);
				String md5 = req.body.readString(2);
				int type = req.body.readInt();
				if (account.isEmpty() || s.findUser(account) != null) {
					reply.section(ApiConstants.HEADER_KEY, fields(2, "该账号已被注册"));
					return;
				}
				AccountServer.User u = s.addUser(account, md5);
				u.regType = type;
				if (type == 1) {
					u.email = account;
				}
				s.newSession(u);
				reply.section(ApiConstants.HEADER_KEY, fields(0, ""));
				reply.section(ApiConstants.USER_INFO_KEY, AccountServer.userInfo(u, 0, ""));
			}
		});

		// Third login: login type and JSON (thirduserid, thirdusername or username, ...); the
		// channel user gets one account per type. Reply THIRD_LOGIN_URL (decoded path, plain
		// text only): int code, msg, user id, session id.
		s.on(ApiConstants.THIRD_LOGIN_CMD, new AccountServer.Handler() {
			@Override
			public void handle(AccountServer.Request req, AccountServer.Reply reply) throws Exception {
				String type = req.body.readString(2);
				JSONObject json = new JSONObject(req.body.readString(2));
				String thirdUserId = json.optString("thirduserid", "");
				if (thirdUserId.isEmpty()) {
					reply.section(ApiConstants.THIRD_LOGIN_URL, fields(1, "渠道账号无效"));
					return;
				}
				String name = "third" + type + "_" + thirdUserId;
				AccountServer.User u = s.findUser(name);
				if (u == null) {
					u = s.addUser(name, "");
					u.thirdId = thirdUserId;
					u.loginType = Integer.parseInt(type);
					u.nickName = json.optString("thirdusername", json.optString("username", name));
				}
				s.newSession(u);
				reply.section(ApiConstants.THIRD_LOGIN_URL, fields(0, "", String.valueOf(u.userId), u.sessionId));
			}
		});

		// Phone registration check: the code the device texted (its UUID). Result 0 while no such
		// text came in; 1 when it did, binding the sender's phone to the quick account of that
		// UUID (with its name and initial password); 3 with a user info and new session when the
		// phone already has an account; 2 when no quick account has that UUID.
		s.on(ApiConstants.PHONE_REG_CHECK_CMD, new AccountServer.Handler() {
			@Override
			public void handle(AccountServer.Request req, AccountServer.Reply reply) {
				String code = req.body.readString(2);
				List<String> senders = s.sendersOf(code, true);
				if (senders.isEmpty()) {
					reply.section(ApiConstants.PHONE_REG_CHECK_URL, fields(0, "", "", "", ""));
					return;
				}
				String phone = senders.get(0);
				AccountServer.User owner = null;
				AccountServer.User registered = null;
				for (AccountServer.User u : s.users.values()) {
					if (phone.equals(u.phone)) {
						owner = u;
					}
					if (code.equals(u.extra.get("uuid")) && u.phone.isEmpty()) {
						registered = u;
					}
				}
				if (owner != null) {
					s.newSession(owner);
					reply.section(ApiConstants.PHONE_REG_CHECK_URL, fields(3, phone, owner.userName, "", ""));
					reply.section(ApiConstants.USER_INFO_KEY, AccountServer.userInfo(owner, 0, ""));
				} else if (registered != null) {
					registered.phone = phone;
					reply.section(ApiConstants.PHONE_REG_CHECK_URL, fields(1, phone, registered.userName,
							registered.extra.get("initialPassword"), ""));
				} else {
					reply.section(ApiConstants.PHONE_REG_CHECK_URL, fields(2, phone, "", "", "手机号注册失败"));
				}
			}
		});

		// Password change (change-password dialog and screen): session, md5 of the old and the new
		// password, a flag. Reply CMD_MODIFY_PASSWORD: int 0 changed, 2 old password wrong, 1 no
		// session.
		s.on(ApiConstants.URL_MODIFY_PASSWORD, new AccountServer.Handler() {
			@Override
			public void handle(AccountServer.Request req, AccountServer.Reply reply) {
				String oldMd5 = req.body.readString(2);
				String newMd5 = req.body.readString(2);
				req.body.readInt();
				RequestBody r = new RequestBody();
				if (req.user == null) {
					r.writeInt(1);
				} else if (!req.user.password.equals(oldMd5)) {
					r.writeInt(2);
				} else {
					req.user.password = newMd5;
					req.user.extra.remove("initialPassword");
					r.writeInt(0);
				}
				reply.section(ApiConstants.CMD_MODIFY_PASSWORD, r);
			}
		});
	}
}
