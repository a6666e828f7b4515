package com.belsanex.ganga.account.usercenter;

import android.os.RemoteException;

import com.belsanex.ganga.core.SFService;

public final class FloatingViewController extends FloatingViewBase {
    private SFService service;

    public FloatingViewController(SFService service) {
        this.service = service;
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

    /**
     * Called after the overlay permission prompt. Like the system's window manager, which refuses
     * an overlay window to an app without the permission, the buoy goes up only once it is granted.
     */
    @Override
    public final void showFloatWindow() {
        if (ResourceUtil.canDrawOverlays(this.service)) {
            show();
        } else {
            Logger.log("no overlay permission, float view not shown");
        }
    }

    @Override
    public final boolean isHotspotShowing() {
        return SFService.mHotspot.isShowing();
    }
}
