package com.belsanex.ganga.account.usercenter;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the bound SFService offers its clients (SFUserCenter.mSFService): show and hide the buoy,
 * ask whether it is up, and show it once the overlay permission prompt has been answered.
 */
public interface RemoteFloatService extends IInterface {
    void show() throws RemoteException;

    void hide() throws RemoteException;

    boolean isShowing() throws RemoteException;

    void showFloatWindow() throws RemoteException;
}
