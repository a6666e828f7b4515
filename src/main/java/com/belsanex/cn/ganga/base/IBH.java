package com.belsanex.cn.ganga.base;

/**
 * NOT a working decoder. The SDK's packed config is hidden and stays hidden: decodeXorVB1 hands
 * the bytes back as they are, so a hidden config fails SdkConfig's header check and SdkConfig keeps
 * its own fallback.
 */
public class IBH {
	public static byte[] decodeXorVB1(byte[] data, int version) {
		return data;
	}
}
