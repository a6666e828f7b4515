/*
 * Decides whether the app may draw overlay windows. If it may, the floating window is shown
 * through the user centre's service; if not, a dialog explains the missing permission. The check
 * differs by API level and by the ROM that ResourceUtil detects. Several branches hand a request
 * helper to showOverlayPermissionDialog and use its boolean result.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Activity;
import android.os.Build;
import android.os.RemoteException;

import com.belsanex.ganga.usercenter.SFUserCenter;

public final class UserCenterStarter implements Runnable {
    private SFUserCenter userCenter;
    private final Activity activity;

    public UserCenterStarter(SFUserCenter userCenter, Activity activity) {
        this.userCenter = userCenter;
        this.activity = activity;
    }

    @Override
    public final void run() {
        boolean checkOverlayPermission = false;
        Activity activity = this.activity;
        // Before API 23 the check depends on the vendor ROM that ResourceUtil detects, and each
        // ROM has its own request helper; any other ROM grants it with the install.
        if (Build.VERSION.SDK_INT < 23) {
            if (ResourceUtil.isMiui()) {
                checkOverlayPermission = ResourceUtil.showOverlayPermissionDialog(activity, new XiaomiOverlayRequest(activity));
            } else if (ResourceUtil.isVivoRom()) {
                checkOverlayPermission = ResourceUtil.checkOverlayPermission(activity);
            } else if (ResourceUtil.isSamsungRom()) {
                checkOverlayPermission = ResourceUtil.showOverlayPermissionDialog(activity, new SamsungOverlayRequest(activity));
            } else if (ResourceUtil.isFlyme()) {
                checkOverlayPermission = ResourceUtil.showOverlayPermissionDialog(activity, new MeizuOverlayRequest(activity));
            } else if (ResourceUtil.isHuawei()) {
                checkOverlayPermission = ResourceUtil.showOverlayPermissionDialog(activity, new HuaweiOverlayRequest(activity));
            } else {
                checkOverlayPermission = true;
            }
        } else if (ResourceUtil.isVivoRom()) {
            // From API 23 on, the ROM matched by isVivoRom still uses the direct check, while any
            // other ROM goes through the system request helper below.
            checkOverlayPermission = ResourceUtil.checkOverlayPermission(activity);
        } else if (Build.VERSION.SDK_INT >= 23) {
            checkOverlayPermission = ResourceUtil.showOverlayPermissionDialog(activity, new SystemOverlayRequest(activity));
        } else {
            checkOverlayPermission = true;
        }
        // The dialog is built on CommonDialog.getCurrentActivity() rather than on the starting
        // activity. Only the title and content are set here; cancelability, cancel text and cancel
        // listener keep DialogBuilder's own values.
        if (!checkOverlayPermission) {
            DialogBuilder dialogBuilder = new DialogBuilder(this.activity);
            dialogBuilder.title = "悬浮窗权限";
            dialogBuilder.content = "请在设置中打开该应用的悬浮窗权限！";
            CommonDialog commonDialog = new CommonDialog(CommonDialog.getCurrentActivity());
            commonDialog.setCanceledOnTouchOutside(dialogBuilder.cancelable);
            commonDialog.setCancelable(dialogBuilder.cancelable);
            CommonDialog.setTitle(commonDialog, dialogBuilder.title);
            CommonDialog.setContent(commonDialog, dialogBuilder.content);
            CommonDialog.setCancelText(commonDialog, dialogBuilder.cancelText);
            CommonDialog.setCancelListener(commonDialog, dialogBuilder.cancelListener);
            commonDialog.show();
        } else if (this.userCenter.mSFService != null) {
            try {
                this.userCenter.mSFService.showFloatWindow();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
