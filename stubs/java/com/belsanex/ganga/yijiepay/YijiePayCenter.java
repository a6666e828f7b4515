/*
 * A plain stand-in for the maker's pay centre (a billing service, not rebuilt). It answers unpaid:
 * virtual currency closed, no balance, recharge and pay failed, no records. Nothing in the program
 * switches it to paid; only a test does, by code among the tests, to reach the screens' paid
 * branches. When paid it keeps balances and records in memory.
 */
package com.belsanex.ganga.yijiepay;

import android.app.Activity;
import android.content.Intent;

import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.yijiepay.activity.CurrencyRechargeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YijiePayCenter {
	public static final int PAY_SUCCESS = 2;
	public static final int FAILED = 3;
	public static final int BALANCE = 9;
	public static final int VC_OPEN = 10;
	public static final int RECORD = 11;
	public static final int VC_CLOSED = 12;
	/** Pay types of the records: 1 Alipay web, 2 WeChat. */
	public static final int PAYTYPE_ALIPAY = 1;
	public static final int PAYTYPE_WECHAT = 2;
	static final String CURRENCY = "元宝";
	static final long RECHARGE_RATE = 10000;
	static final long CONSUME_RATE = 100;

	private static boolean paid = false;
	private static final Map<String, Long> balances = new HashMap<String, Long>();
	private static final List<JSONObject> records = new ArrayList<JSONObject>();
	private static YijiePayInfo pendingInfo;
	private static YijiePayListener pendingListener;

	public static void getVCOpenInfo(Activity activity, YijiePayListener listener) {
		JSONObject info = new JSONObject();
		try {
			if (!paid) {
				listener.onCallBack(VC_CLOSED, info.put("msg", "虚拟币未开通").toString());
				return;
			}
			info.put("currency", CURRENCY).put("rechargerate", "" + RECHARGE_RATE).put("consumerate", "" + CONSUME_RATE);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onCallBack(VC_OPEN, info.toString());
	}

	public static void getBalance(Activity activity, String userId, YijiePayListener listener) {
		if (!paid) {
			listener.onCallBack(FAILED, "查询余额失败：计费服务未开通");
			return;
		}
		listener.onCallBack(BALANCE, String.valueOf(balanceOf(userId)));
	}

	/** Opens the recharge screen; its confirm button ends in {@link #completeRecharge}. */
	public static void rechargeVirtualcoin(Activity activity, YijiePayInfo payInfo, YijiePayListener listener) {
		pendingInfo = payInfo;
		pendingListener = listener;
		activity.startActivity(new Intent(activity, CurrencyRechargeActivity.class));
	}

	public static YijiePayInfo getPendingInfo() {
		return pendingInfo;
	}

	/** Called by the recharge screen when the user confirms with the chosen pay type. */
	public static void completeRecharge(int paytype) {
		YijiePayInfo info = pendingInfo;
		YijiePayListener listener = pendingListener;
		pendingInfo = null;
		pendingListener = null;
		if (info == null || listener == null) {
			return;
		}
		if (!paid) {
			listener.onCallBack(FAILED, "充值失败：计费服务未开通");
			return;
		}
		long coins = info.getMoney() * info.getRechargeRate() / 100;
		balances.put(info.getUserId(), balanceOf(info.getUserId()) + coins);
		listener.onCallBack(PAY_SUCCESS, addRecord(info, paytype));
	}

	/** Pays an order of the game (SFOnlineHelper.pay). */
	public static void pay(Activity activity, YijiePayInfo payInfo, YijiePayListener listener) {
		if (!paid) {
			listener.onCallBack(FAILED, "支付失败：计费服务未开通");
			return;
		}
		listener.onCallBack(PAY_SUCCESS, addRecord(payInfo, PAYTYPE_WECHAT));
	}

	/** Answers each record of the user (RECORD, one JSON object each; all on page 0), or FAILED when none. */
	public static void getRechargeRecord(Activity activity, String userId, int page, YijiePayListener listener) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		if (paid) {
			for (JSONObject record : records) {
				if (userId.equals(record.optString("userid"))) {
					mine.add(record);
				}
			}
		}
		if (page > 0 || mine.isEmpty()) {
			listener.onCallBack(FAILED, "没有充值记录");
			return;
		}
		for (JSONObject record : mine) {
			listener.onCallBack(RECORD, record.toString());
		}
	}

	private static long balanceOf(String userId) {
		Long balance = balances.get(userId);
		return balance == null ? 0 : balance;
	}

	private static String addRecord(YijiePayInfo info, int paytype) {
		JSONObject record = new JSONObject();
		try {
			record.put("userid", info.getUserId()).put("createtime", "" + System.currentTimeMillis())
					.put("amount", "" + info.getMoney()).put("trade", "YJ" + System.nanoTime())
					.put("paytype", paytype);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		records.add(record);
		return record.toString();
	}
}
