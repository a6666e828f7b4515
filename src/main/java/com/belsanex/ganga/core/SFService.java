/*
 * Runs as a bound service that owns the floating menu. onCreate builds the hotspot window from the
 * window manager, and onBind lazily creates one FloatingViewController, keeps it in a static field
 * and returns it as the binder on each bind. onDestroy hides that controller and clears it. isSelf
 * reports whether an activity of this app is in the foreground, but treats any activity whose
 * class name matches the byte table as not in the foreground.
 */
package com.belsanex.ganga.core;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.WindowManager;

import com.belsanex.ganga.account.usercenter.BuoyWindow;
import com.belsanex.ganga.account.usercenter.FloatingHandler;
import com.belsanex.ganga.account.usercenter.FloatingViewController;

import java.util.List;

public class SFService extends Service {

	public static final int HANDLE_CHECK_ACTIVITY = 0;

	private ActivityManager mActivityManager;
	/**
	 * Static, so the controller outlives a single service instance and is shared by every bind;
	 * onBind creates it and onDestroy clears it.
	 */
	public static FloatingViewController mFloatingViewController;
	public static BuoyWindow mHotspot;
	public Handler mHandler = new FloatingHandler(this);
	public static final int TASK_CODE_SHOW_FLOATING_MENU = 101110001;
	public static final int TASK_CODE_DISMISS_FLOATING_MENU = 101110002;
	public boolean isShow = false;//标识悬浮窗图标是否已经显示

	/**
	 * Fully qualified activity class names stored as bytes; isSelf turns each row into a String
	 * with the platform default charset and compares it with the top activity's class name.
	 */
	public static final byte[][] USER_CENTER_ACTIVITY = { 
		{
		99, 111, 109, 46, 115, 110, 111, 119, 102, 105, 115, 104, 46, 103,
		97, 110, 103, 97, 46, 117, 115, 101, 114, 99, 101, 110, 116, 101,
		114, 46, 97, 99, 116, 105, 118, 105, 116, 121, 46, 85, 115, 101,
		114, 67, 101, 110, 116, 101, 114, 65, 99, 116, 105, 118, 105, 116,
		121},
		{
		99, 111, 109, 46, 115, 110, 111, 119, 102, 105, 115, 104, 46, 103,
		97, 110, 103, 97, 46, 117, 115, 101, 114, 99, 101, 110, 116, 101,
		114, 46, 97, 99, 116, 105, 118, 105, 116, 121, 46, 85, 115, 101,
		114, 68, 101, 116, 97, 105, 108, 115, 65, 99, 116, 105, 118, 105,
		116, 121},
		{
		99, 111, 109, 46, 115, 110, 111, 119, 102, 105, 115, 104, 46, 103,
		97, 110, 103, 97, 46, 117, 115, 101, 114, 99, 101, 110, 116, 101,
		114, 46, 97, 99, 116, 105, 118, 105, 116, 121, 46, 65, 99, 99, 111,
		117, 110, 116, 66, 105, 110, 100, 105, 110, 103, 65, 99, 116, 105,
		118, 105, 116, 121},
		{
		99, 111, 109, 46, 115, 110, 111, 119, 102, 105, 115, 104, 46, 103,
		97, 110, 103, 97, 46, 117, 115, 101, 114, 99, 101, 110, 116, 101,
		114, 46, 97, 99, 116, 105, 118, 105, 116, 121, 46, 67, 104, 97,
		110, 103, 101, 80, 97, 115, 115, 119, 111, 114, 100, 65, 99, 116,
		105, 118, 105, 116, 121},
		{
		99, 111, 109, 46, 115, 110, 111, 119, 102, 105, 115, 104, 46, 103,
		97, 110, 103, 97, 46, 117, 115, 101, 114, 99, 101, 110, 116, 101,
		114, 46, 97, 99, 116, 105, 118, 105, 116, 121, 46, 67, 117, 115,
		116, 111, 109, 101, 114, 83, 101, 114, 118, 105, 99, 101, 65, 99,
		116, 105, 118, 105, 116, 121},
		};

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Built again on each service creation and stored in the static field, replacing any
		// earlier window reference.
		mHotspot = BuoyWindow.create((WindowManager) getSystemService(WINDOW_SERVICE), this);
	}
	
	@Override
	public void onDestroy() {
		if(mFloatingViewController != null){
			try {
				mFloatingViewController.hide();
				
				// The field is cleared only after hide returns; if hide throws RemoteException the
				// reference stays and the next onBind reuses it.
				mFloatingViewController = null;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Double-checked creation: the unlocked test skips the lock once a controller exists, and
		// the second test under the lock stops two racing binds from each creating a controller.
		if (mFloatingViewController == null) {
			synchronized (SFService.this) {
				if (mFloatingViewController == null) {
					mFloatingViewController = new FloatingViewController(SFService.this);
				}
			}
		}
		return mFloatingViewController;
	}

	/**
	 * 判断当前进程是否在前台运行
	 * 
	 * @return 当前进程在前台运行返回true，否则返回false
	 */
	@SuppressWarnings("deprecation")
	public boolean isSelf() {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		}
		List<ActivityManager.RunningTaskInfo> task = mActivityManager.getRunningTasks(1);
		boolean isSelf = false;
		if (null != task && task.size() > 0) {
			// Compares package names only, so any activity of this app on top counts; if another
			// app is in front the result is false.
			isSelf = getBaseContext().getPackageName().equals(task.get(0).topActivity.getPackageName());
		}
		// 若位于用户中心，则隐藏浮标
		if (isSelf) {
			// The loop stops at the first match. Here task is known to be non-null and non-empty,
			// because isSelf can only be true after the size check above.
			for (int i = 0; i < USER_CENTER_ACTIVITY.length; i++) {
				if (task.get(0).topActivity.getClassName().equals(new String(USER_CENTER_ACTIVITY[i]))) {
					isSelf = false;
					break;
				}
			}
		}
		return isSelf;
	}
}
