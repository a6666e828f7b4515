/*
 * Parses the reply to the unbind-phone check and reports it to the callback as a JSON string with
 * a "msg" and a "type" field; the type is success, init, timeout, networkerror or fail. Static
 * device helpers sit alongside: a version number read from a system property, an app-op check made
 * by reflection, and a test for whether any activity can handle an intent.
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

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorOsPermission implements HttpCallback {
	private final RequestCallback callback;

	ColorOsPermission(ResourceUtil util, RequestCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void response(boolean result, HttpResult httpResult, String error) {
		JSONObject jobject = new JSONObject();
		if (result) {
			// The status int is read before the message string, and this order must match the
			// reply layout. Status 1 is the only success; 0 maps to init and 4 to timeout.
			int requestResult = httpResult.reader.readInt();
			String msg = httpResult.readString(2);
			Logger.log("checkUnbindPhoneResult: #result=" + requestResult + " #msg=" + msg);

			try {
				jobject.put("msg", msg);
				if (requestResult == 1) {
					jobject.put("type", "success");
					this.callback.RequestResult(true, jobject.toString());
					return;
				}

				if (requestResult == 0) {
					jobject.put("type", "init");
					this.callback.RequestResult(false, jobject.toString());
					return;
				}

				if (requestResult == 4) {
					jobject.put("type", "timeout");
					this.callback.RequestResult(false, jobject.toString());
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Reached on transport failure and on any other status. For example, status 3 with message
		// x gives {"msg":"x","type":"fail"}, because msg was already put.
		if (this.callback != null) {
			if ((error != null) && (error.equals("networkerror"))) {
				try {
					jobject.put("type", "networkerror");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				this.callback.RequestResult(false, jobject.toString());
			} else {
				try {
					jobject.put("type", "fail");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				this.callback.RequestResult(false, jobject.toString());
			}
		}
	}

	public static int getMiuiVersionCode() {
		String version = ResourceUtil.getSystemProperty("ro.miui.ui.version.name");

		if (version != null)
			try {
				// Drops the first character and parses the rest, e.g. a value X12 gives 12. Null,
				// non-numeric text or any parse error gives -1.
				return Integer.parseInt(version.substring(1));
			} catch (Exception e) {
				Logger.log("get miui version code error, version : " + version);
				Logger.log(Log.getStackTraceString(e));
			}
		return -1;
	}

    @TargetApi(value = 19)
    public static boolean checkAppOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // checkOp(int, int, String) is called by reflection with the caller's uid and this
                // package. Only MODE_ALLOWED gives true; any reflection error or an API level
                // below 19 gives false.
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
        // True only for a non-null intent that at least one activity matches with
        // MATCH_DEFAULT_ONLY.
        return !(intent == null || context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() <= 0);
    }
}
