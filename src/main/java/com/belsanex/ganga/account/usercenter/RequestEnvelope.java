package com.belsanex.ganga.account.usercenter;

/**
 * Writes an AccountRequest as account, password digest and type.
 */
public class RequestEnvelope extends BaseRequest {
	public RequestEnvelope(int id, AccountRequest request) {
		super(id);
		body.writeString(request.account, 2);
		body.writeString(ResourceUtil.md5Hex(request.password), 2);
		body.writeInt(request.type);
	}
}
