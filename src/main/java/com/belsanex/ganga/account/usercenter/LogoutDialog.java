package com.belsanex.ganga.account.usercenter;

import android.app.Activity;
import android.content.DialogInterface;

import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.info.UserInfo;

/**
 * Asks to confirm the logout and shows itself when constructed. Confirming ends the session (in
 * memory and in the store, so the next login shows the login dialog), hides the float view and
 * reports logout (code 7) to the game.
 */
public final class LogoutDialog implements DialogInterface.OnClickListener {
    private Activity activity;

    public LogoutDialog(Activity activity) {
        this.activity = activity;
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        CustomAlertDialog.setAlertMessage(dialog, ResourceUtil.getStringResource(activity, "sf_logout_alert"));
        CustomAlertDialog.setOkText(dialog, activity.getText(android.R.string.ok));
        CustomAlertDialog.setOkListener(dialog, this);
        CustomAlertDialog.setCancelText(dialog, activity.getText(android.R.string.cancel));
        dialog.show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CryptoConfig.setLoggedIn(false);
        UserInfo.setSessionId("");
        UserInfoStore.saveUserInfo(this.activity, true);
        SFUserCenter.instance().hideFloatView(this.activity);
        SFUserCenter.instance().getListener().onCallBack(7, "");
    }
}
