/*
 * Shows the outcome of email unbinding posted through UnbindEmailDialog.postMessage: success
 * closes the dialog and toasts, and each failure code toasts its own message.
 */
package com.belsanex.ganga.account.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class UnbindEmailHandler extends Handler {
    private UnbindEmailDialog dialog;

    UnbindEmailHandler(UnbindEmailDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Dismissing here also cancels the dialog's timer through its dismiss override.
                dialog.dismiss();
                Toast.makeText(dialog.context, ResourceUtil.getStringResource(dialog.context, "sf_unbind_success"), Toast.LENGTH_LONG).show();
                break;
            case 2:
                // The failure text comes from msg.obj; an empty value falls back to a fixed
                // Chinese failure message.
                String errStr = String.valueOf(msg.obj);
                if (errStr == null || errStr.isEmpty()) {
                    errStr = "解绑邮箱失败";
                }

                Toast.makeText(dialog.context, errStr, Toast.LENGTH_LONG).show();
                break;
            // Codes 6, 5 and 7 map to the code-timeout, wrong-code and network-error strings and
            // leave the dialog open.
            case 6:
                Toast.makeText(dialog.context, ResourceUtil.getStringResource(dialog.context, "sf_code_timeout"), Toast.LENGTH_LONG).show();

                break;
            case 5:
                Toast.makeText(dialog.context, ResourceUtil.getStringResource(dialog.context, "sf_verify_code_error"), Toast.LENGTH_LONG).show();
                break;
            case 7:
                Toast.makeText(dialog.context, ResourceUtil.getStringResource(dialog.context, "sf_network_error"), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
