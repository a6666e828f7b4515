package com.belsanex.ganga.account.usercenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder that SFService.onBind returns. The service runs in the app's own process, so a
 * client gets this same object back from asInterface and calls it directly.
 */
public abstract class FloatingViewBase extends Binder implements RemoteFloatService {
    private static final String DESCRIPTOR = "com.belsanex.ganga.account.usercenter.RemoteFloatService";

    public FloatingViewBase() {
        attachInterface(this, DESCRIPTOR);
    }

    public static RemoteFloatService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof RemoteFloatService) {
            return (RemoteFloatService) local;
        }
        Logger.log("SFService binder is not local, float view unavailable");
        return null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public abstract boolean isHotspotShowing() throws RemoteException;

    @Override
    public boolean isShowing() throws RemoteException {
        return isHotspotShowing();
    }
}
