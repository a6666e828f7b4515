package com.bridevan.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle as FDSDK hands it on to every callback set with
 * FDSDK.setActivityCallback.
 */
public interface IActivityCallback {

	void onCreate();

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onBackPressed();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);

	void onConfigurationChanged(Configuration newConfig);
}
