package com.belsanex.ganga.account.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.info.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ProtocolException;

import stubs.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {
	private AccountServer server;
	private AccountServer.User player;
	private Activity activity;

	/** What a callback got: success flag, result, error. */
	private static final class Outcome {
		volatile boolean done;
		boolean success;
		HttpResult result;
		String error;
	}

	@Before
	public void setUp() throws Exception {
		server = AccountServer.startOnce();
		server.reset();
		player = server.addUser("player1", ResourceUtil.md5Hex("secret1"));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SFUserCenter.instance().init(activity, "cp1", "app1");
	}

	private Outcome send(int flags, RequestEntity body, int type, int replyKey) throws InterruptedException {
		final Outcome outcome = new Outcome();
		new GameServiceRequest().send(activity, flags, body, type, replyKey, new HttpCallback() {
			@Override
			public void response(boolean success, HttpResult result, String error) {
				outcome.success = success;
				outcome.result = result;
				outcome.error = error;
				outcome.done = true;
			}
		});
		long deadline = System.currentTimeMillis() + 15000;
		while (!outcome.done && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("no callback", outcome.done);
		return outcome;
	}

	/** Sends the login exactly as UserLoginDialog.userLogin builds it; returns the decoded user section. */
	private UserInfoResponse login(String account, String password) throws Exception {
		Outcome outcome = send(5, new ParamRequest(ApiConstants.USER_LOGIN_CMD, account, password),
				ApiConstants.USER_LOGIN_CMD, ApiConstants.USER_LOGIN_URL);
		assertTrue(outcome.success);
		ProtocolCodec codec = new ProtocolCodec();
		codec.register(ApiConstants.USER_LOGIN_URL, new UserInfoHolder());
		return (UserInfoResponse) codec.decode(outcome.result.getBody()).get(ApiConstants.USER_LOGIN_URL);
	}

	@Test
	public void loginRoundTripReturnsTheUsersIdNameAndSession() throws Exception {
		UserInfo.initUUID();
		UserInfoResponse user = login("player1", "secret1");
		assertEquals(0, user.code);
		assertEquals(player.userId, user.userId);
		assertEquals("player1", user.userName);
		assertFalse(user.sessionId.isEmpty());
		assertEquals(player.sessionId, user.sessionId);
	}

	@Test
	public void wrongPasswordGetsTheFailure() throws Exception {
		UserInfoResponse user = login("player1", "wrong-password");
		assertEquals(1, user.code);
		assertEquals("", user.sessionId);
		assertEquals("", player.sessionId);
	}

	@Test
	public void stoppedServerGivesNetworkError() throws Exception {
		server.stop();
		try {
			Outcome outcome = send(5, new ParamRequest(ApiConstants.USER_LOGIN_CMD, "player1", "secret1"),
					ApiConstants.USER_LOGIN_CMD, ApiConstants.USER_LOGIN_URL);
			assertFalse(outcome.success);
			assertNull(outcome.result);
			assertEquals("networkerror", outcome.error);
		} finally {
			AccountServer.startOnce();
		}
	}

	@Test
	public void decodedPathHandsOverTheReplyKeysSectionAndFailsWithoutIt() throws Exception {
		// A session request (flag 2) on the decoded path: the section named by the reply key is the result.
		server.newSession(player);
		UserInfo.setUserId(player.userId);
		UserInfo.setSessionId(player.sessionId);
		final int type = 990;
		server.on(type, new AccountServer.Handler() {
			@Override
			public void handle(AccountServer.Request req, AccountServer.Reply reply) {
				RequestBody fields = new RequestBody();
				fields.writeInt(req.user == null ? 1 : 0);
				fields.writeString(req.body.readString(2), 2);
				reply.section(991, fields);
			}
		});
		RequestParams2 params = new RequestParams2();
		params.add("你好", 2);
		Outcome outcome = send(2, params, type, 991);
		assertTrue(outcome.success);
		assertEquals(0, outcome.result.reader.readInt());
		assertEquals("你好", outcome.result.readString(2));

		RequestParams2 other = new RequestParams2();
		other.add("x", 2);
		Outcome missing = send(2, other, type, 992);
		assertFalse(missing.success);
		assertEquals("", missing.error);
	}

	@Test
	public void codecRejectsShortAndCorruptReplies() throws Exception {
		ProtocolCodec codec = new ProtocolCodec();
		codec.register(ApiConstants.HEADER_KEY, new ResponseHeaderHolder());
		RequestBody header = new RequestBody();
		header.writeInt(ApiConstants.HEADER_KEY);
		header.writeInt(6);
		header.writeInt(2);
		header.writeShort(0);
		ResponseHeader ok = (ResponseHeader) codec.decode(header.toBytes()).get(ApiConstants.HEADER_KEY);
		assertEquals(2, ok.code);
		assertEquals("", ok.msg);
		assertNull(codec.decode(new byte[0]).get(ApiConstants.HEADER_KEY));

		byte[] whole = header.toBytes();
		byte[] shortHeader = new byte[5];
		System.arraycopy(whole, 0, shortHeader, 0, 5);
		byte[] shortPayload = new byte[whole.length - 1];
		System.arraycopy(whole, 0, shortPayload, 0, shortPayload.length);
		RequestBody truncatedFields = new RequestBody();
		truncatedFields.writeInt(ApiConstants.HEADER_KEY);
		truncatedFields.writeInt(3);
		truncatedFields.writeShort(0);
		truncatedFields.writeByte(0);
		RequestBody negative = new RequestBody();
		negative.writeInt(7);
		negative.writeInt(-4);
		for (byte[] bad : new byte[][] {shortHeader, shortPayload, truncatedFields.toBytes(), negative.toBytes()}) {
			try {
				codec.decode(bad);
				fail("decoded " + bad.length + " corrupt bytes");
			} catch (ProtocolException expected) {
				assertNotNull(expected.getMessage());
			}
		}
	}
}
