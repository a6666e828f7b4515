/*
 * Supplies ActivityOverlayListener with an intent naming the floating-window monitor activity in
 * EMUI's system manager package.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

/**
 * EMUI's system manager, its floating-window page.
 */
public final class HuaweiOverlayRequest extends ActivityOverlayListener {
    public HuaweiOverlayRequest(Activity activity) {
        super(activity);
    }

    @Override
    protected Intent romIntent() {
        Intent intent = new Intent();
        // An explicit component, so the intent resolves only to that package's activity.
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        return intent;
    }
}
