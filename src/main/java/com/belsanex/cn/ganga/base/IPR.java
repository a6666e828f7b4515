package com.belsanex.cn.ganga.base;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the fields of a packed resource: big-endian integers and UTF-8 strings behind a length
 * prefix. Reading past the end throws.
 */
public class IPR {
	private final DataInputStream in;

	public IPR(byte[] data) {
		in = new DataInputStream(new ByteArrayInputStream(data));
	}

	public int readI32() throws IOException {
		return in.readInt();
	}

	public int readI8() throws IOException {
		return in.readByte();
	}

	/** Reads a string whose byte length stands before it in lengthBytes (1, 2 or 4) bytes. */
	public String readUTF8AsStringWithLength(int lengthBytes) throws IOException {
		int length = lengthBytes == 1 ? in.readUnsignedByte() : lengthBytes == 2 ? in.readUnsignedShort() : in.readInt();
		byte[] b = new byte[length];
		in.readFully(b);
		return new String(b, "UTF-8");
	}
}
