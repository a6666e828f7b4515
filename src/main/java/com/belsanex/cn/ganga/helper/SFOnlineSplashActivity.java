package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Splash screen of the aggregator: the app's name on {@link #getBackgroundColor()}; after
 * {@link #SPLASH_TIME} ms, calls {@link #onSplashStop()}, where the game starts its main activity.
 */
public abstract class SFOnlineSplashActivity extends Activity {
	public static final long SPLASH_TIME = 1000;

	public abstract int getBackgroundColor();

	public abstract void onSplashStop();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView splash = new TextView(this);
		splash.setBackgroundColor(getBackgroundColor());
		splash.setGravity(Gravity.CENTER);
		splash.setTextSize(32);
		splash.setTextColor(Color.GRAY);
		splash.setText(getApplicationInfo().loadLabel(getPackageManager()));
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
