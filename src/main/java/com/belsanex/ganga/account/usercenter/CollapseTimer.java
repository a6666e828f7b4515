/*
 * Timer whose only work is done at expiry. onFinish collapses the floating icon by setting
 * FloatWindowView's shared flags and picking a drawable by which half of the screen
 * BuoyWindow.posX lies in. Ticks do nothing.
 */
package com.belsanex.ganga.account.usercenter;

import android.os.CountDownTimer;

final class CollapseTimer extends CountDownTimer {

    CollapseTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public final void onFinish() {

        if (!FloatWindowView.isCollapsed && !FloatWindowView.isDragging) {
            FloatWindowView.isEdgeHidden = true;
            FloatWindowView.isNormal = false;
            FloatWindowView.isCollapsed = true;

            // Example on a 1080-wide screen: posX 300 is below 540 and gets "float_icon_right",
            // while posX 980 gets "float_icon_left".
            if (BuoyWindow.posX < BuoyWindow.getInstance().getScreenWidth() / 2) {
                FloatWindowView.floatIcon.setBackgroundResource(ResourceUtil.getDrawableId(FloatWindowView.appContext, "float_icon_right"));
            }
            else {
                FloatWindowView.floatIcon.setBackgroundResource(ResourceUtil.getDrawableId(FloatWindowView.appContext, "float_icon_left"));
            }

            FloatWindowView.floatIcon.invalidate();
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {

    }

}
