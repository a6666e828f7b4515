package com.belsanex.ganga.account.usercenter;

/**
 * A decrypted reply: its bytes, and a reader over them for the callback's fields.
 */
public class HttpResult {
	private final byte[] bytes;
	public final RequestBody reader;
	public final Data data = new Data();

	/** The reply's result code, read from the reader. */
	public final class Data {
		public int getCode() {
			return reader.readInt();
		}
	}

	public HttpResult(byte[] bytes) {
		this.bytes = bytes;
		this.reader = new RequestBody(bytes);
	}

	public byte[] getBody() {
		return bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public String readString(int lengthBytes) {
		return reader.readString(lengthBytes);
	}

	/** The string at the reader's position, left unread: repeated calls return the same field. */
	public String getString(int lengthBytes) {
		int position = reader.offset;
		String value = reader.readString(lengthBytes);
		reader.offset = position;
		return value;
	}
}
