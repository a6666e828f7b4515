/*
 * Handles the reply to a password change. Status 0 stores the new plain password through UserInfo
 * and reports success, and status 2 reports "initpasswd". Any other outcome reports "networkerror"
 * or "failed", chosen by the transport message. The same reflective app-op check and
 * intent-resolution test used elsewhere in the package are repeated here.
 */
package com.belsanex.ganga.account.usercenter;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import com.belsanex.ganga.usercenter.info.UserInfo;

import java.lang.reflect.Method;

public class EmuiPermission implements HttpCallback {
	private final String password;
	private final RequestCallback callback;

	EmuiPermission(ResourceUtil util, String newPassword, RequestCallback callback) {
		// The plain new password is kept here because ResourceUtil.setPassword sends only its MD5
		// hex, and the plain value is what gets stored once the server accepts.
		this.password = newPassword;
		this.callback = callback;
	}

	@Override
	public final void response(boolean result, HttpResult httpResult, String error) {
		if (result) {
			int requestResult = httpResult.reader.readInt();
			if (requestResult == 0) {
				// Only status 0 stores the password. If the callback is null on this path,
				// execution falls through to the failure branch, which then does nothing.
				UserInfo.setPassword(this.password);
				if (this.callback != null) {
					this.callback.RequestResult(true, "success");
					return;
				}
			} else if ((requestResult == 2) && (this.callback != null)) {
				this.callback.RequestResult(false, "initpasswd");
				return;
			}
		}

		if (this.callback != null) {
			if (error.equals("networkerror"))
				this.callback.RequestResult(false, "networkerror");
			else
				this.callback.RequestResult(false, "failed");
		}
	}

    @TargetApi(value = 19)
    public static boolean checkAppOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // Same reflective check as ColorOsPermission.checkAppOp: false below API 19 or on
                // any reflection error.
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp",
                        int.class, int.class, String.class);
                if ((Integer)method.invoke(appOpsManager, op,
                        Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED) {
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

    public static boolean canResolveIntent(Intent intent, Context context) {
        return !(intent == null || context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() <= 0);
    }
}
