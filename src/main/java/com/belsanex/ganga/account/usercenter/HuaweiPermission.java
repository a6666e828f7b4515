/*
 * Parses a getUserInfo reply into a new UserProfile and stores it as ResourceUtil.userInfo. It
 * then copies that profile into defaultUserInfo, pushes its fields to UserInfo, and reports
 * success with an empty message. A transport failure or a non-zero status reports "networkerror"
 * or "failed". A reflective app-op check is also included.
 */
package com.belsanex.ganga.account.usercenter;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import com.belsanex.ganga.usercenter.info.UserInfo;

import java.lang.reflect.Method;

public class HuaweiPermission implements HttpCallback {
	private ResourceUtil manager = null;
	private final RequestCallback callback;

	HuaweiPermission(ResourceUtil resourceUtil, RequestCallback callback) {
		this.manager = resourceUtil;
		this.callback = callback;
	}

	@Override
	public final void response(boolean result, HttpResult httpResult, String message) {
		// The status int is read only when the transport succeeded. The fields below must be read
		// in exactly this order, with ints, shorts and strings mixed, or every later field is
		// misread.
		if ((result) && (httpResult.reader.readInt() == 0)) {
			String nickName = httpResult.readString(2);
			int regState = httpResult.reader.readInt();
			int sex = httpResult.reader.readInt();
			int age = httpResult.reader.readShort();
			String email = httpResult.readString(2);
			String userName = httpResult.readString(2);
			int regType = httpResult.reader.readShort();
			String phoneNum = httpResult.readString(2);
			String thirdUserName = httpResult.readString(2);

			Logger.log("getUserInfo: #username=" + userName + "#thireUserName=" + thirdUserName + " #phonenum=" + phoneNum + " #Email=" + email);
			DebugLogger.log("getUserInfo: #username=" + userName + " #phonenum=" + phoneNum + " #Email=" + email);

			// For a non-zero login type with a non-empty third-party name, that name replaces
			// userName in the profile; otherwise the plain userName is used. Note that phoneNum is
			// read after regType but passed before the name.
			if ((UserInfo.getLoginType() != 0)
					&& (thirdUserName != null)
					&& (!thirdUserName.isEmpty()))
				this.manager.userInfo = new UserProfile(this.manager, nickName,
						regState, sex, age, email, phoneNum, thirdUserName,
						regType);
			else {
				this.manager.userInfo = new UserProfile(this.manager, nickName,
						regState, sex, age, email, phoneNum, userName, regType);
			}

			// userInfo is replaced first and then copied into defaultUserInfo, so both hold the
			// same values after a load.
			this.manager.defaultUserInfo.copyFrom(this.manager.userInfo);
			this.manager.syncUserInfo();

			if (this.callback != null) {
				this.callback.RequestResult(true, "");
			}
		} else if (this.callback != null) {
			if (message.equals("networkerror"))
				this.callback.RequestResult(false, "networkerror");
			else
				this.callback.RequestResult(false, "failed");
		}
	}

	@TargetApi(value = 19)
	public static boolean checkAppOp(Context context, int op) {
		if (Build.VERSION.SDK_INT >= 19) {
			AppOpsManager appOpsManager = (AppOpsManager) context
					.getSystemService(Context.APP_OPS_SERVICE);
			try {
				Method method = AppOpsManager.class.getDeclaredMethod("checkOp",
						int.class, int.class, String.class);
				if ((Integer) method.invoke(appOpsManager, op,
						Binder.getCallingUid(), context.getPackageName()) == 0) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				Logger.log(Log.getStackTraceString(e));
			}
		} else {
			Logger.log("Below API 19 cannot invoke!");
		}
		return false;
	}

}
