package com.bridevan.sdk.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class FDJsonUtils {

	/** A copy of the map ordered by key. */
	public static Map<String, String> sortMapByKey(Map<String, String> map) {
		return new TreeMap<String, String>(map);
	}

	/**
	 * The request's sign: MD5, in lower-case hex, of "key=value" pairs joined by "&" in the map's
	 * order (sort it first).
	 */
	public static String reqDataMD5(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
