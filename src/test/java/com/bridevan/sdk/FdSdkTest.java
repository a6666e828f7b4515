/*
 * Drives the SDK entry points under Robolectric against local HTTP servers and checks what reaches
 * the game listener, the log and the started activities. Each listener callback appends a short
 * text to a shared event list. Tests wait on that list through await until an expected entry
 * appears, because server answers arrive later on the main looper or other threads. setUp resets
 * both servers and builds a fresh activity before each test. start() runs init and then waits
 * until isUpdate is false, since a login request waits on the update check. Output logged under
 * fixed tags is read back through ShadowLog to see what reached the channel helper, the updater
 * and the checks.
 */
package com.bridevan.sdk;

import static com.belsanex.ganga.account.usercenter.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belsanex.ganga.account.usercenter.ResourceUtil;
import com.belsanex.ganga.account.usercenter.UserLoginDialog;
import com.bridevan.sdk.plugin.FDUser;
import com.bridevan.sdk.updata.ApkUpdata;
import com.bridevan.sdk.utils.FDAnalyticsUtils;
import com.bridevan.sdk.utils.FDCheckUtils;
import com.bridevan.sdk.utils.HttpParamsUtils;
import com.bridevan.sdk.utils.ResourceHelper;
import com.bridevan.sdk.utils.VerifyUtils;
import com.calmevio.wyy.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.AccountServer;
import stubs.server.FdServer;

/** The FD SDK, its channel and glue, updater, checks, analytics and verify dialogs, form encoding and resources by name. */
@RunWith(RobolectricTestRunner.class)
public class FdSdkTest {
	/**
	 * Tests compare these exact strings, so the formats the callbacks below produce are part of
	 * what is asserted; the list is synchronized because callbacks and waits may touch it at the
	 * same time.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private FdServer fd;
	private AccountServer account;
	private Activity activity;

	private final FDSDK.SDKListener game = new FDSDK.SDKListener() {
		public void onResult(int code, String msg) { events.add("result " + code); }
		public void onInitResult(InitResult result) { events.add("init"); }
		public void onLoginResult(String result) { events.add("login " + result); }
		public void onLogout() { events.add("logout"); }
		public void onPayResult(PayResult result) { events.add("paid " + result.getProductName()); }
		public void onExitResult() { events.add("exit"); }
	};

	@Before
	public void setUp() throws Exception {
		// startOnce hands back a server that can outlive one test, so reset runs before every
		// test.
		fd = FdServer.startOnce();
		fd.reset();
		// The account server returned here is used to add users and to look up the session each
		// one holds.
		account = freshStart();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void idleUntil(BooleanSupplier done) throws InterruptedException {
		// The message is built once, so on a timeout it shows the events as they were when the
		// wait began.
		await("events " + events, done);
	}

	private boolean has(String event) {
		return events.contains(event);
	}

	/**
	 * Returns the newest entry that starts with the prefix, or null when there is none. For
	 * example, [login a, logout, login b] with prefix login gives login b.
	 */
	private String last(String prefix) {
		String found = null;
		// Iterates over a copy so that entries added meanwhile cannot disturb the loop.
		for (String e : new ArrayList<String>(events)) {
			found = e.startsWith(prefix) ? e : found;
		}
		return found;
	}

	private void start() throws InterruptedException {
		FDSDK.getInstance().init(activity, game);
		// Login requests wait while isUpdate is true, so the tests only go on once the update
		// check has answered.
		idleUntil(() -> !FDSDK.getInstance().isUpdate);
	}

	/** The shown dialog when it is an AlertDialog, not a progress dialog. */
	private AlertDialog alert() {
		Dialog d = showing();
		// ProgressDialog extends AlertDialog, so it is excluded to keep a loading spinner from
		// being taken for the prompt under test.
		return d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) ? (AlertDialog) d : null;
	}

	/** Types into the login dialog once it shows and waits for the game's login result. */
	private String typeLogin(String name, String password) throws Exception {
		// Only entries added after this point count, so an earlier login or logout in the same
		// test cannot end the wait.
		int before = events.size();
		// A logout also ends the wait, because a login while already logged in reports logout
		// instead of a login result.
		logIn(name, password, () -> events.subList(before, events.size()).stream().anyMatch(e -> e.startsWith("login") || e.equals("logout")));
		return last("login");
	}

	private String expected(AccountServer.User u) {
		// The user is looked up again so that the session id is the one the server holds after the
		// latest login.
		u = account.findUser(u.userName);
		// Must match the listener's text exactly, including the order of the parameters.
		return "login yjsdkId=" + com.belsanex.ganga.account.usercenter.CryptoConfig.getChannelId(activity) + "&token="
				+ u.sessionId + "&appid=yjcp10001&chanelUserId=" + u.userId + "&platformVersion=3.2.0";
	}

	// YJSdk through FDSDK, FDUser, YJUser, SFOnlineHelper and SFUserCenter

	@Test
	public void initReportsToTheGameAndLoginWaitsForTheUpdateCheck() throws Exception {
		// The server is given the md5 hex of the password, while the dialog is typed the plain
		// one.
		AccountServer.User u = account.addUser("player01", ResourceUtil.md5Hex("secret1"));
		FDSDK.getInstance().init(activity, game);
		FDUser.getInstance().login(); // the update check answers on the main looper, not idled yet
		// The flag is already set before anything is idled, so the request is recorded while the
		// update check is still pending.
		assertTrue(FDSDK.getInstance().isLogin);
		idleUntil(() -> has("result 1") && has("init"));
		String result = typeLogin("player01", "secret1");
		assertEquals(expected(u), result);
	}

	@Test
	public void secondLoginWhileLoggedInReportsLogoutThenReplays() throws Exception {
		AccountServer.User u = account.addUser("player02", ResourceUtil.md5Hex("secret2"));
		start();
		FDUser.getInstance().login();
		typeLogin("player02", "secret2");
		events.clear();
		FDUser.getInstance().login(); // stored session: the auto login succeeds again
		idleUntil(() -> has("logout"));
		// The exact list fixes the order: result 8 comes before logout, and no login result comes
		// with it.
		assertEquals("[result 8, logout]", events.toString());
		// After the reported logout, one more login call is what brings the login result back.
		FDUser.getInstance().login();
		idleUntil(() -> last("login") != null);
		assertEquals(expected(u), last("login"));
	}

	@Test
	public void logoutThenLoginIsAFreshLogin() throws Exception {
		account.addUser("player03", ResourceUtil.md5Hex("secret3"));
		AccountServer.User other = account.addUser("player04", ResourceUtil.md5Hex("secret4"));
		start();
		FDUser.getInstance().login();
		typeLogin("player03", "secret3");
		FDUser.getInstance().logout();
		idleUntil(() -> showing() != null);
		// Logout asks for confirmation first, and the logout callback comes only after alert_ok is
		// clicked.
		view(showing(), "alert_ok").performClick();
		idleUntil(() -> has("logout"));
		events.clear();
		FDUser.getInstance().login();
		String result = typeLogin("player04", "secret4");
		assertEquals(expected(other), result);
		// A login that follows an explicit logout must not report another logout.
		assertFalse(has("logout"));
	}

	@Test
	public void loginCancelledReportsFailure() throws Exception {
		start();
		FDUser.getInstance().login();
		idleUntil(() -> showing() instanceof UserLoginDialog);
		// There is no idle before the asserts, so the failure result must come straight from the
		// key handler.
		showing().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(has("result 5"));
		assertEquals(null, last("login"));
	}

	@Test
	public void exitShowsOwnDialogAndConfirmReportsExit() throws Exception {
		start();
		FDUser.getInstance().exit();
		idleUntil(() -> alert() != null);
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 取消
		// Runs what the click posted, so a missing exit event cannot just be one that has not been
		// delivered yet.
		idle(0);
		assertFalse(has("exit"));
		FDUser.getInstance().exit();
		idleUntil(() -> alert() != null);
		alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // 确定
		idleUntil(() -> has("exit"));
		// The confirmed exit reports result 33 as well as the exit callback.
		assertTrue(has("result 33"));
	}

	@Test
	public void payUnpaidReportsFailure() throws Exception {
		start();
		PayParams p = new PayParams();
		p.setProductName("元宝");
		p.setPrice(600);
		p.setBuyNum(1);
		p.setOrderID("order-77");
		p.setPayNotifyUrl("http://127.0.0.1:18081/notify");
		// The log is cleared so that index 1 is the second YJSDK line of this pay call, which
		// prints the params as handed on.
		ShadowLog.clear();
		YJSdk.getInstance().pay(p);
		String channel = ShadowLog.getLogsForTag("YJSDK").get(1).msg;
		assertTrue(channel, channel.contains("orderID=order-77, payNotifyUrl=http://127.0.0.1:18081/notify"));
		assertTrue(has("result 11"));
		// Only the failure code may appear; a success code would mean the unpaid order was treated
		// as paid.
		assertFalse(has("result 10"));
	}

	@Test
	public void extraDataOfTypes234ReachTheHelperOthersNot() throws Exception {
		start();
		UserExtraData data = new UserExtraData();
		data.setRoleID("r1");
		data.setRoleName("勇者");
		data.setRoleLevel("9");
		data.setServerID(3);
		data.setServerName("一区");
		data.setMoneyNum(1200);
		data.setVipLv("5");
		data.setUnionName("龙门");
		data.setCreateTime(1700000000L);
		ShadowLog.clear();
		// All five types must be accepted, yet only types 2 to 4 are expected to log anything to
		// the helper.
		for (int type = 1; type <= 5; type++) {
			data.setDataType(type);
			assertTrue(FDUser.getInstance().submitExtraData(data));
		}
		List<String> handed = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SFOnlineHelper")) {
			// The greedy pattern removes everything from the first brace to the last, so only the
			// call names and plain role fields are compared.
			handed.add(item.msg.replaceAll("\\{.*\\}", "{}"));
		}
		assertEquals("[setData createrole {}, setRoleData r1 勇者 9 3 一区, setData enterServer {}, setData levelup {}]", handed.toString());
		// Money, VIP level, union and create time go out as JSON strings in the first helper
		// entry.
		assertTrue(ShadowLog.getLogsForTag("SFOnlineHelper").get(0).msg.contains("\"balance\":\"1200\",\"vip\":\"5\",\"partyName\":\"龙门\",\"roleCTime\":\"1700000000\""));
		data.setUnionName("");
		data.setDataType(4);
		FDUser.getInstance().submitExtraData(data);
		// Index 4 is the entry from this extra type 4 call; an empty union name is sent as a fixed
		// placeholder.
		assertTrue(ShadowLog.getLogsForTag("SFOnlineHelper").get(4).msg.contains("\"partyName\":\"无帮派\""));
	}

	// The updater

	@Test
	public void newerVersionPromptsDownloadsAndInstallsThenResumesFinishedFile() throws Exception {
		// The server offers version 2 and a 300000-byte file, so the check is expected to prompt
		// for an update.
		fd.setLatestVersion(2);
		fd.setApkSize(300000);
		FDSDK.getInstance().init(activity, game);
		idleUntil(() -> alert() != null);
		assertEquals("当前版本过低，是否更新？", shadowOf(alert()).getMessage().toString());
		ShadowLog.clear();
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 更新
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme()); // Android 7 on refuses file:// addresses
		try (InputStream apk = activity.getContentResolver().openInputStream(install.getData())) {
			assertEquals(300000, apk.readAllBytes().length);
		}
		// The file is named after the version it holds.
		assertTrue(install.getData().getPath().endsWith("game-2.apk"));
		int steps = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ApkUpdata")) {
			steps += item.msg.startsWith("进度：") ? 1 : 0;
		}
		// More than two progress lines show that the download reports progress in steps and not
		// only at the start and end.
		assertTrue("progress steps " + steps, steps > 2);
		assertTrue(FDSDK.getInstance().isUpdate); // the login still waits

		ApkUpdata.getInstance().init(activity); // next start: the finished file installs at once
		// This second install is started from the application context, so it is looked for there
		// rather than on the activity.
		idleUntil(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
		// The same content address as the first install shows the finished file is reused and not
		// downloaded again.
		assertEquals(install.getData(), shadowOf(activity.getApplication()).getNextStartedActivity().getData());
	}

	@Test
	public void updateReplyWithoutItsDataStillGoesToLogin() throws Exception {
		metaData().putString("FD_UPDATE_URL", "/ad"); // answers {"errorCode":0} alone
		FDSDK.getInstance().init(activity, game);
		FDUser.getInstance().login();
		idleUntil(() -> showing() instanceof UserLoginDialog);
		// A reply without update data must still clear isUpdate, or the login would never open.
		assertFalse(FDSDK.getInstance().isUpdate);
	}

	// Integration checks

	@Test
	public void checksReportManifestAndWrongLifecycleOrder() throws Exception {
		start(); // from a plain activity, not the launcher
		// Because start() used a plain Activity, the launcher check logs that activity's class
		// name.
		assertEquals(Activity.class.getName() + "该Activity没按文档设置", ShadowLog.getLogsForTag("launch Activity检查").get(0).msg);
		FDCheckUtils check = new FDCheckUtils();
		assertTrue(check.checkActivitys());
		assertTrue(check.checkPermission());
		ShadowLog.clear();
		check.setApiList("onResume"); // before init
		// onResume recorded with no init before it produces this log line.
		assertEquals("onResume结束，但没执行sdk的init、onCreate！", ShadowLog.getLogsForTag("FDSDK_init").get(0).msg);

		FDCheckUtils late = new FDCheckUtils();
		late.setApiList("onStart");
		// The sleep makes sure init is recorded strictly later than onStart, so the order check
		// has a gap to detect.
		Thread.sleep(5);
		late.setApiList("init");
		late.setApiList("onResume");
		assertEquals("sdk的init、onCreate接口不能迟于onStart", ShadowLog.getLogsForTag("FDSDK_init").get(1).msg);
		// Once the order is wrong, checkApiList reports false for this instance.
		assertFalse(late.checkApiList());
	}

	@Test
	public void withTheCheckSettingOnAWrongOrderShowsTheApiErrorDialog() throws Exception {
		// With FD_CHECK set to 1, a wrong order also shows a dialog instead of only logging.
		metaData().putInt("FD_CHECK", 1);
		start();
		new FDCheckUtils().setApiList("onResume");
		idleUntil(() -> alert() != null && "生命周期提示".equals(String.valueOf(shadowOf(alert()).getTitle())));
		assertEquals("生命周期接入不正确：onResume在sdk的init、onCreate之前执行", shadowOf(alert()).getMessage().toString());
	}

	// Analytics

	@Test
	public void adRequestPostsAndActivationOnlyOnce() throws Exception {
		start();
		FDAnalyticsUtils.adRequest(FDAnalyticsUtils.ADDATA_TYPE_FDSDKAPPACTIV);
		FDAnalyticsUtils.adRequest(FDAnalyticsUtils.ADDATA_TYPE_FDSDKLOGINSUC);
		// Three requests are expected: the two asked for here plus the one that start() already
		// caused.
		idleUntil(() -> fd.adRequests().size() >= 3);
		// The pause gives any late duplicate request time to arrive before the list is read.
		Thread.sleep(200);
		List<String> types = new ArrayList<String>();
		for (Map<String, String> r : fd.adRequests()) {
			types.add(r.get("adType"));
			assertEquals("10001", r.get("appID"));
		}
		// Sorting makes the check independent of the order in which the requests arrive.
		Collections.sort(types);
		// One activation request in total, although start() and the explicit call could each have
		// sent one.
		assertEquals("[FDSDK_APPACTIV, FDSDK_APPSTART, FDSDK_LOGINSUC]", types.toString());
	}

	// Verify dialogs

	@Test
	public void verifyPostsTypedNameAndPasswordAndReportsAnswer() throws Exception {
		start();
		long uid = fd.addAccount("fduser", "pw123");
		// verify shows its form at once; its first two children are the name field and the
		// password field.
		VerifyUtils.verify(FDSDK.getInstance().getURL("FD_SERVER_URL") + "/verify/login", VerifyUtils.VERIFY_LOGIN);
		AlertDialog d = alert();
		ViewGroup form = (ViewGroup) shadowOf(d).getView();
		((EditText) form.getChildAt(0)).setText("fduser");
		((EditText) form.getChildAt(1)).setText("wrong");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> has("result 5"));
		// A wrong password leaves the form open so that the user can try again.
		assertTrue(d.getWindow().getDecorView().isAttachedToWindow()); // stays for another try
		((EditText) form.getChildAt(1)).setText("pw123");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> has("result 4"));
		assertTrue(last("login").contains("\"uid\":\"" + uid + "\""));
		// After success the dialog closes, which may happen only after the result has been
		// reported.
		idleUntil(() -> !d.getWindow().getDecorView().isAttachedToWindow());
	}

	@Test
	public void payVerifyUnpaidFails() throws Exception {
		start();
		VerifyUtils.payVerify(FDSDK.getInstance().getURL("FD_SERVER_URL") + "/verify/pay", VerifyUtils.VERIFY_PAY, new PayParams());
		AlertDialog d = alert();
		ViewGroup form = (ViewGroup) shadowOf(d).getView();
		((EditText) form.getChildAt(0)).setText("元宝");
		((EditText) form.getChildAt(1)).setText("fduser");
		((EditText) form.getChildAt(2)).setText("6");
		// The amount is typed as text; with no payment made the server's answer must be a failure.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> has("result 11"));
		assertFalse(has("result 10"));
	}

	// Form encoding and resources by name

	@Test
	public void paramsAndResourceNames() throws Exception {
		start();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("a", "1");
		params.put("b", "x y&z");
		// Keys keep insertion order and values are form encoded: a space becomes + and & becomes
		// %26.
		assertEquals("a=1&b=x+y%26z", HttpParamsUtils.formatUrlParams(params));
		assertEquals(null, HttpParamsUtils.formatUrlParams(null));
		// fd_version is added when it is missing; the second call shows that an existing value is
		// kept.
		HttpParamsUtils.getFDSDKVersionParms(params);
		assertEquals("3.2.0", params.get("fd_version"));
		params.put("fd_version", "9");
		HttpParamsUtils.getFDSDKVersionParms(params);
		assertEquals("9", params.get("fd_version"));

		// A name is resolved only with the R. prefix; without it, or for an unknown name, 0 comes
		// back.
		assertEquals("游戏", activity.getString(ResourceHelper.getIdentifier(activity, "R.string.app_name")));
		assertEquals(0, ResourceHelper.getIdentifier(activity, "string.app_name"));
		assertEquals(R.layout.activity_webview, ResourceHelper.getResource(activity, "R.layout.activity_webview"));
		assertEquals(0, ResourceHelper.getResource(activity, "R.layout.no_such_layout"));
	}
}
