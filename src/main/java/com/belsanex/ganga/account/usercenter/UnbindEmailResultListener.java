package com.belsanex.ganga.account.usercenter;

final class UnbindEmailResultListener implements RequestCallback {
    private UnbindEmailDialog loginDialog;

    UnbindEmailResultListener(UnbindEmailDialog userBindEmailDialog) {
        this.loginDialog = userBindEmailDialog;
    }

    @Override
    public final void RequestResult(boolean z, Object obj) {
        // Success posts code 1 with the result; the "networkerror" marker posts 7 with empty text;
        // any other failure posts 2.
        if (z) {
            UnbindEmailDialog.postMessage(this.loginDialog, 1, obj);
        } else if ("networkerror".equals(obj)) {
            UnbindEmailDialog.postMessage(this.loginDialog, 7, "");
        } else {
            UnbindEmailDialog.postMessage(this.loginDialog, 2, obj);
        }
    }
}
