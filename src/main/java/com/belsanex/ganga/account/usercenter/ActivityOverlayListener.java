package com.belsanex.ganga.account.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the settings page where the overlay permission is granted: the ROM's own page when one
 * answers romIntent, else the app's details page in the system settings.
 */
public class ActivityOverlayListener implements OverlayPermissionListener {
    protected final Activity activity;

    public ActivityOverlayListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * The ROM's own permission page; null where the ROM has none.
     */
    protected Intent romIntent() {
        return null;
    }

    @Override
    public void confirmResult(boolean confirm) {
        if (!confirm) {
            Logger.log("overlay permission request declined");
            return;
        }
        Intent intent = romIntent();
        if (intent == null || !ColorOsPermission.canResolveIntent(intent, activity)) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
