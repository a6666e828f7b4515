package com.bridevan.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.InitResult;
import com.bridevan.sdk.PayResult;
import com.bridevan.sdk.plugin.FDUser;
import com.bridevan.webview.utils.LogUtils;
import com.bridevan.webview.utils.ResourcesUtils;
import com.bridevan.webview.view.HWWebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * The game shell: shows the game's page (setting GAME_PAGE_URL) in an X5 web view, starts the FD SDK
 * on itself, asks for the login once the first init result arrives (the updater's end and the
 * channel's init both report one), and again after a logout or a failed login (code 5), and hands its
 * lifecycle to the SDK.
 */
public class WebViewActivity extends Activity implements FDSDK.SDKListener {
	private static final String TAG = "WebViewActivity";
	WebView mWebView;
	private boolean loginAsked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourcesUtils.init(this);
		setContentView(ResourcesUtils.layoutId("activity_webview"));
		mWebView = (WebView) findViewById(ResourcesUtils.viewId("webView1"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new HWWebChromeClient());
		FDSDK.getInstance().init(this, this);
		FDSDK.getInstance().onCreate();
		String url = FDSDK.getInstance().getURL("GAME_PAGE_URL");
		LogUtils.i(TAG, "game page: " + url);
		mWebView.loadUrl(url);
	}

	@Override
	public void onResult(int code, String msg) {
		LogUtils.i(TAG, "onResult " + code + " " + msg);
		if (code == 5) {
			FDUser.getInstance().login();
		}
	}

	@Override
	public void onInitResult(InitResult result) {
		LogUtils.i(TAG, "onInitResult, switch account: " + result.isSupportSwitchAccount());
		if (!loginAsked) {
			loginAsked = true;
			FDUser.getInstance().login();
		}
	}

	@Override
	public void onLoginResult(String result) {
		LogUtils.i(TAG, "onLoginResult " + result);
	}

	@Override
	public void onLogout() {
		LogUtils.i(TAG, "onLogout");
		FDUser.getInstance().login();
	}

	@Override
	public void onPayResult(PayResult result) {
		LogUtils.i(TAG, "onPayResult " + result);
	}

	@Override
	public void onExitResult() {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FDSDK.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		FDSDK.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FDSDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		FDSDK.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FDSDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		FDSDK.getInstance().onDestroy();
		mWebView.destroy();
		super.onDestroy();
	}

	/** Back asks the SDK's exit; the exit result closes the shell. */
	@Override
	public void onBackPressed() {
		FDSDK.getInstance().onBackPressed();
		FDUser.getInstance().exit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FDSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FDSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		FDSDK.getInstance().onConfigurationChanged(newConfig);
	}
}
