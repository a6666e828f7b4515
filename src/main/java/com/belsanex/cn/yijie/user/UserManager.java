/*
 * Declares the user-centre calls the aggregator glue drives. SFOnlineHelper.onCreate calls init
 * with the CP_ID and APP_KEY settings and then setYijieUserListener, so login and logout results
 * have a receiver before any login starts. The pause, resume, stop and destroy calls follow the
 * host activity's lifecycle.
 */
package com.belsanex.cn.yijie.user;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFExpandListener;

import java.util.Map;

/**
 * The user centre's calls as the aggregator makes them; SFUserCenter implements it.
 */
public interface UserManager {

	void init(Activity act, String cpid, String appkey);

	void setYijieUserListener(Activity context, YijieUserListener listener);

	void login(Activity cxt, Object data);

	void logout(Activity cxt, Object data);

	void enterUserPlatform(Activity context);

	void hideFloatView(Activity cxt);

	void exit(Activity context);

	void onPause(Activity context);

	void onResume(Activity context);

	void onStop(Activity context);

	void onDestroy(Activity context);

	void realNameRegister(Activity cxt);

	void antiAddictionQuery(Activity cxt, SFExpandListener listener);

	boolean isFloatOpen();

	void setSwitchAccountFlag(boolean switchAccountFlag);

	void setSkinIndex(int skinIndex);

	boolean isLogined(Activity context);

	void showFloatView(Activity cxt, int mode);

	void setShowBuoyFlag(boolean showBuoyFlag);

	String getUserId(Activity context);

	void swichAccount(Activity context);

	void addConsumerHotline(String consumerHotline);

	void addConsumerQQ(String consumerQQ);

	/**
	 * SFOnlineHelper.setRoleData passes a map with the keys roleId, roleName, roleLevel, zoneId
	 * and zoneName.
	 */
	void submitLoginGameRole(Activity context, Map map);

	/**
	 * SFOnlineHelper.setData passes a map with a single entry: the event key and its JSON.
	 */
	void extendFunction(Activity context, Map map);
}
