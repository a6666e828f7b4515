/*
 * Shows registration results posted by UsernameRegisterDialog.sendHandlerMessage, on the thread
 * that built the dialog, and either finishes the login or shows a toast.
 */
package com.belsanex.ganga.account.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belsanex.ganga.usercenter.SFUserCenter;

final class UsernameRegisterHandler extends Handler {
    private UsernameRegisterDialog dialog;

    UsernameRegisterHandler(UsernameRegisterDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                UsernameRegisterDialog.onRegisterSuccess(dialog);
                break;
            // Code 2 closes the dialog, toasts a login error and reports event 6 with an empty
            // string to the user-center listener.
            case 2:
                dialog.dismiss();
                Toast.makeText(dialog.context, ResourceUtil.getStringResource(dialog.context, "sf_login_error"), Toast.LENGTH_LONG).show();
                SFUserCenter.instance().getListener().onCallBack(6, "");
                break;
            case 4:
                // An empty message gets the generic register-error string.
                // UsernameRegisterCallback always posts code 4 with an empty string, so that
                // generic text is what it shows.
                String error = String.valueOf(msg.obj);
                if(error.isEmpty()) {
                    Toast.makeText(dialog.context, ResourceUtil.getStringResource(dialog.context, "sf_register_error"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(dialog.context, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
                }
                break;
            case 5:
                Toast.makeText(dialog.context, ResourceUtil.getStringResource(dialog.context, "sf_network_error"), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
