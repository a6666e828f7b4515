/*
 * Sends one text message and reports exactly one outcome to the PhoneVerifier: success when the
 * sent broadcast carries RESULT_OK, failure for any other result code, for an exception from
 * SmsManager, or when the timeout passes first. A per-call action string and a shared done flag
 * make the first of these events win and unregister the receiver; later events are ignored.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

/**
 * Sends the verification SMS with Android's SmsManager from the given SIM slot and reports the
 * radio's sent status, or a timeout, to the PhoneVerifier.
 */
public final class SmsHelper {
	/**
	 * Each send appends its counter value, so overlapping sends get distinct actions and
	 * receivers.
	 */
	static final String ACTION_SENT = "com.belsanex.ganga.account.SMS_SENT";
	/**
	 * Incremented on each send; also used as the PendingIntent request code.
	 */
	private static int requestCode = 0;

	private SmsHelper() {
	}

	public static void send(final Context context, final String destination, final String text,
			final PhoneVerifier callback, final long timeoutMillis, final int simSlot, final int attempts) {
		final Context appContext = context.getApplicationContext();
		final Handler handler = new Handler(Looper.getMainLooper());
		final String action = ACTION_SENT + "." + (++requestCode);
		// A one-element array lets the receiver, the catch block and the timeout share one mutable
		// flag.
		final boolean[] done = {false};
		final BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// The result code is the sending status the system attaches to the sent
				// PendingIntent.
				int result = getResultCode();
				if (done[0]) {
					return;
				}
				done[0] = true;
				appContext.unregisterReceiver(this);
				if (result == Activity.RESULT_OK) {
					callback.onSendSmsSuccess();
				} else {
					callback.onSendSmsFail("result code " + result);
				}
			}
		};
		IntentFilter filter = new IntentFilter(action);
		// From API 33, a receiver registered at run time must declare whether it is exported. Here
		// it is not, since only this app's own PendingIntent broadcasts to it.
		if (Build.VERSION.SDK_INT >= 33) {
			appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			appContext.registerReceiver(receiver, filter);
		}
		// Setting the package makes the broadcast explicit to this app, so the unexported receiver
		// still gets it.
		Intent sent = new Intent(action).setPackage(appContext.getPackageName());
		PendingIntent sentIntent = PendingIntent.getBroadcast(appContext, requestCode, sent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		try {
			Logger.log("SMSHelper: send to " + destination + " from slot " + simSlot);
			// No delivery intent is passed, so success means the message left the device, not that
			// it arrived.
			getSmsManager(appContext, simSlot).sendTextMessage(destination, null, text, sentIntent, null);
		} catch (RuntimeException e) {
			// For example, an empty destination makes sendTextMessage throw
			// IllegalArgumentException; failure is reported at once, and no timeout is scheduled.
			done[0] = true;
			appContext.unregisterReceiver(receiver);
			callback.onSendSmsFail(String.valueOf(e.getMessage()));
			return;
		}
		// The timeout counts from the send call; the quick-registration flow passes 60000 ms.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!done[0]) {
					done[0] = true;
					appContext.unregisterReceiver(receiver);
					callback.onSendSmsFail("timeout");
				}
			}
		}, timeoutMillis);
	}

	/**
	 * The SmsManager of the SIM in the slot, or the default one when the slot's subscription can't
	 * be read.
	 */
	private static SmsManager getSmsManager(Context context, int simSlot) {
		try {
			// Reading subscription info needs phone-state permission; without it, the
			// SecurityException below leads to the default manager.
			SubscriptionManager subscriptions = (SubscriptionManager) context
					.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
			SubscriptionInfo info = subscriptions == null ? null
					: subscriptions.getActiveSubscriptionInfoForSimSlotIndex(simSlot);
			if (info != null) {
				return SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId());
			}
		} catch (SecurityException e) {
			Logger.log("SMSHelper: no subscription access: " + e.getMessage());
		}
		// Also reached when the slot has no active SIM or the service is absent.
		return SmsManager.getDefault();
	}
}
