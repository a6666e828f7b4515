package com.belsanex.ganga.account.usercenter;

/**
 * Request fields without a fixed type: GameServiceRequest gives it the type it is sent as.
 */
public class UntypedRequest extends RequestEntity {
	/** Writes the user id as a long at the current position. */
	public final class Param {
		public void set(long value) {
			body.writeLong(value);
		}
	}

	public final Param userIdParam = new Param();

	public UntypedRequest() {
		super(0);
	}

	public void add(String value, int lengthBytes) {
		body.writeString(value, lengthBytes);
	}

	public void put(String value, int lengthBytes) {
		body.writeString(value, lengthBytes);
	}

	public void addParam(String value, int lengthBytes) {
		body.writeString(value, lengthBytes);
	}

	public void writeString(String value, int lengthBytes) {
		body.writeString(value, lengthBytes);
	}

	public void writeInt(int value) {
		body.writeInt(value);
	}

	/** The binding type, written as an int field. */
	public void setType(int type) {
		body.writeInt(type);
	}
}
