/*
 * Stores SFService's binder, wrapped by FloatingViewBase.asInterface, in SFUserCenter.mSFService
 * once the bind completes, and sets that field to null when the service connection is lost.
 */
package com.belsanex.ganga.account.usercenter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belsanex.ganga.usercenter.SFUserCenter;

/**
 * Receives SFService's binder when SFUserCenter.init binds it, and drops it when the service goes.
 */
public final class SFServiceConnection implements ServiceConnection {
    private final SFUserCenter userCenter;

    public SFServiceConnection(SFUserCenter userCenter) {
        this.userCenter = userCenter;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Logger.log("SFService connected");
        this.userCenter.mSFService = FloatingViewBase.asInterface(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Logger.log("SFService disconnected");
        // From here until the service connects again, users of mSFService find null.
        this.userCenter.mSFService = null;
    }
}
