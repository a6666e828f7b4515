/*
 * Tracks which SDK calls, result callbacks and lifecycle hooks a host app has reported, and checks
 * the app's manifest against required activities and permissions. Each report goes through
 * setApiList, which records a name once, with its first timestamp, in apiList and apiTimeList.
 * Names saved in earlier runs live in apiOldList, loaded from the "AllApiStatus" preferences when
 * onResume is first reported. They are written back on every pause through the callback the
 * constructor installs. checkApiList turns both lists into a name-to-"0"/"1" map, checkApiTime
 * compares init with onStart and onResume times, and problems are logged and sometimes shown in a
 * delayed alert.
 */
package com.bridevan.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bridevan.sdk.ActivityCallbackAdapter;
import com.bridevan.sdk.Constants;
import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.impl.FDSDKDefaultSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class FDCheckUtils {
	/**
	 * Names reported in this process, each at most once. Copy-on-write lists let the background
	 * save threads iterate while callers keep adding names, without a
	 * ConcurrentModificationException.
	 */
	public List<String> apiList = new CopyOnWriteArrayList<String>();
	/**
	 * Names restored from the "apiStatus" preference; a name here counts as already called, just
	 * like one in apiList.
	 */
	private List<String> apiOldList = new CopyOnWriteArrayList<String>();
	private static FDCheckUtils instance = null;
	/** 接口调用时间记录 **/
	public Map<String, Long> apiTimeList = new HashMap<String, Long>();

	public FDCheckUtils() {
		// Registering in the constructor means the first getInstance call installs the pause hook,
		// and each later pause persists the merged lists.
		FDSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

			@Override
			public void onPause() {

				super.onPause();
				saveApiStatus();
			}
		});
	}

	/**
	 * 显示提示框
	 * 
	 * @param title
	 * @param message
	 * @param time
	 */
	private void displayDialog(final String title, final String message,
			final int time) {
		// new Handler() binds to the calling thread's Looper, so displayDialog must run on a
		// thread that has one; time is the delay in milliseconds.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				FDAlertDialog.apiError(title, message);
			}
		}, time);
	}

	/**
	 * the date of now
	 * 
	 * @return
	 */
	private Long getCurrentDate() {
		return System.currentTimeMillis();
	}

	/**
	 * Lazy singleton with no locking; the first call constructs the instance and so registers the
	 * pause callback.
	 */
	public static FDCheckUtils getInstance() {
		if (instance == null) {
			instance = new FDCheckUtils();
		}
		return instance;
	}

	/**
	 * 检查launchModel：是否为singleTask
	 */
	private boolean isLaunchModel_singleTask(Activity activity)
	{

		try {
			FDSDK.eLog("LaunchModel Check", ">>>>>>>>>Checking launchModel start>>>>>>>>");
			String pkgName= FDSDK.getInstance().getApplication().getPackageName();
			PackageManager pm= FDSDK.getInstance().getApplication().getPackageManager();
			PackageInfo packageInfo=pm.getPackageInfo(pkgName,PackageManager.GET_ACTIVITIES);
			ActivityInfo[] activityInfos= packageInfo.activities;
			ActivityInfo currentActivity = null;

			// Matches the activity's fully qualified class name against the manifest entries; true
			// only for a match whose launchMode is singleTask, and any exception yields false.
			for(ActivityInfo act : activityInfos) {
				if(act.name.equals(activity.getClass().getName())) {
					currentActivity = act;
					break;
				}
			}
			if(currentActivity!=null&&currentActivity.launchMode==ActivityInfo.LAUNCH_SINGLE_TASK)
			{

				FDSDK.eLog("LaunchModel Check", "<<<<<<<Checking launchModel end<<<<<<<");
				return true;
			}
			else{
				FDSDK.eLog("FDCheckUtils_LaunchMode","非singleTask！请正确配置");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		FDSDK.eLog("LaunchModel Check", "<<<<<<<Checking launchModel end<<<<<<<");

		return false;
	}
	/**
	 * 	是否为main activity
	 * @return true 是 false 否
     */
	private boolean isMainActivity(Activity activity)
	{
		String action = activity.getIntent().getAction();
		Set<String> set = activity.getIntent().getCategories();
		boolean flag = false;
		FDSDK.eLog("Launch activity Check", ">>>>>>>>>Checking launch activity start>>>>>>>>");
		// True only when the intent that started the activity carries ACTION_MAIN and
		// CATEGORY_LAUNCHER, as when it is opened from the launcher icon.
		if (action != null && set != null && set.size() != 0 && action.equals(Intent.ACTION_MAIN) && set.contains(Intent.CATEGORY_LAUNCHER))
		{
			flag = true;
			FDSDK.eLog("Launch activity Check", "<<<<<<<Checking launch activity end<<<<<<<");

		}

		else
		{
			FDSDK.eLog(activity.getClass() + "判断", activity.getClass() + "不是 launch activity");
			FDSDK.eLog("Launch activity Check", "<<<<<<<Checking launch activity end<<<<<<<");

		}
		return flag;
	}

	/**
	 * Read api status from SharedPreferences
	 */
	private void readApiStatus() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the calling thread; a stored "init,login" becomes ["init","login"],
				// appended to apiOldList.
				SharedPreferences sp = FDSDK.getInstance().getApplication().getSharedPreferences("AllApiStatus", Context.MODE_PRIVATE);
				String s = sp.getString("apiStatus", null);
				if (s != null) {
					List<String> loadlist = Arrays.asList(s.split(","));
					apiOldList.addAll(loadlist);
				}
			}
		}).start();
	}

	/**
	 * Save api status to SharedPreferences
	 */
	private void saveApiStatus() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences sp = FDSDK.getInstance().getApplication().getSharedPreferences("AllApiStatus", Context.MODE_PRIVATE);
				// Drops old names that were reported again, so each name appears once with this
				// process's names first. apiList [init, onResume] and apiOldList [init, exit] give
				// "init,onResume,exit".
				for (String str : apiList) {
					if (apiOldList.contains(str)) {
						apiOldList.remove(str);
					}
				}
				List<String> tempList = new ArrayList<String>();
				tempList.addAll(apiList);
				tempList.addAll(apiOldList);
				StringBuilder sb = new StringBuilder();
				Iterator<String> it = tempList.iterator();
				while (it.hasNext()) {
					sb.append(it.next() + ",");
				}
				String s = sb.toString();

				// Strips the comma appended after the last name.
				String content = s.substring(0, s.length() - 1);
				Editor e = sp.edit();
				e.putString("apiStatus", content);
				e.commit();
			}
		}).start();
	}

	/**
	 * Update api status to SharedPreferences
	 */
	private void saveApiStatus(final String api) {
		// Works on the stored string, not the in-memory lists. "init,login" plus onExitResult
		// becomes "init,login,onExitResult", and an empty value becomes just the name.
		if (TextUtils.isEmpty(api))
			return;
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences sp = FDSDK.getInstance().getApplication().getSharedPreferences("AllApiStatus", Context.MODE_PRIVATE);
				String content = sp.getString("apiStatus", null);
				// Skips the write when the stored text already contains api anywhere in it.
				if (TextUtils.isEmpty(content) || !content.contains(api)) {
					if (TextUtils.isEmpty(content)) {
						content = api;
					} else if (content.endsWith(",")) {
						content += api;
					} else {
						content += "," + api;
					}
					Editor e = sp.edit();
					e.putString("apiStatus", content);
					e.commit();
				}
			}
		}).start();
	}


	/**
	 * 渠道号为59或0，或开启了检查时返回true
	 */
	public static boolean showApiCheckDialog()
	{
		// Channel 59 or 0 always enables the dialog; any other channel only when getFDCheck is
		// nonzero.
		int currChannel = FDSDK.getInstance().getCurrChannel();
		int fdCheck = FDSDK.getInstance().getFDCheck();
		if(currChannel == 59){
			return true;
		}
		if (currChannel == 0
				|| fdCheck != 0)
		{
			return true;
		}
		return false;
	}


	/**
	 * 检查Activitys是否配置正确
	 * @return true:全部正确 false:有一个以上activity没配置
     */
	public boolean checkActivitys() {
		try {
			String pkgName = FDSDK.getInstance().getApplication().getPackageName();
			PackageManager pm = FDSDK.getInstance().getApplication().getPackageManager();
			PackageInfo packageInfo=pm.getPackageInfo(pkgName,PackageManager.GET_ACTIVITIES);
			ActivityInfo[] activityInfos = packageInfo.activities;
			List<String> list = new ArrayList<String>();
			// Collects every declared activity name, then logs each missing Constants.FD_ACTIVITYS
			// entry instead of stopping at the first; a failed package lookup also returns false.
			for (ActivityInfo info : activityInfos) {
				list.add(info.name);
			}
			FDSDK.eLog("Acitivtys Check ", ">>>>>>>>Checking Acitivtys config start>>>>>>>>");
			boolean flag = true;
			for (String str : Constants.FD_ACTIVITYS) {
				if (!list.contains(str)) {
					FDSDK.eLog("Acitivtys Check ", "\"" + str + "\"isn't configed, it must be configed");
					flag = false;
				}
			}
			FDSDK.eLog("Acitivtys Check ", "<<<<<<<Check Acitivtys config end<<<<<<<<");
			return flag;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
	//核对api接口是否调用完整 true：正确接入许可证；false：提示异常
	public boolean checkApiList() {
		Map<String, String> map = new HashMap<String, String>();
		boolean flag = true;

		// A name seen in either list maps to "1", otherwise "0"; a missing SDK call also makes the
		// result false.
		String[] sdkCalls = new String[] { "init", "login", "logout", "submitExtraData", "exit" };
		for(String str:sdkCalls) {
			if(!apiList.contains(str)&&!apiOldList.contains(str)) {
				FDSDK.eLog("接口检查", str+ "接口还没调用,请检查是否正确接入！");
				map.put(str, "0");
				flag = false;
			} else {
				map.put(str, "1");
			}
		}
		// A missing callback is logged and marked "0" but does not change the returned value.
		String[] callbacks = new String[] {"onInitResult" , "onAuthResult", "onLogout" , "onExitResult", "onPayResult"  };
		for(String str:callbacks) {
			if(!apiList.contains(str)&&!apiOldList.contains(str)) {
				FDSDK.eLog("接口检查", str+ "接口还没调用,请检查是否正确接入！");
				map.put(str, "0");
			} else {
				map.put(str, "1");
			}
		}
		String[] lifecycleCalls = new String[] { "onCreate", "onStart","onResume" , "onPause" , "onStop" , "onRestart"  , "onNewIntent" , "onBackPressed" , "onActivityResult" ,"onConfigurationChanged"};
		for(String str:lifecycleCalls) {
			if(!apiList.contains(str)&&!apiOldList.contains(str)) {
				// onConfigurationChanged and onBackPressed count as "1" even when never reported,
				// with no log and no failure.
				if(str.equals("onConfigurationChanged"))
				{
					map.put(str, "1");
				}
				else if(str.equals("onBackPressed")){
					map.put(str, "1");
				}
				else{
					FDSDK.eLog("接口检查", str+ "接口还没调用,请检查是否正确接入！");
					map.put(str, "0");
					flag = false;
				}

			} else {
				map.put(str, "1");
			}
		}
		// Persists the merged list before the map is handed on.
		saveApiStatus();

		FDSDKDefaultSDK.getInstance().checkAllApi(map);
		//onDestory 不检查
		return flag;
	}

	/**
	 *  检查sdk的生命周期方法调用顺序 init && onCreate -- onStart -- onResume
	 */
	public void checkApiTime() {

		// Called on the first onResume report. With init at 1000 ms and onStart at 900 ms, the
		// first message shows; only the first problem found is reported, and onStart or onResume
		// is compared only if it was recorded.
		if(apiTimeList.containsKey("init")) {
			Long initDate = apiTimeList.get("init");
			if(apiTimeList.containsKey("onStart")) {
				Long startDate = apiTimeList.get("onStart");
				if(initDate > startDate) {
					FDSDK.eLog("FDSDK_init", "sdk的init、onCreate接口不能迟于onStart");
					displayDialog("生命周期提示", "生命周期接入不正确：sdk的init、onCreate接口不能迟于onStart", 1500);
					return;
				}
			}
			if(apiTimeList.containsKey("onResume")) {
				Long resumeDate = apiTimeList.get("onResume");
				if(initDate > resumeDate) {
					FDSDK.eLog("FDSDK_init", "sdk的init、onCreate接口不能迟于onResume");
					displayDialog("生命周期提示", "生命周期接入不正确：sdk的init、onCreate接口不能迟于onResume", 1500);
					return;
				}
			}
			Log.d("FDSDK_init", "初始化的时间点正确！");
		} else {
			// No init timestamp by the time onResume arrives is reported as a wrong order.
			FDSDK.eLog("FDSDK_init", "onResume结束，但没执行sdk的init、onCreate！");
			displayDialog("生命周期提示", "生命周期接入不正确：onResume在sdk的init、onCreate之前执行", 1500);
		}
	}
	/**
	 * check 当前入口activity是否为launch singleTask模式
	 * @param activity 游戏activity
     */
	public void  checkGameActivity(Activity activity) {
		// Both checks run before the test, so each writes its log; the dialog shows if either
		// fails.
		boolean isMain = isMainActivity(activity);
		boolean isSingleTask = isLaunchModel_singleTask(activity);
		if (!isMain || !isSingleTask) {
			FDSDK.eLog("launch Activity检查", activity.getClass().getName() + "该Activity没按文档设置");
			displayDialog("launch Activity检查", activity.getClass().getName()
					+ "该Activity没按文档设置", 1500);
		}
	}
	/**
	 * 检查权限是否配置正确
	 * @return true:全部正确 false:有一个以上权限没配置
	 */
	public boolean checkPermission() {
		try {
			String packageName = FDSDK.getInstance().getApplication().getPackageName();
			PackageManager pm= FDSDK.getInstance().getApplication().getPackageManager();
			PackageInfo pack= pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			// Logs each entry of Constants.FD_PERMISSIONS absent from the requested permissions;
			// false if any is missing or the package lookup fails.
			String[] list= pack.requestedPermissions;
			FDSDK.eLog("Permissions Check", ">>>>>>>>>Checking Permission start>>>>>>>>");
			List<String> databaseList = Arrays.asList(list);
			boolean flag = true;
			for(String per :Constants.FD_PERMISSIONS)
			{
				if(!databaseList.contains(per))
				{
					FDSDK.eLog("Check Permissions ", "\""+per+"\" isn't configed!");
					flag = false;
				}
			}
			FDSDK.eLog("Permissions Check ", "<<<<<<<<Check  Permission end<<<<<<<<");
			return flag;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
	//核对接口是否调用完整
	public void setApiList(String api) {
		// Names already in either list are ignored, so the timestamp is the first call and
		// onResume triggers its checks once per process.
		if (!apiList.contains(api) && !apiOldList.contains(api)) {
			// 此为简单的节俭做法隐射接口调用情况
			apiList.add(api);
			apiTimeList.put(api, getCurrentDate());

			// checkApiTime runs before readApiStatus, so it sees only this process's timestamps;
			// loading old names then proceeds on its own thread.
			if(api.equals("onResume")) {
				checkApiTime();
				readApiStatus();
			}

			// The exit result is saved at once rather than waiting for the next pause.
			if("onExitResult".equals(api))
			{
				saveApiStatus(api);
			}
		}

	}
	

}
