package com.belsanex.ganga.account.usercenter;

/**
 * Wraps an already written body as a request of the given type.
 */
public class BodyRequestEntity extends RequestEntity {
	public BodyRequestEntity(int type, RequestBody body) {
		super(type, body);
	}
}
