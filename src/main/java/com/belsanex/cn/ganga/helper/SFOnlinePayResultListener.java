package com.belsanex.cn.ganga.helper;

/**
 * A pay's outcome: the channel's order number, then success (with the product) or failure.
 */
public interface SFOnlinePayResultListener {
	void onSuccess(String productName);

	void onFailed(String msg);

	void onOderNo(String orderNo);
}
