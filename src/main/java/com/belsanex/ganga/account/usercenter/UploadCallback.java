/*
 * Handles a server reply that confirms staged profile changes. Status 0 copies defaultUserInfo
 * into userInfo, pushes it to UserInfo and reports "success", while status 2 reports "2". Any
 * other outcome reports "networkerror" or "1", chosen by the transport message. Its static app-op
 * check is the one ResourceUtil.hasOverlayPermission calls.
 */
package com.belsanex.ganga.account.usercenter;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class UploadCallback implements HttpCallback {
    private ResourceUtil manager = null;
    private final RequestCallback callback;

    public UploadCallback(ResourceUtil manager, RequestCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void response(boolean result, HttpResult httpResult, String message) {
        if (result) {
            int requestResult = httpResult.reader.readInt();
            if (requestResult == 0) {
                // Values in defaultUserInfo reach userInfo only after the server accepts; userInfo
                // must already be set by an earlier user-info load.
                this.manager.userInfo.copyFrom(manager.defaultUserInfo);
                this.manager.syncUserInfo();
                if (this.callback != null) {
                    this.callback.RequestResult(true, "success");
                    return;
                }
            } else if (requestResult == 2 && this.callback != null) {
                // Failures here use the numeric strings "2" and "1" rather than the words used by
                // the other handlers.
                this.callback.RequestResult(false, "2");
                return;
            }
        }
        if (this.callback != null) {
            if (message.equals("networkerror")) {
                this.callback.RequestResult(false, "networkerror");
            } else {
                this.callback.RequestResult(false, "1");
            }
        }
    }

    @TargetApi(value = 19)
    public static boolean checkAppOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp",
                        int.class, int.class, String.class);
                if ((Integer)method.invoke(appOpsManager, op,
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
