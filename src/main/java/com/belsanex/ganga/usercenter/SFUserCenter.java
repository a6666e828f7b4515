/*
 * Implements the user-manager interface as a process-wide singleton that connects the game to the
 * account dialogs and the floating menu. init must run first: it stores the application context,
 * binds SFService, creates the listener list and maps the configured channel id to a login type in
 * UserInfo. Later calls branch on that login type, sending type 8 (and, for login, type 7) to
 * ThirdUserCenter and the rest to local dialogs or to the remote service held in mSFService.
 * showFloatView checks overlay permission before asking the service to show, and gameOver tears
 * the binding down.
 */
package com.belsanex.ganga.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.belsanex.cn.ganga.helper.SFExpandListener;
import com.belsanex.cn.third.user.ThirdUserCenter;
import com.belsanex.cn.yijie.user.UserManager;
import com.belsanex.cn.yijie.user.YijieUserListener;
import com.belsanex.ganga.core.SFService;
import com.belsanex.ganga.usercenter.activity.CustomerServiceActivity;
import com.belsanex.ganga.usercenter.activity.UserCenterActivity;
import com.belsanex.ganga.usercenter.info.UserInfo;
import com.belsanex.ganga.account.usercenter.AntiAddictionQuery;
import com.belsanex.ganga.account.usercenter.AutoLoginDialog;
import com.belsanex.ganga.account.usercenter.ColorOsPermission;
import com.belsanex.ganga.account.usercenter.CryptoConfig;
import com.belsanex.ganga.account.usercenter.EmuiPermission;
import com.belsanex.ganga.account.usercenter.FloatViewCallback;
import com.belsanex.ganga.account.usercenter.HuaweiPermission;
import com.belsanex.ganga.account.usercenter.UserLoginDialog;
import com.belsanex.ganga.account.usercenter.LogoutCallback;
import com.belsanex.ganga.account.usercenter.LogoutDialog;
import com.belsanex.ganga.account.usercenter.Logger;
import com.belsanex.ganga.account.usercenter.RealNameRegisterDialog;
import com.belsanex.ganga.account.usercenter.RemoteFloatService;
import com.belsanex.ganga.account.usercenter.RequestCallback;
import com.belsanex.ganga.account.usercenter.ResourceUtil;
import com.belsanex.ganga.account.usercenter.SdkConfigurator;
import com.belsanex.ganga.account.usercenter.SFServiceConnection;
import com.belsanex.ganga.account.usercenter.UserCenterStarter;
import com.belsanex.ganga.account.usercenter.UserInfoStore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SFUserCenter implements UserManager {

	private static final String TAG = "yijieuser";

	/**
	 * Lazily created by instance(); the constructor is private, so this is the only object of the
	 * class.
	 */
	private static SFUserCenter instance;
	// userInfo keys
	public static String USER_ID = "userid";
	public static String USER_NAME = "username";
	public static String SESSION_ID = "sessionid";
	public static String EXTEND = "extend";

	/**
	 * Channel ids stored as bytes; init converts each with new String and compares it with the
	 * configured channel id.
	 */
	private static final byte[] LieBaoCustomChannelID = {
	123, 67, 49, 56, 55, 48, 56, 69, 52, 45, 48, 70, 67, 51, 50, 70, 53,
	52, 125};

	private static final byte[] MiGuCustomChannelID = {
	123, 49, 67, 51, 54, 51, 55, 50, 50, 45, 70, 69, 67, 57, 48, 48, 50,
	50, 125};

	private static final byte[] HaoshijieCustomChannelID = {
	123, 54, 52, 65, 48, 49, 53, 56, 66, 45, 67, 68, 48, 56, 50, 67, 57,
	56, 125};

	private static final byte[] FeixiangtianCustomChannelID = {
	123, 54, 68, 48, 68, 55, 49, 53, 51, 45, 69, 68, 49, 65, 56, 65, 49,
	70, 125};

	private static final byte[] LaoyuegouCustomChannelID = {
	123, 51, 53, 65, 54, 52, 54, 50, 70, 45, 54, 67, 57, 53, 55, 51, 53,
	49, 125};

	private static final byte[] FeixiangtiannewCustomChannelID = {
	123, 53, 48, 69, 49, 51, 67, 51, 49, 45, 48, 66, 65, 50, 68, 65, 56,
	53, 125};

	private static final byte[] Sdk84joyCustomChannelID = {
	123, 53, 66, 50, 52, 69, 49, 67, 67, 45, 49, 48, 50, 48, 54, 68, 51,
	65, 125};

	private static final byte[] WufuCustomChannelID = {
	123, 50, 48, 70, 68, 49, 57, 69, 55, 45, 55, 51, 56, 51, 56, 68, 50,
	49, 125};

	private static final byte[] haoyouCustomChannelID = {
	123, 57, 55, 70, 56, 66, 70, 54, 69, 45, 67, 49, 70, 54, 67, 66, 65,
	69, 125};



	private Context mApplictionContext;
	/**
	 * Remote handle to the floating-menu service. It is null before it is assigned and after
	 * gameOver, and every use here checks for null and only logs in that case.
	 */
	public RemoteFloatService mSFService;
	private ServiceConnection mSFServiceConnection = new SFServiceConnection(this);
	private YijieUserListener mYijieUserListener;

	/**
	 * Created only in init, so init must run before listeners are added or removed.
	 */
	private List mUserStateChangeListeners;

	private SFUserCenter() {

	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized SFUserCenter instance() {
		if (instance == null) {
			instance = new SFUserCenter();
		}
		return instance;
	}

	private void bindSFService() {
		Intent mIntent = new Intent(mApplictionContext, SFService.class);
		// BIND_AUTO_CREATE starts SFService if it is not running; the connection callback arrives
		// later, not within this call.
		mApplictionContext.bindService(mIntent, mSFServiceConnection, Context.BIND_AUTO_CREATE);
	}

	public void addUserStateChangeListner(RequestCallback userStateChangeListener) {
		mUserStateChangeListeners.add(userStateChangeListener);
	}

	public void removeUserStateChangeListener(RequestCallback userStateChangeListener) {
		mUserStateChangeListeners.remove(userStateChangeListener);
	}

	/**
	 * 用于查看用户信息的跳转
	 */
	public void viewUserInfo(Context context) {
		// FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context such as the
		// application context.
		Intent intent = new Intent(context, UserCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 用于客服中心的跳转
	 */
	public void userService(Context context) {
		Intent intent = new Intent(context, CustomerServiceActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 游戏结束时，如果不在退出程序里面调用用户中心退出方法，请在主界面销毁的时候调用该方法
	 *
	 */
	public void gameOver() {
		// The guard makes a second call a no-op, because the context is nulled below. This avoids
		// unbinding the same connection twice, which the platform rejects with
		// IllegalArgumentException.
		if (mApplictionContext != null) {
			Intent mIntent = new Intent(mApplictionContext, SFService.class);
			mApplictionContext.stopService(mIntent);
			mApplictionContext.unbindService(mSFServiceConnection);
			mApplictionContext = null;
			mSFService = null;
		}
	}

	/**
	 * State is written through instance(), so it lands on the singleton. Order matters: the
	 * channel checks need CryptoConfig.init to have run. The first matching channel id wins, two
	 * ids share type 4, and an id with no match leaves the login type as it was.
	 */
	@Override
	public void init(final Activity act, String cpid, String appkey) {
		this.instance().mApplictionContext = act.getApplicationContext();
		this.instance().bindSFService();
		this.instance().mUserStateChangeListeners = new ArrayList();
		SdkConfigurator.configure(act);
		CryptoConfig.init(act, cpid, appkey);
		UserInfoStore.loadUserInfo(act);
		 Logger.log("channelId = " + CryptoConfig.getChannelId(act));
		 if (CryptoConfig.getChannelId(act).equals(new String(LieBaoCustomChannelID))) {
		 UserInfo.setLoginType(1);
		 } else if (CryptoConfig.getChannelId(act).equals(new String(MiGuCustomChannelID))) {
		 UserInfo.setLoginType(2);
		 } else if (CryptoConfig.getChannelId(act).equals(new String(HaoshijieCustomChannelID))) {
		 UserInfo.setLoginType(3);
		 } else if (CryptoConfig.getChannelId(act).equals(new String(FeixiangtianCustomChannelID)) || CryptoConfig.getChannelId(act).equals(new String(FeixiangtiannewCustomChannelID))) {
		 UserInfo.setLoginType(4);
		 } else if (CryptoConfig.getChannelId(act).equals(new String(LaoyuegouCustomChannelID))) {
		 UserInfo.setLoginType(5);
		 } else if (CryptoConfig.getChannelId(act).equals(new String(Sdk84joyCustomChannelID))) {
				UserInfo.setLoginType(6);
		 } else if (CryptoConfig.getChannelId(act).equals(new String(WufuCustomChannelID))) {
				UserInfo.setLoginType(7);
		 } else if (CryptoConfig.getChannelId(act).equals(new String(haoyouCustomChannelID))) {
				UserInfo.setLoginType(8);
		 }
	}

	@Override
	public void setYijieUserListener(Activity context, YijieUserListener listener) {
		this.mYijieUserListener = listener;

	}

	/**
	 * Types 7 and 8 skip the dialogs and go straight to third-party login with empty arguments.
	 * For other types the stored user info is reloaded first, so the session check sees the latest
	 * stored values. A null or empty session opens the login dialog; any other session opens the
	 * auto-login dialog.
	 */
	@Override
	public void login(final Activity cxt, Object data) {
		Logger.log("logintype: " + UserInfo.getLoginType());
		if (UserInfo.getLoginType() == 7 || UserInfo.getLoginType() == 8) {
			new UserLoginDialog(cxt, "Login").thirdPartyLogin("", "");
		} else {
			Logger.log("login else: " + UserInfo.getLoginType());
			UserInfoStore.loadUserInfo(cxt);
			String session = UserInfo.getSessionId();
			Logger.log("login #session=" + session);
			if ((session == null) || (session.equals(""))) {
				Logger.log("session is null");
				new UserLoginDialog(cxt, "Login").show();
			} else {
				new AutoLoginDialog(cxt).show();
			}
		}
	}

	@Override
	public void logout(Activity cxt, Object data) {
		// Only type 8 delegates to the third-party center; every other type, including 7, goes to
		// the local logout dialog.
		if (UserInfo.getLoginType() == 8) {
			ThirdUserCenter.logout(cxt, 8, new LogoutCallback(this));
		} else {
			new LogoutDialog(cxt);
		}
	}

	@Override
	public void enterUserPlatform(Activity context) {

	}

	@Override
	public void hideFloatView(Activity cxt) {
		// Uses the same type-8 split as logout. Other types hide through the remote service, and a
		// RemoteException is printed and swallowed, so the caller never sees it.
		if (UserInfo.getLoginType() == 8) {
			ThirdUserCenter.hideFloatView(cxt, 8);
		} else {
			if (mSFService != null) {
				try {
					mSFService.hide();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				Log.i(TAG, "dismiss floating menu before initialization completed.");
			}
		}
	}

	@Override
	public void exit(Activity context) {

	}

	@Override
	public void onPause(Activity context) {
		hideFloatView(context);
	}

	@Override
	public void onResume(Activity context) {
		// Shows the float view in mode 0 only when the user is logged in and the view is not
		// already showing. isFloatOpen returns false when mSFService is null, so in that case a
		// show is attempted.
		if (isLogined(context) && !instance().isFloatOpen()) {
			showFloatView(context, 0);
		}
	}

	@Override
	public void onStop(Activity context) {

	}

	@Override
	public void onDestroy(Activity context) {
		// Hiding must run before gameOver, because gameOver nulls mSFService and after that
		// hideFloatView would only log.
		hideFloatView(context);
		CryptoConfig.setReady(false);
		gameOver();
	}

	@Override
	public void realNameRegister(Activity cxt) {
		new RealNameRegisterDialog(cxt).show();
	}

	@Override
	public void antiAddictionQuery(Activity cxt, SFExpandListener listener) {
		new AntiAddictionQuery(cxt, listener);
	}

	@Override
	public boolean isFloatOpen() {
		// Defaults to false, so a null service and a failed remote call both read as closed.
		boolean isFloatOpen = false;
		if (mSFService != null) {
			try {
				isFloatOpen = mSFService.isShowing();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Logger.log("isFloatOpen get float status before initialization completed.");
		}
		return isFloatOpen;
	}

	@Override
	public void setSwitchAccountFlag(boolean switchAccountFlag) {
		CryptoConfig.setSwitchAccount(switchAccountFlag);
	}

	@Override
	public void setSkinIndex(int skinIndex) {
		CryptoConfig.setSkinIndex(skinIndex);
	}

	@Override
	public boolean isLogined(Activity context) {
		return CryptoConfig.isLogined();
	}

	/**
	 * Does nothing unless CryptoConfig is enabled and an activity is given. Type 8 delegates to
	 * the third-party center; other types also need CryptoConfig.blocked to be false.
	 */
	@Override
	public void showFloatView(Activity cxt, int mode) {
		boolean isAllowWindow = true;
		if (CryptoConfig.isEnabled() && cxt != null) {
			if (UserInfo.getLoginType() == 8) {
				ThirdUserCenter.showFloatView(cxt, 8, new FloatViewCallback(this));
			} else if (!CryptoConfig.blocked) {
				// 按系统类型检查悬浮窗权限
				if (Build.VERSION.SDK_INT < 23) {
					if (ResourceUtil.isOppo()) {
						if (Build.VERSION.SDK_INT >= 19) {
							isAllowWindow = ColorOsPermission.checkAppOp(cxt, 24);
						}
					} else if (ResourceUtil.isFlyme()) {
						isAllowWindow = ResourceUtil.hasOverlayPermission(cxt);
					} else if (ResourceUtil.isMiui()) {
						if (Build.VERSION.SDK_INT >= 19) {
							isAllowWindow = ResourceUtil.checkAppOp(cxt, 24);
						}
					} else if (ResourceUtil.isEmui()) {
						if (Build.VERSION.SDK_INT >= 19) {
							isAllowWindow = EmuiPermission.checkAppOp(cxt, 24);
						}
					} else if (ResourceUtil.isHuawei()) {
						if (Build.VERSION.SDK_INT >= 19) {
							isAllowWindow = HuaweiPermission.checkAppOp(cxt, 24);
						}
					} else {
						isAllowWindow = false;
					}
				} else {
					isAllowWindow = false;
				}
				// 未通过时再用通用方式检查
				if (!isAllowWindow) {
					isAllowWindow = ResourceUtil.canDrawOverlays(cxt);
					if (!isAllowWindow) {
						isAllowWindow = ResourceUtil.checkAppOpCode(cxt, "24");
					}
				}
				// Only a granted permission leads to a show; otherwise the permission flow is
				// started and nothing is shown.
				if (isAllowWindow) {
					if (mSFService != null) {
						try {
							mSFService.show();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					} else {
						Logger.log("show floating view before initialization completed.");
					}
				} else {
					applyAlertWindowPermission(cxt);
				}
			}
		}
	}

	private void applyAlertWindowPermission(final Activity cxt) {
		// Posting to the main looper runs UserCenterStarter on the UI thread whatever thread
		// called showFloatView, after the current main-thread work finishes.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new UserCenterStarter(this, cxt));
	}

	/**
	 * Returns true below API 23 without checking. From API 23 it calls Settings.canDrawOverlays by
	 * reflection; invoke is given the class as its target, which a static method ignores.
	 */
	public boolean checkPermission(Activity cxt) {
		boolean result = true;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            Object canDraw = null;
            try {
                Class clazz = cxt.getClassLoader().loadClass("android.provider.Settings");
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                canDraw = canDrawOverlays.invoke(clazz, cxt);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            result = (Boolean) canDraw;
        }
		return result;
	}

	public YijieUserListener getListener() {
		return mYijieUserListener;
	}

	@Override
	public void setShowBuoyFlag(boolean showBuoyFlag) {
		CryptoConfig.setShowBuoy(showBuoyFlag);

	}

	@Override
	public String getUserId(Activity context) {
		// Always returns null for every context.
		return null;
	}

	@Override
	public void swichAccount(Activity context) {

	}

	public void setPhoneRegisterFlag(boolean phoneRegister) {
		CryptoConfig.setPhoneRegister(phoneRegister);
	}

	@Override
	public void addConsumerHotline(String consumerHotline) {
		// Stored in CryptoConfig like the other setters here; this class keeps no copy of the
		// value.
		CryptoConfig.setConsumerHotline(consumerHotline);
	}

	@Override
	public void addConsumerQQ(String consumerQQ) {
		CryptoConfig.setConsumerQQ(consumerQQ);
	}

	@Override
	public void submitLoginGameRole(Activity context, Map map) {

	}

	@Override
	public void extendFunction(Activity context, Map map) {

	}
}
