/*
 * Channel splash screen with a white background. When the splash ends, it loads WebViewActivity by
 * class name, starts it and finishes itself.
 */
package com.bridevan.sdk;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.belsanex.cn.ganga.helper.SFOnlineSplashActivity;

public class YJSplashActivity extends SFOnlineSplashActivity {
	
	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public void onSplashStop() {
		  try {
		        Log.d("YJSDK","闪屏进入游戏");
		        // If the class cannot be loaded, the exception is only printed and the splash is
		        // not finished.
		        Class clazz = Class.forName("com.bridevan.webview.WebViewActivity"); // 反射的方式拿到游戏的主Activity.class
		        Log.i("YJSDK", "class name:" + clazz.getName());
		        final Intent intent = new Intent(this, clazz);
		        startActivity(intent);
		        finish();
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
	}

}
