/*
 * Keeps bytes in a growable array with a read cursor (offset) and a write end (end): writes append
 * at end, reads consume from offset and throw IndexOutOfBoundsException when too few bytes remain.
 * Numbers are big-endian, 1, 2, 4 or 8 bytes wide, and strings are UTF-8 after a length prefix
 * whose width the caller picks, so writer and reader must use the same width for each field.
 */
package com.belsanex.ganga.account.usercenter;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Growable big-endian byte buffer. Requests write their length-prefixed fields into it, replies are
 * collected into it and read back from offset to end.
 */
public class RequestBody {
	/**
	 * Readable data lies between offset (next byte to read) and end (next byte to write); bytes
	 * past end are spare capacity.
	 */
	public byte[] buffer;
	public int offset;
	public int end;

	public RequestBody() {
		// Starts with 64 bytes of room and nothing written.
		this(new byte[64], 0);
	}

	public RequestBody(byte[] data) {
		// The array is used as it is, not copied, and counts as fully written, so all of it is
		// readable from offset 0.
		this(data, data.length);
	}

	private RequestBody(byte[] data, int length) {
		buffer = data;
		end = length;
	}

	public int size() {
		return end - offset;
	}

	public byte[] toBytes() {
		byte[] out = new byte[size()];
		System.arraycopy(buffer, offset, out, 0, out.length);
		return out;
	}

	public void reset() {
		offset = 0;
		end = 0;
	}

	private void ensure(int more) {
		if (end + more > buffer.length) {
			// Doubling keeps appends cheap; when one write needs more than double, the exact need
			// is taken: 64 bytes holding 60, plus a 200-byte write, grows to 260.
			byte[] grown = new byte[Math.max(buffer.length * 2, end + more)];
			// Everything up to end is kept, including bytes already read before offset, so reading
			// never frees room.
			System.arraycopy(buffer, 0, grown, 0, end);
			buffer = grown;
		}
	}

	public void write(byte[] data, int from, int length) {
		ensure(length);
		System.arraycopy(data, from, buffer, end, length);
		end += length;
	}

	public void readFrom(InputStream in) throws IOException {
		byte[] chunk = new byte[4096];
		int n;
		// Reads until the stream ends; the stream is not closed here.
		while ((n = in.read(chunk)) != -1) {
			write(chunk, 0, n);
		}
	}

	private void writeNumber(long value, int bytes) {
		ensure(bytes);
		// Most significant byte first: writeShort(0x1234) appends 0x12 then 0x34, and bits above
		// the chosen width are dropped.
		for (int i = bytes - 1; i >= 0; i--) {
			buffer[end++] = (byte) (value >>> (8 * i));
		}
	}

	public void writeShort(int value) {
		writeNumber(value, 2);
	}

	public void writeInt(int value) {
		writeNumber(value, 4);
	}

	public void writeLong(long value) {
		writeNumber(value, 8);
	}

	/** Writes the UTF-8 bytes of s after a big-endian length of lengthBytes bytes; null is "". */
	public void writeString(String s, int lengthBytes) {
		byte[] data = utf8(s == null ? "" : s);
		writeNumber(data.length, lengthBytes);
		write(data, 0, data.length);
	}

	private long readNumber(int bytes) {
		// The check comes before any byte is consumed, so a short buffer leaves offset unchanged.
		if (end - offset < bytes) {
			throw new IndexOutOfBoundsException("need " + bytes + " bytes, have " + (end - offset));
		}
		long value = 0;
		for (int i = 0; i < bytes; i++) {
			value = (value << 8) | (buffer[offset++] & 0xff);
		}
		return value;
	}

	public int readByte() {
		// The casts sign-extend: a byte 0xFF reads as -1, and a short 0xFF 0xFE reads as -2, while
		// readNumber itself stays unsigned.
		return (byte) readNumber(1);
	}

	public int readShort() {
		return (short) readNumber(2);
	}

	public int readInt() {
		return (int) readNumber(4);
	}

	public long readLong() {
		return readNumber(8);
	}

	public byte[] readBytes(int length) {
		if (length < 0 || end - offset < length) {
			throw new IndexOutOfBoundsException("need " + length + " bytes, have " + (end - offset));
		}
		byte[] out = new byte[length];
		System.arraycopy(buffer, offset, out, 0, length);
		offset += length;
		return out;
	}

	public String readString(int lengthBytes) {
		// The length prefix is read unsigned, so a 2-byte prefix allows up to 65535 bytes.
		return newString(readBytes((int) readNumber(lengthBytes)));
	}

	static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String newString(byte[] data) {
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
