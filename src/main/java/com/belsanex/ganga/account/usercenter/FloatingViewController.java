package com.belsanex.ganga.account.usercenter;

import android.os.RemoteException;

import com.belsanex.ganga.core.SFService;

public final class FloatingViewController extends FloatingViewBase {
    private SFService service;

    public FloatingViewController(SFService sFService) {
        this.service = sFService;
    }

    @Override
    public final void show() {
        this.service.isShow = true;
        SFService.mHotspot.showFloatingView();
        // Clears any queued poll before starting one, so repeated show calls keep a single loop.
        this.service.mHandler.removeMessages(0);
        this.service.mHandler.sendEmptyMessage(0);
    }

    @Override
    public final void hide() throws RemoteException {
        this.service.isShow = false;
        SFService.mHotspot.hideFloatingView();
        // Stops the polling loop that show started.
        this.service.mHandler.removeMessages(0);
    }

    @Override
    public final boolean isHotspotShowing() {
        return SFService.mHotspot.isShowing();
    }
}
