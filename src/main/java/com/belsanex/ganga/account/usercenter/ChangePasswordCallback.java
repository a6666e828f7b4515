/*
 * Turns the outcome of a password-change request into a message for the owning
 * ChangePasswordDialog's handler: code 1 when the request succeeded and 2 when it failed, ignoring
 * the response object.
 */
package com.belsanex.ganga.account.usercenter;

final class ChangePasswordCallback implements RequestCallback {
    private ChangePasswordDialog dialog;

    ChangePasswordCallback(ChangePasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void RequestResult(boolean result, Object response) {
        Logger.log("changePassword: result=" + result);
        DebugLogger.log("changePassword: result=" + result);

        if (result) {
            ChangePasswordDialog.sendHandlerMessage(this.dialog, 1);
        } else {
            ChangePasswordDialog.sendHandlerMessage(this.dialog, 2);
        }
    }
}
