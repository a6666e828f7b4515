package com.belsanex.ganga.account.usercenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the request: each added entity becomes one section, in the order added.
 */
public class ParamBuilder {
	private final List<RequestEntity> entities = new ArrayList<RequestEntity>();

	public void add(RequestEntity entity) {
		entities.add(entity);
	}

	public byte[] build() {
		RequestBody out = new RequestBody();
		for (RequestEntity entity : entities) {
			entity.writeTo(out);
		}
		return out.toBytes();
	}
}
