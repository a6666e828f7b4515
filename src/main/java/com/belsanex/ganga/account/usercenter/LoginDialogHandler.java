/*
 * Turns numbered result messages from the login flow into UI on the thread that built the dialog:
 * toasts from string resources, follow-up dialogs, and callbacks to the SFUserCenter listener.
 * Code 1 is a successful login, and codes 2 to 9, 14 and 15 report failures or notices. Code 10
 * starts a registration chosen by login type, and 16 shows a wait indicator. The registerPending
 * and passwordPending flags on UserLoginDialog carry state from earlier steps into the success
 * branch.
 */
package com.belsanex.ganga.account.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.info.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginDialogHandler extends Handler {
    UserLoginDialog dialog;

    LoginDialogHandler(UserLoginDialog userLoginDialog) {
        this.dialog = userLoginDialog;
    }

    @Override
    public final void handleMessage(Message message) {
        // Runs for every code, including ignored ones, so each result dismisses any loading
        // indicator.
        CryptoConfig.dismissLoading();
        String userName;
        String password;
        switch (message.what) {
            case 1:
                // Persisting comes before the branches below, so it also happens when a
                // change-password dialog is shown instead of the login being reported.
                UserInfoStore.saveUserInfo(UserLoginDialog.context, false);
                AccountPrefs.saveAccount(UserLoginDialog.context, UserInfo.getUserName());
                CryptoConfig.setLoggedIn(true);
                CryptoConfig.dismissLoading();
                // A quick registration (registerPending, set in case 10) that UserInfo also flags
                // opens the change-password dialog with the stored name and password. Both flags
                // are cleared so the next login reports normally.
                if (UserLoginDialog.registerPending && UserInfo.getRegisterFlag()) {
                    userName = UserInfo.getUserName();
                    password = UserInfo.getPassword();
                    new ChangePasswordDialog(UserLoginDialog.context, userName, password).show();
                    UserLoginDialog.registerPending = false;
                    UserInfo.setRegisterFlag(false);
                    return;
                } else if (UserLoginDialog.passwordPending) {
                    userName = UserInfo.getUserName();
                    password = UserInfo.getPassword();
                    new ChangePasswordDialog(UserLoginDialog.context, userName, password).show();
                    UserLoginDialog.passwordPending = false;
                    return;
                } else {
                    // Only this path reports the login to the listener, with code 2 and a JSON
                    // object of user id, name, session id and extend. A JSONException only prints
                    // a trace, and whatever was put is still sent.
                    JSONObject userObject = new JSONObject();
                    try {
                        userObject.put(SFUserCenter.USER_ID, UserInfo.getUserId());
                        userObject.put(SFUserCenter.USER_NAME, UserInfo.getUserName());
                        userObject.put(SFUserCenter.SESSION_ID, UserInfo.getSessionId());
                        userObject.put(SFUserCenter.EXTEND, UserInfo.getExtend());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SFUserCenter.instance().getListener().onCallBack(2, userObject.toString());
                    return;
                }
            case 2:
                // An empty text falls back to the generic login-error resource.
                if (String.valueOf(message.obj).isEmpty()) {
                    Toast.makeText(UserLoginDialog.context, ResourceUtil.getStringResource(UserLoginDialog.context, "sf_login_error"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(UserLoginDialog.context, String.valueOf(message.obj), Toast.LENGTH_LONG).show();
                }
                this.dialog.dismiss();
                // Failure closes the dialog and reports code 6 with an empty string.
                SFUserCenter.instance().getListener().onCallBack(6, "");
                return;
            case 3:
                Toast.makeText(UserLoginDialog.context, ResourceUtil.getStringResource(UserLoginDialog.context, "sf_network_error"), Toast.LENGTH_LONG).show();
                // A new login dialog opens only when this one is no longer showing, so the error
                // does not stack a second dialog over a visible one.
                if (!this.dialog.isShowing()) {
                    new UserLoginDialog(this.dialog.getContext(), "").show();
                    return;
                }
                return;
            case 4:
                Toast.makeText(UserLoginDialog.context, ResourceUtil.getStringResource(UserLoginDialog.context, "sf_get_phone_code_error"), Toast.LENGTH_LONG).show();
                return;
            case 5:
                Toast.makeText(UserLoginDialog.context, ResourceUtil.getStringResource(UserLoginDialog.context, "sf_phone_reg_error"), Toast.LENGTH_LONG).show();
                // Unlike code 3, this opens a new login dialog whether or not this one is still
                // showing.
                new UserLoginDialog(this.dialog.getContext(), "").show();
                return;
            case 6:
                if (String.valueOf(message.obj).isEmpty()) {
                    Toast.makeText(UserLoginDialog.context, ResourceUtil.getStringResource(UserLoginDialog.context, "sf_register_error"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(UserLoginDialog.context, String.valueOf(message.obj), Toast.LENGTH_LONG).show();
                }
                return;
            case 7:
                Toast.makeText(UserLoginDialog.context, ResourceUtil.getStringResource(UserLoginDialog.context, "sf_reset_psw_error"), Toast.LENGTH_LONG).show();
                return;
            case 8:
                Toast.makeText(UserLoginDialog.context, ResourceUtil.getStringResource(UserLoginDialog.context, "sf_register_success"), Toast.LENGTH_LONG).show();
                return;
            case 9:
                if (String.valueOf(message.obj).isEmpty()) {
                    Toast.makeText(UserLoginDialog.context, ResourceUtil.getStringResource(UserLoginDialog.context, "sf_register_error"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(UserLoginDialog.context, String.valueOf(message.obj), Toast.LENGTH_LONG).show();
                }
                return;
            case 10:
                // Types 1 and 2 register through thirdRegister with an empty account and password.
                // Types 3 to 6 close this dialog and open UsernameRegisterDialog prefilled from
                // the account field. Any other type, such as 0, does a quick registration with the
                // game service.
                switch (UserInfo.getLoginType()) {
                    case 1:
                    case 2:
                        this.dialog.thirdRegister("", "");
                        return;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        this.dialog.dismiss();
                        new UsernameRegisterDialog(UserLoginDialog.context, UserLoginDialog.accountInput.getText().toString()).show();
                        return;
                    default:
                        // Set before the request goes out, so a later code 1 with the register
                        // flag opens the change-password dialog.
                        UserLoginDialog.registerPending = true;
                        UserInfo.initUUID();
                        Logger.log("sendRegisterMessage");
                        RegisterRequest registerRequest = new RegisterRequest(ApiConstants.REGISTER_CMD);
                        new GameServiceRequest().send(UserLoginDialog.context, 5, registerRequest, ApiConstants.REGISTER_CMD, ApiConstants.REGISTER_URL, new RegisterRequestCallback(this.dialog));
                        return;
                }
            case 14:
                Toast.makeText(UserLoginDialog.context, ResourceUtil.getStringResource(UserLoginDialog.context, "sf_sim_invalid"), Toast.LENGTH_LONG).show();
                return;
            case 15:
                Toast.makeText(UserLoginDialog.context, ResourceUtil.getStringResource(UserLoginDialog.context, "sf_sim_send_fail"), Toast.LENGTH_LONG).show();
                return;
            case 16:
                CryptoConfig.showLoading(UserLoginDialog.context, "请稍等...");
                // The indicator stays up until DismissWaitingRunnable, posted through
                // PhoneVerifyManager, runs after 2000 ms.
                PhoneVerifyManager.getInstance().postDelayed(new DismissWaitingRunnable(this), 2000L);
                return;
            default:
                return;
        }
    }
}
