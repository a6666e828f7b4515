/*
 * Turns the unbind-email reply into a message posted to UnbindEmailDialog: 1 with the result on
 * success, 7 for a network error, otherwise 2 with the result.
 */
package com.belsanex.ganga.account.usercenter;

final class UnbindEmailResultListener implements RequestCallback {
    private UnbindEmailDialog dialog;

    UnbindEmailResultListener(UnbindEmailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void RequestResult(boolean success, Object result) {
        if (success) {
            UnbindEmailDialog.postMessage(this.dialog, 1, result);
        } else if ("networkerror".equals(result)) {
            UnbindEmailDialog.postMessage(this.dialog, 7, "");
        } else {
            UnbindEmailDialog.postMessage(this.dialog, 2, result);
        }
    }
}
