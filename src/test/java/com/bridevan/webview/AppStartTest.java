/*
 * Starts the app from the splash into the web shell under Robolectric and checks the login flows
 * that follow, along with the web dialogs the shell offers to page scripts. launch() replays an
 * app start and returns the shell. Login progress is counted from the shell's log lines that start
 * with onLoginResult, and awaitGameLogin checks that the newest of these carries the session the
 * account server holds. The dialog tests build a shell, wait for its update check, and then call
 * the chrome client directly with an Answer that records what the script would get.
 */
package com.bridevan.webview;

import static com.belsanex.ganga.account.usercenter.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanex.cn.ganga.helper.SFOnlineSplashActivity;
import com.belsanex.ganga.account.usercenter.AutoLoginDialog;
import com.belsanex.ganga.account.usercenter.CustomAlertDialog;
import com.belsanex.ganga.account.usercenter.ResourceUtil;
import com.belsanex.ganga.account.usercenter.UserLoginDialog;
import com.belsanex.ganga.usercenter.activity.ChangePasswordActivity;
import com.belsanex.ganga.usercenter.activity.UserCenterActivity;
import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.YJSplashActivity;
import com.bridevan.sdk.plugin.FDUser;
import com.bridevan.webview.utils.ResourcesUtils;
import com.bridevan.webview.view.HWWebChromeClient;
import com.bridevan.webview.view.HwLoadingDialog;
import com.bridevan.webview.view.HwMessageWindow;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import stubs.server.AccountServer;
import stubs.server.FdServer;
import stubs.server.GamePageServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** What the page's script gets back from a web dialog. */
	static class Answer implements JsPromptResult {
		/**
		 * Null until answered, then confirm, confirm followed by the typed text, or cancel.
		 */
		String value;

		public void confirm() { value = "confirm"; }

		public void confirm(String text) { value = "confirm:" + text; }

		public void cancel() { value = "cancel"; }
	}

	private AccountServer server;

	/**
	 * A fresh install: no stored session and no channel login, so the login dialog opens. The update
	 * check runs at once, so that its answer reaches the shell before the channel's init answer.
	 */
	@Before
	public void setUp() throws Exception {
		server = freshStart();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FdServer.startOnce().reset();
		GamePageServer.startOnce();
	}

	/** The launcher as the app starts it, then the game shell that the splash hands on to. */
	private WebViewActivity launch() throws Exception {
		YJSplashActivity splash = Robolectric.buildActivity(YJSplashActivity.class).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		// The splash content must be white.
		assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		// Nothing is started before the splash timer has run out.
		assertNull(shadowOf(splash).peekNextStartedActivity());

		idle(SFOnlineSplashActivity.SPLASH_TIME);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself once it has handed over to the shell.
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
	}

	@Test
	public void splashOpensGameShellWhichStartsSdkAndShowsLogin() throws Exception {
		WebViewActivity shell = launch();
		// The shell loads the game page from the local page server.
		assertEquals("http://127.0.0.1:18082/index.html", ((WebView) view(shell, "webView1")).getUrl());
		waitFor(UserLoginDialog.class);
		// Exactly one login dialog opens on a fresh start.
		assertEquals(1, opened(UserLoginDialog.class));
	}

	/** How many dialogs of the type have opened in this test. */
	private static long opened(Class<? extends Dialog> type) {
		return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).count();
	}

	@Test
	public void withoutTheUpdateSettingTheShellGoesStraightToLogin() throws Exception {
		// Without the update setting no check runs, and the shell must still get to login.
		metaData().remove("FD_UPDATE_URL");
		launch();
		waitFor(UserLoginDialog.class);
	}

	/** How many login results the shell has had. */
	private static int logins() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebView/WebViewActivity")) {
			// Counts only onLoginResult lines, so other log lines from the shell do not count.
			n += item.msg.startsWith("onLoginResult") ? 1 : 0;
		}
		return n;
	}

	/** Waits for one more login result and checks that it carries the session the server holds for the user. */
	private void awaitGameLogin(int before, String name) throws Exception {
		await("no login result", () -> logins() > before);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WebView/WebViewActivity");
		String last = logs.get(logs.size() - 1).msg;
		// The token sits between &token= and the next &, so the match has to cover the whole
		// session id.
		assertTrue(last, last.startsWith("onLoginResult") && last.contains("&token=" + server.findUser(name).sessionId + "&"));
		// The count must rise by exactly one, so a duplicated login result fails the check.
		assertEquals(before + 1, logins());
	}

	private void twoUsersOneLoggedIn() throws Exception {
		server.addUser("anna01", ResourceUtil.md5Hex("secret1"));
		server.addUser("bert01", ResourceUtil.md5Hex("secret2"));
		launch();
		// Logs the first user in and waits for the shell's first login result.
		logIn("anna01", "secret1", () -> logins() == 1);
	}

	@Test
	public void wrongPasswordBringsTheLoginFormBack() throws Exception {
		launch();
		UserLoginDialog first = waitFor(UserLoginDialog.class);
		// The wait ends only when a new login dialog instance shows, which means the form came
		// back rather than staying open.
		logIn("nobody1", "wrong12", () -> shown(UserLoginDialog.class) != null && shown(UserLoginDialog.class) != first);
	}

	@Test
	public void switchAccountEndsWithTheGameLoggedInAsTheNewUser() throws Exception {
		twoUsersOneLoggedIn();
		Activity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		view(centre, "btn_switch_user").performClick();
		view(waitFor(CustomAlertDialog.class), "alert_ok").performClick();
		// The change-account click comes while the auto login dialog is up, before the auto login
		// can finish.
		view(waitFor(AutoLoginDialog.class), "change_accout").performClick(); // before the auto login ends
		// The second user's login has to bring the shell to its second login result.
		logIn("bert01", "secret2", () -> logins() == 2);
		awaitGameLogin(1, "bert01");
	}

	@Test
	public void userCentreLogoutAfterPasswordChangeEndsWithTheGameLoggedInAgain() throws Exception {
		twoUsersOneLoggedIn();
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		view(centre, "modify_passwd_bar").performClick();
		Intent change = shadowOf(centre).getNextStartedActivityForResult().intent;
		// Feeds the password change success back to the user centre; the game must then be logged
		// in again as the same user.
		shadowOf(centre).receiveResult(change, ChangePasswordActivity.CHANGE_PWD_SUCCESS, null);
		awaitGameLogin(1, "anna01");
	}

	@Test
	public void secondLaunchInTheSameProcessEndsWithTheGameLoggedIn() throws Exception {
		twoUsersOneLoggedIn();
		FDUser.getInstance().exit();
		await("no exit dialog", () -> showing() instanceof AlertDialog);
		((AlertDialog) showing()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		launch();
		awaitGameLogin(1, "anna01");
		launch();
		awaitGameLogin(2, "anna01");
		// Each relaunch goes through auto login once, which makes two auto login dialogs in total.
		assertEquals(2, opened(AutoLoginDialog.class));
	}

	/** The shell, once its update check is done (so that no answer reaches the next test). */
	private WebViewActivity shell() throws Exception {
		WebViewActivity shell = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		await("no update check", () -> !FDSDK.getInstance().isUpdate);
		return shell;
	}

	private WebView shellWebView() throws Exception {
		return view(shell(), "webView1");
	}

	@Test
	public void alertShowsMessageWindowThatOnlyOkCloses() throws Exception {
		WebView view = shellWebView();
		Answer answer = new Answer();
		// The alert is answered with confirm at once, while the window stays open.
		assertTrue(new HWWebChromeClient().onJsAlert(view, view.getUrl(), "金币不足", answer));
		Dialog window = ShadowDialog.getLatestDialog();
		assertTrue(window instanceof HwMessageWindow && window.isShowing());
		assertEquals("金币不足", ((TextView) window.findViewById(ResourcesUtils.viewId("wd_tv_message_popupwindow_info"))).getText().toString());
		assertEquals("confirm", answer.value);

		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back, pressed and released, leaves the window open.
		assertTrue(window.isShowing());
		window.findViewById(ResourcesUtils.viewId("wd_tv_message_popupwindow_ok")).performClick();
		assertFalse(window.isShowing());
	}

	private AlertDialog confirm(WebView view, Answer answer) {
		new HWWebChromeClient().onJsConfirm(view, view.getUrl(), "确定购买？", answer);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void confirmReportsTheUsersChoice() throws Exception {
		WebView view = shellWebView();
		Answer answer = new Answer();
		AlertDialog dialog = confirm(view, answer);
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		// The positive button confirms.
		assertEquals("confirm", answer.value);
		assertFalse(dialog.isShowing());

		Answer other = new Answer();
		confirm(view, other).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(0);
		// The neutral button cancels.
		assertEquals("cancel", other.value);

		Answer cancelled = new Answer();
		confirm(view, cancelled).cancel();
		idle(0);
		// Cancelling the dialog itself also answers with cancel.
		assertEquals("cancel", cancelled.value);
	}

	@Test
	public void promptReportsWhatTheUserTyped() throws Exception {
		WebView view = shellWebView();
		Answer answer = new Answer();
		new HWWebChromeClient().onJsPrompt(view, view.getUrl(), "请输入昵称", "玩家", answer);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The prompt dialog's view is the input field itself, filled with the default value.
		EditText input = (EditText) shadowOf(dialog).getView();
		assertEquals("玩家", input.getText().toString());
		input.setText("小明");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("confirm:小明", answer.value);

		Answer cancelled = new Answer();
		new HWWebChromeClient().onJsPrompt(view, view.getUrl(), "请输入昵称", "", cancelled);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertEquals("cancel", cancelled.value);

		Answer touchedOutside = new Answer();
		new HWWebChromeClient().onJsPrompt(view, view.getUrl(), "请输入昵称", "", touchedOutside);
		// Cancelling the dialog, as a touch outside would, must also answer with cancel.
		ShadowDialog.getLatestDialog().cancel();
		idle(0);
		assertEquals("cancel", touchedOutside.value);
	}

	@Test
	public void loadingDialogShowsMessageAndCloses() throws Exception {
		WebViewActivity shell = shell();
		// show, setMessage and dismiss are static, so they all act on the one dialog that show
		// opened.
		HwLoadingDialog.show(shell);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		HwLoadingDialog.setMessage("正在进入游戏");
		assertEquals("正在进入游戏", ((TextView) loading.findViewById(ResourcesUtils.viewId("wd_tv_loading"))).getText().toString());
		HwLoadingDialog.dismiss();
		assertFalse(loading.isShowing());
	}
}
