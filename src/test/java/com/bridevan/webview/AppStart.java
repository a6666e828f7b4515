/*
 * Runs one start of the app from end to end and saves pictures of it, to be looked at rather than
 * asserted. start() brings up the three local servers and lets the splash run out its timer. It
 * then follows the intent the splash started into the web shell, waits for the first dialog and
 * prints the game page's address with its HTTP status. screen() lays each window out at display
 * size and writes it as a PNG, drawing the dialog centred over the dimmed activity.
 */
package com.bridevan.webview;

import static com.belsanex.ganga.account.usercenter.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belsanex.cn.ganga.helper.SFOnlineSplashActivity;
import com.bridevan.sdk.YJSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubs.server.AccountServer;
import stubs.server.FdServer;
import stubs.server.GamePageServer;

/**
 * Starts the app under Robolectric (README: mvn -q test -Dtest=AppStart): the stand-in servers on
 * 127.0.0.1, the launcher YJSplashActivity, then the game shell until the login dialog shows over it.
 * Writes a PNG of each screen under target/ and prints the paths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		// The servers must be answering before the splash starts the SDK.
		AccountServer.startOnce();
		FdServer.startOnce();
		GamePageServer.startOnce();

		Activity splash = Robolectric.buildActivity(YJSplashActivity.class).setup().get();
		screen("1-splash", splash, null);
		// Idling past the splash time lets the splash start its next activity.
		idle(SFOnlineSplashActivity.SPLASH_TIME);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("splash finished: " + splash.isFinishing() + ", next: " + next.getComponent().getClassName());

		WebViewActivity shell = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		await("no dialog showed", () -> showing() != null);
		Dialog login = showing();
		System.out.println("dialog: " + login.getClass().getName());
		String page = ((com.tencent.smtt.sdk.WebView) view(shell, "webView1")).getUrl();
		// Opening a real connection shows whether the page the shell loaded actually answers.
		System.out.println("game page: " + page + " (HTTP " + ((HttpURLConnection) new URL(page).openConnection()).getResponseCode() + ")");
		screen("2-game-shell-login", shell, login);
	}

	/** Draws the activity's window, and the dialog's centred over it, into target/screen-NAME.png. */
	static void screen(String name, Activity activity, Dialog dialog) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// EXACTLY makes the activity fill the screen, while the dialog gets AT_MOST so it keeps
		// its own size and is centred.
		draw(root, canvas, w, h, View.MeasureSpec.EXACTLY);
		if (dialog != null) {
			// A half-transparent black layer dims the activity under the dialog.
			canvas.drawARGB(0x80, 0, 0, 0);
			draw(dialog.getWindow().getDecorView(), canvas, w, h, View.MeasureSpec.AT_MOST);
		}
		// The absolute path is what gets printed, so it can be opened from anywhere.
		File file = new File("target", "screen-" + name + ".png").getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}

	private static void draw(View view, Canvas canvas, int w, int h, int mode) {
		view.measure(View.MeasureSpec.makeMeasureSpec(w, mode), View.MeasureSpec.makeMeasureSpec(h, mode));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		canvas.save();
		// Centres the measured view; at the configured 800dp mdpi width a 500-pixel view starts at
		// x = (800 - 500) / 2 = 150.
		canvas.translate((w - view.getMeasuredWidth()) / 2f, (h - view.getMeasuredHeight()) / 2f);
		view.draw(canvas);
		canvas.restore();
	}
}
