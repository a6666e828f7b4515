/*
 * Polls once a second, on message code 0, to keep the floating view's visibility in step with the
 * service: while the service's isShow flag is set, the view is shown when isSelf() holds and
 * hidden otherwise. Nothing changes while the flag is clear, and other message codes are ignored.
 */
package com.belsanex.ganga.account.usercenter;

import android.os.Handler;
import android.os.Message;

import com.belsanex.ganga.core.SFService;

public final class FloatingHandler extends Handler {
    private SFService service;

    public FloatingHandler(SFService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (this.service.isSelf()) {
                    if (this.service.isShow && !SFService.mHotspot.isShowing()) {
                        SFService.mHotspot.showFloatingView();
                        Logger.log("mHandler: # show #  floating view");
                    }
                } else if (this.service.isShow && SFService.mHotspot.isShowing()) {
                    SFService.mHotspot.hideFloatingView();
                    Logger.log("mHandler: # hide #  floating view");
                }
                // Reposting here keeps the poll alive even while isShow is false.
                // FloatingViewController.show clears any pending code 0 before sending one, so a
                // single chain runs, and hide removes it to stop the loop.
                this.service.mHandler.sendEmptyMessageDelayed(0, 1000);
                return;
            default:
                return;
        }
    }
}
