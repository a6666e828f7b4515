package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Splash screen of the aggregator: fills the window with {@link #getBackgroundColor()} and, after
 * {@link #SPLASH_TIME} ms, calls {@link #onSplashStop()}, where the game starts its main activity.
 */
public abstract class SFOnlineSplashActivity extends Activity {
	public static final long SPLASH_TIME = 1000;

	public abstract int getBackgroundColor();

	public abstract void onSplashStop();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View splash = new View(this);
		splash.setBackgroundColor(getBackgroundColor());
		setContentView(splash);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					onSplashStop();
				}
			}
		}, SPLASH_TIME);
	}
}
