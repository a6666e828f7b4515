package com.belsanex.ganga.account.usercenter;

import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;

/**
 * Splits a reply into sections (int key, int length, payload) and hands each registered key's
 * payload to its parser. Unregistered sections are skipped.
 */
public class ProtocolCodec {
	private final Map<Integer, ProtocolSpec> specs = new HashMap<Integer, ProtocolSpec>();

	public void register(int key, ProtocolSpec spec) {
		specs.put(key, spec);
	}

	public void registerHolder(int key, ProtocolSpec spec) {
		register(key, spec);
	}

	/** Decodes a reply with spec as the one parser, for key, and returns that section or null. */
	public static Object decodeSection(byte[] data, int key, ProtocolSpec spec) throws ProtocolException {
		ProtocolCodec codec = new ProtocolCodec();
		codec.register(key, spec);
		return codec.decode(data).get(key);
	}

	public ParsedResponse parse(byte[] data) throws ProtocolException {
		return decode(data);
	}

	public ParsedResponse decode(byte[] data) throws ProtocolException {
		ParsedResponse parsed = new ParsedResponse();
		RequestBody in = new RequestBody(data);
		try {
			while (in.size() > 0) {
				int key = in.readInt();
				RequestBody payload = new RequestBody(in.readBytes(in.readInt()));
				ProtocolSpec spec = specs.get(key);
				if (spec != null) {
					parsed.sections.put(key, spec.read(payload));
				}
			}
		} catch (IndexOutOfBoundsException e) {
			throw new ProtocolException(e.getMessage());
		}
		return parsed;
	}
}
