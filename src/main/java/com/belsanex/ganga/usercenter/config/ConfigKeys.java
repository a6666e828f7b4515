/*
 * Byte constants; SdkConfig turns configSuffix into a string and appends it to its resource path.
 */
package com.belsanex.ganga.usercenter.config;

public final class ConfigKeys
{
    public static final byte[] configSuffix = new byte[0];
    public static final byte[] cipherKeyA = new byte[0];
    public static final byte[] cipherKeyB = new byte[0];
}
