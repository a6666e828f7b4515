package com.belsanex.ganga.account.usercenter;

import android.content.Context;
import android.view.WindowManager;

/**
 * Prepares a new login dialog's window: the game runs in landscape, so the window pans to keep the
 * focused field above the soft keyboard, which stays hidden until a field is tapped.
 */
final class DialogInitTask {
    DialogInitTask(UserLoginDialog dialog, Context context) {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
