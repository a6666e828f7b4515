/*
 * Subclasses passed to FDSDK.setActivityCallback receive each lifecycle step that FDSDK forwards.
 * Because every body here is empty, a step a subclass does not override has no effect.
 */
package com.bridevan.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * An IActivityCallback that does nothing at each step; callers override the steps they need.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onBackPressed() {
	}

	/**
	 * data may be null when the started activity returned no result intent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}
}
