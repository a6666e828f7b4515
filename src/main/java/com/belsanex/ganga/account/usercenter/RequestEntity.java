package com.belsanex.ganga.account.usercenter;

/**
 * One section of a request: the request type (or params key) and the fields written into its body.
 */
public abstract class RequestEntity {
	public int id;
	protected RequestBody body;

	protected RequestEntity(int id) {
		this(id, new RequestBody());
	}

	protected RequestEntity(int id, RequestBody body) {
		this.id = id;
		this.body = body;
	}

	public RequestBody getBody() {
		return body;
	}

	/** Appends this entity as a section: id, payload length, payload. */
	void writeTo(RequestBody out) {
		out.writeInt(id);
		out.writeInt(body.size());
		out.write(body.buffer, body.offset, body.size());
	}
}
