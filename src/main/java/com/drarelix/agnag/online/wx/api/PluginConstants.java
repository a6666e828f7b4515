package com.drarelix.agnag.online.wx.api;

/**
 * Declares eight public static byte-array constants for any class that references or implements
 * this interface; each one is a separate new array of length zero.
 */
public abstract interface PluginConstants {
	public static final byte[] blankBytesA = new byte[0];
	public static final byte[] blankBytesB = new byte[0];
	public static final byte[] blankBytesC = new byte[0];
	public static final byte[] blankBytesD = new byte[0];
	public static final byte[] blankBytesE = new byte[0];
	public static final byte[] blankBytesF = new byte[0];
	public static final byte[] blankBytesG = new byte[0];
	public static final byte[] blankBytesH = new byte[0];
}
