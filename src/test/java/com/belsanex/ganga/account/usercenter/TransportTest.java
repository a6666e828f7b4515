/*
 * Tests the request path and the reply decoder against the stub account server. One test sends a
 * session request through GameServiceRequest, and the stub handler echoes a field under a named
 * section. A second test shows the AES helpers returning null for a 16-character key. A third
 * feeds ProtocolCodec one well-formed record, an empty array and four corrupt byte arrays. setUp
 * uses TestSupport.freshStart, so the server is empty and nobody is logged in before the user
 * centre is initialised. Requests answer through a callback, which the test waits for by running
 * the paused main looper.
 */
package com.belsanex.ganga.account.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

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
	private Activity activity;

	/** What a callback got: success flag, result, error. */
	private static final class Outcome {
		/**
		 * Volatile because await polls it from the test thread; the callback writes the other
		 * three fields before setting done, so once done reads true they are visible too.
		 */
		volatile boolean done;
		boolean success;
		HttpResult result;
		String error;
	}

	@Before
	public void setUp() throws Exception {
		server = TestSupport.freshStart();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SFUserCenter.instance().init(activity, "cp1", "app1");
	}

	/**
	 * Passes flags, body, type and reply key straight to GameServiceRequest.send and returns only
	 * after the callback has run; if it never runs, await fails the test after about 20 s.
	 */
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
		TestSupport.await("no callback", () -> outcome.done);
		return outcome;
	}

	@Test
	public void decodedPathHandsOverTheReplyKeysSectionAndFailsWithoutIt() throws Exception {
		// A session request (flag 2) on the decoded path: the section named by the reply key is the result.
		AccountServer.User player = server.addUser("player1", ResourceUtil.md5Hex("secret1"));
		// Registers a session for player1 and puts its ids into UserInfo, so the flag-2 request
		// carries a session the server can match to a user.
		server.newSession(player);
		UserInfo.setUserId(player.userId);
		UserInfo.setSessionId(player.sessionId);
		final int type = 990;
		// Stub handler for type 990 that answers with a single section under key 991.
		server.on(type, new AccountServer.Handler() {
			@Override
			public void handle(AccountServer.Request req, AccountServer.Reply reply) {
				RequestBody fields = new RequestBody();
				// Writes 0 when the server resolved the session to a user and 1 when it did not,
				// so the 0 read back proves the session reached the server.
				fields.writeInt(req.user == null ? 1 : 0);
				// Echoes the request's string field back into the reply section.
				fields.writeString(req.body.readString(2), 2);
				reply.section(991, fields);
			}
		});
		UntypedRequest params = new UntypedRequest();
		params.add("你好", 2);
		// Reply key 991 matches the section the handler writes, so the callback's result reads
		// that section's fields in order: the int, then the string.
		Outcome outcome = send(2, params, type, 991);
		assertTrue(outcome.success);
		assertEquals(0, outcome.result.reader.readInt());
		// The non-ASCII text checks that the string survives the round trip unchanged.
		assertEquals("你好", outcome.result.readString(2));

		UntypedRequest other = new UntypedRequest();
		other.add("x", 2);
		// Reply key 992 names no section in the reply, so the same request reports failure with an
		// empty error string rather than a result.
		Outcome missing = send(2, other, type, 992);
		assertFalse(missing.success);
		assertEquals("", missing.error);
	}

	@Test
	public void aesKeyShorterThan32BytesFailsWithNull() {
		byte[] plain = "hello".getBytes();
		// A 16-character key is under the 32 bytes these helpers need; encrypt and decrypt both
		// return null instead of throwing.
		assertNull(ResourceUtil.encryptAesWithString(plain, "0123456789abcdef"));
		assertNull(ResourceUtil.decryptAesWithString(new byte[16], "0123456789abcdef"));
	}

	@Test
	public void codecRejectsShortAndCorruptReplies() throws Exception {
		ProtocolCodec codec = new ProtocolCodec();
		codec.register(ApiConstants.HEADER_KEY, new ResponseHeaderHolder());
		// A well-formed header record: the key, a length of 6 covering the int 2 and the short 0
		// that follow (4 + 2 bytes), which decode to code 2 and an empty msg.
		RequestBody header = new RequestBody();
		header.writeInt(ApiConstants.HEADER_KEY);
		header.writeInt(6);
		header.writeInt(2);
		header.writeShort(0);
		ResponseHeader ok = (ResponseHeader) codec.decode(header.toBytes()).get(ApiConstants.HEADER_KEY);
		assertEquals(2, ok.code);
		assertEquals("", ok.msg);
		// An empty array is not an error: it decodes to a map with no header entry.
		assertNull(codec.decode(new byte[0]).get(ApiConstants.HEADER_KEY));

		byte[] whole = header.toBytes();
		// Five bytes hold the key and one byte of the length, fewer than the 8 bytes a record's
		// key and length take.
		byte[] shortHeader = new byte[5];
		System.arraycopy(whole, 0, shortHeader, 0, 5);
		// Drops the last byte, so the record declares 6 payload bytes but only 5 follow.
		byte[] shortPayload = new byte[whole.length - 1];
		System.arraycopy(whole, 0, shortPayload, 0, shortPayload.length);
		// The record is complete at 3 bytes, but 3 bytes are fewer than the header's int code and
		// short need.
		RequestBody truncatedFields = new RequestBody();
		truncatedFields.writeInt(ApiConstants.HEADER_KEY);
		truncatedFields.writeInt(3);
		truncatedFields.writeShort(0);
		truncatedFields.write(new byte[1], 0, 1);
		// An unregistered key 7 with a negative length of -4.
		RequestBody negative = new RequestBody();
		negative.writeInt(7);
		negative.writeInt(-4);
		// Each corrupt array must throw ProtocolException carrying a message; decoding any of them
		// without an exception fails the test.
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
