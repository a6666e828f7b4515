package com.belsanex.ganga.account.usercenter;

/**
 * A request whose type is fixed when it is built; subclasses write their fields into getBody().
 */
public class BaseRequest extends RequestEntity {
	public BaseRequest(int id) {
		super(id);
	}
}
