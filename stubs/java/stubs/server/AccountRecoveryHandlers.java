/*
 * Part of the plain account server stand-in (see AccountServer): the password recovery, verification code and real-name handlers.
 * Codes are made up at random and kept with the user (extra) or in emailCodes; an SMS check passes once the operator hands in
 * (receiveSms) a text with the code from the account's bound phone.
 */
package stubs.server;

import com.belsanex.ganga.account.usercenter.ApiConstants;
import com.belsanex.ganga.account.usercenter.RequestBody;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Random;

final class AccountRecoveryHandlers {
	/** The server's number that verification texts go to. */
	static final String SMS_CHANNEL = "1069018080";
	static final long SMS_CODE_LIFETIME = 10 * 60 * 1000L;
	static final int CODE_SECONDS = 60;
	private static final Random RANDOM = new Random();

	static void install(final AccountServer s) {
		// How the account can be recovered: int result (1 = unknown), str way, str msg.
		s.on(ApiConstants.ACCOUNT_VERIFY_CODE, (req, reply) -> {
			AccountServer.User u = s.findUser(req.body.readString(2));
			String way = u == null ? "" : !u.email.isEmpty() ? "email" : !u.phone.isEmpty() ? "phone" : "other";
			reply.section(ApiConstants.ACCOUNT_VERIFY_TYPE, fields(u == null ? 1 : 0, way, u == null ? "账号不存在" : ""));
		});
		// Phone path, step 1: int result (0 = bound phone, 1 = unknown, 2 = no phone), str phone, str msg.
		s.on(ApiConstants.accountCheckAction, (req, reply) -> {
			AccountServer.User u = s.findUser(req.body.readString(2));
			int result = u == null ? 1 : u.phone.isEmpty() ? 2 : 0;
			reply.section(ApiConstants.accountCheckResult, fields(result, result == 0 ? u.phone : "", ""));
		});
		// Step 2: a code for the phone's user to text to SMS_CHANNEL: int result, str smschannel, str codes.
		s.on(ApiConstants.verifyCodeAction, (req, reply) -> {
			AccountServer.User u = userByPhone(s, req.body.readString(2));
			if (u == null) {
				reply.section(ApiConstants.verifyCodeResult, fields(1, "", ""));
				return;
			}
			String code = newCode();
			u.extra.put("smsCode", code);
			u.extra.put("smsCodeTime", String.valueOf(System.currentTimeMillis()));
			u.extra.remove("smsVerified");
			reply.section(ApiConstants.verifyCodeResult, fields(0, SMS_CHANNEL, code));
		});
		// Step 3, polled: int code (1 = got it from the bound phone, 0 = not yet, 3 = from another phone,
		// 4 = timed out, 2 = unknown code), str msg.
		s.on(ApiConstants.checkVerifyAction, (req, reply) -> {
			String code = req.body.readString(2);
			AccountServer.User u = null;
			for (AccountServer.User each : s.users.values()) {
				if (!code.isEmpty() && code.equals(each.extra.get("smsCode"))) {
					u = each;
				}
			}
			int result = u == null ? 2 : smsState(s, u, code);
			if (result == 1) {
				u.extra.put("smsVerified", code);
			}
			reply.section(ApiConstants.checkVerifyResult, fields(result, ""));
		});
		// E-mail code: str value, int purpose (1 = bind: value is the address, 2 = find password: value
		// is the account, 3 = unbind: value is the address). Section EMAIL_VERIFY_TYPE: int code (0 sent,
		// 1 unknown account, 2 no such e-mail / address taken, 3 bad address), int time.
		s.on(ApiConstants.EMAIL_VERIFY_CODE, (req, reply) -> reply.section(ApiConstants.EMAIL_VERIFY_TYPE,
				sendEmailCode(s, req.body.readString(2), req.body.readInt())));
		s.on(ApiConstants.resendCodeAction, (req, reply) -> reply.section(ApiConstants.resendCodeResult,
				sendEmailCode(s, req.body.readString(2), req.body.readInt())));
		// str account, str code, str md5(new password): int code (0 done, 1 unknown account, 2 wrong code), str msg.
		s.on(ApiConstants.resetPasswordAction, (req, reply) -> {
			AccountServer.User u = s.findUser(req.body.readString(2));
			String code = req.body.readString(2);
			String md5 = req.body.readString(2);
			int result = u == null ? 1 : code.isEmpty() || !(code.equals(s.emailCodes.get(u.email))
					|| code.equals(u.extra.get("smsVerified"))) ? 2 : 0;
			if (result == 0) {
				u.password = md5;
				s.emailCodes.remove(u.email);
				u.extra.remove("smsVerified");
				u.extra.remove("smsCode");
			}
			reply.section(ApiConstants.resetPasswordResult, fields(result, result == 0 ? "" : "验证码错误"));
		});
		// Session user's real name: str name, str id card: int code (0 ok, 1 not logged in, 2 bad data), str msg.
		s.on(ApiConstants.realNameAction, (req, reply) -> {
			String name = req.body.readString(2);
			String idCard = req.body.readString(2).toUpperCase();
			int result = req.user == null ? 1 : name.isEmpty() || !idCard.matches("\\d{17}[0-9X]") ? 2 : 0;
			if (result == 0) {
				req.user.realName = name;
				req.user.idCard = idCard;
			}
			reply.section(ApiConstants.realNameResult, fields(result, result == 1 ? "请先登录" : result == 2 ? "姓名或身份证号不正确" : ""));
		});
		// Session user's anti-addiction state: int code, int state (0 no real name, 1 minor, 2 adult), int age, str msg.
		s.on(ApiConstants.antiAddictionAction, (req, reply) -> {
			boolean registered = req.user != null && !req.user.idCard.isEmpty();
			int age = !registered ? 0 : Period.between(LocalDate.parse(req.user.idCard.substring(6, 14),
					DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
			RequestBody r = new RequestBody();
			r.writeInt(req.user == null ? 1 : 0);
			r.writeInt(!registered ? 0 : age < 18 ? 1 : 2);
			r.writeInt(age);
			r.writeString(req.user == null ? "请先登录" : !registered ? "未实名认证" : age < 18 ? "未成年" : "已成年", 2);
			reply.section(ApiConstants.antiAddictionResult, r);
		});
	}

	static RequestBody sendEmailCode(AccountServer s, String value, int purpose) {
		String address = value;
		int result = 0;
		if (purpose == 2) {
			AccountServer.User u = s.findUser(value);
			result = u == null ? 1 : u.email.isEmpty() ? 2 : 0;
			address = u == null ? "" : u.email;
		} else if (!value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			result = 3;
		} else if (purpose == 1) {
			for (AccountServer.User each : s.users.values()) {
				result = value.equalsIgnoreCase(each.email) ? 2 : result;
			}
		}
		if (result == 0) {
			String code = newCode();
			s.emailCodes.put(address, code);
		}
		RequestBody r = new RequestBody();
		r.writeInt(result);
		r.writeInt(result == 0 ? CODE_SECONDS : 0);
		return r;
	}

	/** 1 when a text with the code came from the user's phone, 3 when only from others, else 4 or 0 by age. */
	private static int smsState(AccountServer s, AccountServer.User u, String code) {
		List<String> senders = s.sendersOf(code, false);
		int state = senders.contains(u.phone) ? 1 : senders.isEmpty() ? 0 : 3;
		if (state == 0 && System.currentTimeMillis() - Long.parseLong(u.extra.get("smsCodeTime")) > SMS_CODE_LIFETIME) {
			return 4;
		}
		return state;
	}

	private static AccountServer.User userByPhone(AccountServer s, String phone) {
		for (AccountServer.User u : s.users.values()) {
			if (!phone.isEmpty() && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	static String newCode() {
		return String.valueOf(100000 + RANDOM.nextInt(900000));
	}

	static RequestBody fields(int code, String... strings) {
		RequestBody r = new RequestBody();
		r.writeInt(code);
		for (String each : strings) {
			r.writeString(each, 2);
		}
		return r;
	}
}
