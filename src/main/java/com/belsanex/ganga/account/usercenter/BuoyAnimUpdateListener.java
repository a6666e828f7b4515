/*
 * Runs on each frame of the horizontal slide. It moves the floating window's x to the animated
 * value and keeps the view's stored centre point in step.
 */
package com.belsanex.ganga.account.usercenter;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.WindowManager;

final class BuoyAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private BuoyWindow hotspot;

    BuoyAnimUpdateListener(BuoyWindow hotspot) { this.hotspot = hotspot; }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator)
    {
        // Hiding the buoy mid-slide nulls floatingView, so any later frames do nothing.
        if (BuoyWindow.floatingView == null) {
            return;
        }
        int position = ((Integer)animator.getAnimatedValue()).intValue();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams)BuoyWindow.floatingView.getLayoutParams();
        params.x = position;
        // applyLayout also works out edgeSide again, so it can read LEFT or RIGHT on the frame
        // that reaches an edge, before the end listener runs.
        hotspot.applyLayout(params);
        Rect buoyRect = BuoyWindow.toRect(params);
        BuoyWindow.floatingView.position.x = buoyRect.centerX();
        BuoyWindow.floatingView.position.y = buoyRect.centerY();
    }
}
