/*
 * Part of the plain account server stand-in (see AccountServer): the user centre handlers (profile,
 * phone and e-mail binding, customer service contacts). The password change is in
 * AccountLoginHandlers, the e-mail codes for binding and unbinding in AccountRecoveryHandlers.
 * A phone is bound once the operator hands in (receiveSms) a text with the bind code, from that phone.
 */
package stubs.server;

import com.belsanex.ganga.account.usercenter.ApiConstants;
import com.belsanex.ganga.account.usercenter.RequestBody;

import java.util.List;

import static stubs.server.AccountRecoveryHandlers.fields;

public final class AccountCenterHandlers {
	/** The game's customer service contacts: phone, QQ, e-mail; empty ones are not shown. */
	private static final String[] contacts = {"", "", ""};

	public static synchronized void setContacts(String phone, String qq, String email) {
		contacts[0] = phone;
		contacts[1] = qq;
		contacts[2] = email;
	}

	static void install(final AccountServer s) {
		// Session user's profile: int 0, str nickName, int regState, int sex, short age, str email,
		// str userName, short regType, str phone, str third user name; int 1 without a session.
		s.on(ApiConstants.URL_GET_USER_INFO, (req, reply) -> {
			AccountServer.User u = req.user;
			RequestBody r = new RequestBody();
			r.writeInt(u == null ? 1 : 0);
			if (u != null) {
				r.writeString(u.nickName, 2);
				r.writeInt(u.regState);
				r.writeInt(u.sex);
				r.writeShort(u.age);
				r.writeString(u.email, 2);
				r.writeString(u.userName, 2);
				r.writeShort(u.regType);
				r.writeString(u.phone, 2);
				r.writeString(u.loginType != 0 ? u.nickName : "", 2);
			}
			reply.section(ApiConstants.CMD_GET_USER_INFO, r);
		});
		// str nickName, int sex, int age: int 0 saved, 2 empty nickname, 1 no session.
		s.on(ApiConstants.updateProfileRequest, (req, reply) -> {
			String nickName = req.body.readString(2);
			int sex = req.body.readInt();
			int age = req.body.readInt();
			int result = req.user == null ? 1 : nickName.trim().isEmpty() ? 2 : 0;
			if (result == 0) {
				req.user.nickName = nickName;
				req.user.sex = sex;
				req.user.age = age;
			}
			reply.section(ApiConstants.updateProfileResponse, fields(result));
		});
		// int type: int result (0), str smschannel, str codes: the code the phone texts to smschannel.
		s.on(ApiConstants.BIND_PHONE_URL, (req, reply) -> {
			req.body.readInt();
			if (req.user == null) {
				reply.section(ApiConstants.BIND_PHONE_ACTION, fields(1, "", ""));
				return;
			}
			String code = AccountRecoveryHandlers.newCode();
			req.user.extra.put("bindCode", code);
			req.user.extra.put("bindCodeTime", String.valueOf(System.currentTimeMillis()));
			reply.section(ApiConstants.BIND_PHONE_ACTION, fields(0, AccountRecoveryHandlers.SMS_CHANNEL, code));
		});
		// Polled with the code: int 1 bound, 0 no text yet, 3 the phone has another account, 4 unknown
		// or expired code; then str message, str phone (the sender, when known), str code.
		s.on(ApiConstants.CHECK_BIND_URL, (req, reply) -> {
			String code = req.body.readString(2);
			AccountServer.User u = null;
			for (AccountServer.User each : s.users.values()) {
				u = !code.isEmpty() && code.equals(each.extra.get("bindCode")) ? each : u;
			}
			List<String> senders = s.sendersOf(code, false);
			String phone = u == null || senders.isEmpty() ? null : senders.get(0);
			if (u == null || phone == null && System.currentTimeMillis()
					- Long.parseLong(u.extra.get("bindCodeTime")) > AccountRecoveryHandlers.SMS_CODE_LIFETIME) {
				reply.section(ApiConstants.CHECK_BIND_ACTION, fields(4, "验证码已失效", "", code));
				return;
			}
			if (phone == null) {
				reply.section(ApiConstants.CHECK_BIND_ACTION, fields(0, "", "", code));
				return;
			}
			for (AccountServer.User each : s.users.values()) {
				if (each != u && phone.equals(each.phone)) {
					reply.section(ApiConstants.CHECK_BIND_ACTION, fields(3, "手机号已绑定其他账号", phone, code));
					return;
				}
			}
			u.phone = phone;
			u.regState |= 0x4;
			u.extra.remove("bindCode");
			reply.section(ApiConstants.CHECK_BIND_ACTION, fields(1, "绑定成功", phone, code));
		});
		// str phone (the bound one): int 0 unbound, str smschannel, str codes (empty); 1 otherwise.
		s.on(ApiConstants.UNBIND_PHONE_URL, (req, reply) -> {
			String phone = req.body.readString(2);
			AccountServer.User u = req.user;
			if (u == null || u.phone.isEmpty() || !u.phone.equals(phone)) {
				reply.section(ApiConstants.UNBIND_PHONE_ACTION, fields(1, "", ""));
				return;
			}
			u.phone = "";
			u.regState &= ~0x4;
			reply.section(ApiConstants.UNBIND_PHONE_ACTION, fields(0, "", ""));
		});
		// Unbind check, polled with a code: int 1 the session user has no phone any more, else 0; str msg.
		s.on(ApiConstants.URL_CHECK_UNBIND_PHONE, (req, reply) -> {
			req.body.readString(2);
			boolean unbound = req.user != null && req.user.phone.isEmpty();
			reply.section(ApiConstants.CMD_CHECK_UNBIND_PHONE, fields(unbound ? 1 : 0, ""));
		});
		// str email, str code (from EMAIL_VERIFY_CODE): int 0 bound, 2 the address has an account,
		// 1 wrong code or no session.
		s.on(ApiConstants.BIND_EMAIL_CODE, (req, reply) -> {
			String email = req.body.readString(2);
			String code = req.body.readString(2);
			int result = req.user == null || code.isEmpty() || !code.equals(s.emailCodes.get(email)) ? 1 : 0;
			for (AccountServer.User each : s.users.values()) {
				result = result == 0 && each != req.user && email.equalsIgnoreCase(each.email) ? 2 : result;
			}
			if (result == 0) {
				req.user.email = email;
				req.user.regState |= 0x2;
				s.emailCodes.remove(email);
			}
			reply.section(ApiConstants.BIND_EMAIL_TYPE, fields(result));
		});
		// Code for unbinding: str address, int purpose (3), answered as the e-mail code for binding.
		s.on(ApiConstants.SEND_CODE_ACTION, (req, reply) -> reply.section(ApiConstants.SEND_CODE_RESULT_KEY,
				AccountRecoveryHandlers.sendEmailCode(s, req.body.readString(2), req.body.readInt())));
		// int type, str email, str code: int 0 unbound, 1 (with the reason) otherwise; str msg.
		s.on(ApiConstants.UNBIND_EMAIL_ACTION, (req, reply) -> {
			req.body.readInt();
			String email = req.body.readString(2);
			String code = req.body.readString(2);
			AccountServer.User u = req.user;
			int result = u == null || u.email.isEmpty() || !u.email.equals(email) ? 2
					: code.isEmpty() || !code.equals(s.emailCodes.get(email)) ? 1 : 0;
			if (result == 0) {
				u.email = "";
				u.regState &= ~0x2;
				s.emailCodes.remove(email);
			}
			reply.section(ApiConstants.UNBIND_EMAIL_RESULT_KEY, fields(result == 0 ? 0 : 1,
					result == 0 ? "" : result == 1 ? "验证码错误" : "该邮箱未绑定当前账号"));
		});
		// Customer service contacts: int 1, str phone, str qq, str email.
		s.on(ApiConstants.GAME_SERVICE_API, (req, reply) ->
				reply.section(ApiConstants.GAME_SERVICE_CMD, fields(1, contacts[0], contacts[1], contacts[2])));
	}
}
