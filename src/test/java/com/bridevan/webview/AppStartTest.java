package com.bridevan.webview;

import static com.belsanex.ganga.account.usercenter.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.belsanex.ganga.account.usercenter.UserLoginDialog;
import com.bridevan.sdk.YJSplashActivity;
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

import stubs.server.FdServer;
import stubs.server.GamePageServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** What the page's script gets back from a web dialog. */
	static class Answer implements JsPromptResult {
		String value;

		public void confirm() { value = "confirm"; }

		public void confirm(String text) { value = "confirm:" + text; }

		public void cancel() { value = "cancel"; }
	}

	/** A fresh install: no stored session and no channel login, so the login dialog opens. */
	@Before
	public void setUp() throws Exception {
		freshStart();
	}

	@Test
	public void splashOpensGameShellWhichStartsSdkAndShowsLogin() throws Exception {
		FdServer.startOnce();
		GamePageServer.startOnce();
		YJSplashActivity splash = Robolectric.buildActivity(YJSplashActivity.class).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		assertNull(shadowOf(splash).peekNextStartedActivity());

		idle(SFOnlineSplashActivity.SPLASH_TIME);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		WebViewActivity shell = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		assertEquals("http://127.0.0.1:18082/index.html", ((WebView) view(shell, "webView1")).getUrl());
		waitFor(UserLoginDialog.class);
	}

	private WebView shellWebView() {
		return view(Robolectric.buildActivity(WebViewActivity.class).setup().get(), "webView1");
	}

	@Test
	public void alertShowsMessageWindowThatOnlyOkCloses() {
		WebView view = shellWebView();
		Answer answer = new Answer();
		assertTrue(new HWWebChromeClient().onJsAlert(view, view.getUrl(), "金币不足", answer));
		Dialog window = ShadowDialog.getLatestDialog();
		assertTrue(window instanceof HwMessageWindow && window.isShowing());
		assertEquals("金币不足", ((TextView) window.findViewById(ResourcesUtils.viewId("wd_tv_message_popupwindow_info"))).getText().toString());
		assertEquals("confirm", answer.value);

		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(window.isShowing());
		window.findViewById(ResourcesUtils.viewId("wd_tv_message_popupwindow_ok")).performClick();
		assertFalse(window.isShowing());
	}

	private AlertDialog confirm(WebView view, Answer answer) {
		new HWWebChromeClient().onJsConfirm(view, view.getUrl(), "确定购买？", answer);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void confirmReportsTheUsersChoice() {
		WebView view = shellWebView();
		Answer answer = new Answer();
		AlertDialog dialog = confirm(view, answer);
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("confirm", answer.value);
		assertFalse(dialog.isShowing());

		Answer other = new Answer();
		confirm(view, other).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertEquals("cancel", other.value);

		Answer cancelled = new Answer();
		confirm(view, cancelled).cancel();
		idle(0);
		assertEquals("cancel", cancelled.value);
	}

	@Test
	public void promptReportsWhatTheUserTyped() {
		WebView view = shellWebView();
		Answer answer = new Answer();
		new HWWebChromeClient().onJsPrompt(view, view.getUrl(), "请输入昵称", "玩家", answer);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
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
	}

	@Test
	public void loadingDialogShowsMessageAndCloses() {
		WebViewActivity shell = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		HwLoadingDialog.show(shell);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		HwLoadingDialog.setMessage("正在进入游戏");
		assertEquals("正在进入游戏", ((TextView) loading.findViewById(ResourcesUtils.viewId("wd_tv_loading"))).getText().toString());
		HwLoadingDialog.dismiss();
		assertFalse(loading.isShowing());
	}
}
