package com.belsanex.cn.ganga.base;

import com.belsanex.ganga.account.usercenter.RequestBody;

/**
 * Reads the fields of a packed resource with the client's reader: big-endian integers and UTF-8
 * strings behind a length prefix. Reading past the end throws.
 */
public class IPR extends RequestBody {

	public IPR(byte[] data) {
		super(data);
	}

	public int readI32() {
		return readInt();
	}

	public int readI8() {
		return readByte();
	}

	/** Reads a string whose byte length stands before it in lengthBytes bytes. */
	public String readUTF8AsStringWithLength(int lengthBytes) {
		return readString(lengthBytes);
	}
}
