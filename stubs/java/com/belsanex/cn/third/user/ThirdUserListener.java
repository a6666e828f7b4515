/*
 * A plain stand-in for the channel sign-in SDK's listener (third-party sign-in is not rebuilt
 * here). ThirdUserCenter answers through it.
 */
package com.belsanex.cn.third.user;

public interface ThirdUserListener {

	void onCallBack(int code, String msg);
}
