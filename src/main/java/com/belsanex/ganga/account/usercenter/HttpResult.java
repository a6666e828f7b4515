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

	/** The next string field, as {@link #readString}. */
	public String getString(int lengthBytes) {
		return readString(lengthBytes);
	}
}
