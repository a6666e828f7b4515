/*
 * Tests how the user centre and the recharge screens follow the billing flag of YijiePayCenter. It
 * also covers the WeChat plugin helper when the plugin's names are blank, and the SdkConfig
 * fallback when init finds no configuration. setPaid writes the private static boolean "paid" by
 * reflection. Every test starts from freshStart, and @After sets the flag back to false, so a paid
 * state never carries into the next test. Screens are built with Robolectric from the intents the
 * code starts, and results are read from toasts, view visibility and list adapters.
 */
package com.belsanex.ganga.usercenter.activity;

import static com.belsanex.ganga.account.usercenter.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.belsanex.ganga.account.usercenter.CryptoConfig;
import com.belsanex.ganga.account.usercenter.TestSupport;
import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.config.SdkConfig;
import com.belsanex.ganga.yijiepay.YijiePayCenter;
import com.belsanex.ganga.yijiepay.activity.CurrencyRechargeActivity;
import com.drarelix.agnag.online.wx.api.WXEventHandler;
import com.drarelix.agnag.online.wx.api.WXPluginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Map;


@RunWith(RobolectricTestRunner.class)
public class PayPluginConfigTest {

	/** The one switch of the billing stand-in to paid: test code only. */
	private static void setPaid(boolean paid) throws Exception {
		// setBoolean with a null target works only because the field is static.
		Field field = YijiePayCenter.class.getDeclaredField("paid");
		field.setAccessible(true);
		field.setBoolean(null, paid);
	}

	@Before
	public void setUp() throws Exception {
		freshStart();
	}

	@After
	public void unpaid() throws Exception {
		// Runs after every test, including failed ones, because the flag is static state.
		setPaid(false);
	}

	@Test
	public void unpaidCurrencyKeepsBarsHiddenAndFails() {
		// While unpaid, both recharge bars are hidden. Calling rechargeVirtualcoin directly still
		// does not recharge; it shows the no-rate toast.
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals(View.GONE, view(centre, "recharge_bar").getVisibility());
		assertEquals(View.GONE, view(centre, "recharge_record_bar").getVisibility());
		centre.rechargeVirtualcoin();
		assertTrue(ShadowToast.showedToast(string("sf_vc_recharge_no_rate")));

		// With no recharge made, the records screen toasts that there are none and never sets an
		// adapter on the list.
		RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
		assertTrue(ShadowToast.showedToast("没有充值记录"));
		assertNull(TestSupport.<ListView>view(records, "recharge_list").getAdapter());
	}

	/**
	 * Taps the recharge bar and builds the CurrencyRechargeActivity it started. Then it clicks
	 * every direct child Button of the layout root whose label equals payButton. Buttons nested
	 * deeper are not searched, and a missed button leaves the screen open, which fails the
	 * isFinishing assertion.
	 */
	private static void recharge(UserCenterActivity centre, String payButton) {
		view(centre, "recharge_bar").performClick();
		Intent intent = shadowOf(centre).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(CurrencyRechargeActivity.class, intent).setup().get();
		// The content frame's first child is the layout the activity set as its content view.
		ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof Button && payButton.equals(((Button) child).getText().toString())) {
				child.performClick();
			}
		}
		assertTrue(screen.isFinishing());
	}

	@Test
	public void paidCurrencyOpensBarsRechargesAndListsRecords() throws Exception {
		// Set before the activity is built, because the bars' visibility is checked right after
		// setup.
		setPaid(true);
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals(View.VISIBLE, view(centre, "recharge_bar").getVisibility());
		assertEquals(View.VISIBLE, view(centre, "recharge_record_bar").getVisibility());
		recharge(centre, "微信支付");
		// Paying with the WeChat button finishes the recharge screen and shows the success toast.
		assertTrue(ShadowToast.showedToast(string("sf_vc_recharge_success")));

		view(centre, "recharge_record_bar").performClick();
		RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class,
				shadowOf(centre).getNextStartedActivity()).setup().get();
		ListView list = view(records, "recharge_list");
		// The single recharge just made yields exactly one record.
		assertEquals(1, list.getAdapter().getCount());
		Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
		// Each record is a map keyed by amount, paytype and createtime; the WeChat button gives
		// paytype "微信" and the amount "1.0元".
		assertEquals("1.0元", first.get("amount"));
		assertEquals("微信", first.get("paytype"));
		// createtime has the shape yyyy-MM-dd HH:mm:ss, for example 2024-01-31 09:05:07.
		assertTrue(first.get("createtime").toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void wxPayKeepsCallbackHandlerOnlyWithPluginFlag() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Handler handler = new Handler(Looper.getMainLooper());
		// With mode 0, pay returns false and does not keep the handler passed in.
		assertFalse(WXPluginHelper.pay(activity, 0, "order=1", handler));
		assertNotSame(handler, WXPluginHelper.getCallbackHandler());
		// The plugin's package and pay screen names are blank: no pay screen resolves, so no pay starts.
		assertFalse(WXPluginHelper.pay(activity, 1, "order=1", handler));
		// With mode 1, the handler is kept even though the pay fails.
		assertSame(handler, WXPluginHelper.getCallbackHandler());
		Handler other = new Handler(Looper.getMainLooper());
		// The long overload also keeps its handler, replacing the one kept before.
		assertFalse(WXPluginHelper.pay(activity, 3, 1, 2, 3, "月卡", 600, "info", "user", "http://127.0.0.1/cb", "", "p1", other));
		assertSame(other, WXPluginHelper.getCallbackHandler());
		// None of the three pay calls started an activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void wxNewIntentHandsTheAnswerToTheHandler() {
		final Bundle[] got = new Bundle[1];
		WXEventHandler handler = new WXEventHandler() {
			public void onResp(Bundle resp) {
				got[0] = resp;
			}
		};
		// An intent without errCode does not reach onResp.
		WXPluginHelper.onNewIntent(handler, new Intent());
		assertNull(got[0]);
		// With errCode set, onResp receives a bundle that carries the same errCode.
		WXPluginHelper.onNewIntent(handler, new Intent().putExtra("errCode", -2));
		assertEquals(-2, got[0].getInt("errCode"));
	}

	@Test
	public void wxVersionsAndInstallRunWithBlankNames() {
		// Reports external storage as mounted before the plugin install is tried.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With blank plugin names, both the installed and the packaged version codes come back as
		// 0.
		assertEquals(0, WXPluginHelper.getVersionCode(activity));
		assertEquals(0, WXPluginHelper.getApkVersionCode(activity));
		assertFalse(WXPluginHelper.installPlugin(activity));
		// Runs anything installPlugin posted to the main looper before checking that nothing was
		// started.
		idle(0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void userCentreInitAppliesSdkConfigFallback() throws Exception {
		// Clears the SdkConfig singleton so init has to load the configuration again, finds none,
		// and falls back.
		clearStatic(SdkConfig.class, "instance");
		// Turned off first so the final assertion shows that the fallback switched it back on.
		CryptoConfig.setEnabled(false);
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Captures System.err with autoflush so the fallback's warning can be searched; finally
		// restores the real stream even if init throws.
		System.setErr(new PrintStream(log, true));
		try {
			SFUserCenter.instance().init(Robolectric.buildActivity(Activity.class).setup().get(), "1", "key");
		} finally {
			System.setErr(err);
		}
		assertTrue(log.toString().contains("don't find the necessary configuration file"));
		SdkConfig config = SdkConfig.getInstance();
		// The fallback config has an empty base URL and is enabled.
		assertEquals("", config.baseUrl);
		assertTrue(config.isEnabled());
		assertTrue(CryptoConfig.isEnabled());
	}
}
