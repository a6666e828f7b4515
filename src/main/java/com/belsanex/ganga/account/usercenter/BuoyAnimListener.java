/*
 * Follows the buoy's slide animation through the static state in BuoyWindow. When the slide
 * starts, the buoy is marked as animating and mid-screen. When it ends or is cancelled, the state
 * goes back to Close.
 */
package com.belsanex.ganga.account.usercenter;

import android.animation.Animator;
import android.graphics.Rect;

final class BuoyAnimListener implements android.animation.Animator.AnimatorListener {
    private final Rect bounds;
    private BuoyWindow hotspot;

    BuoyAnimListener(BuoyWindow hotspot, Rect bounds) {
        this.hotspot = hotspot;
        this.bounds = bounds; }

    @Override
    public final void onAnimationStart(Animator ani) {
        BuoyWindow.state = BuoyState.Animating;
        BuoyWindow.edgeSide = EdgeSide.MIDDLE;
    }

    @Override
    public final void onAnimationCancel(Animator ani) {
        BuoyWindow.state = BuoyState.Close;
    }

    @Override
    public final void onAnimationEnd(Animator ani) {
        // bounds is the clamped target captured when the animator was built, so the edge is judged
        // from where the buoy stops. A target touching neither edge only logs and leaves edgeSide
        // at MIDDLE.
        if (bounds.left == 0)
            BuoyWindow.edgeSide = EdgeSide.LEFT;
        else if (bounds.right == BuoyWindow.getScreenWidth())
            BuoyWindow.edgeSide = EdgeSide.RIGHT;
        else
            Logger.log("End move hostpot : INVALID Direction");
        BuoyWindow.state = BuoyState.Close;
    }

    @Override
    public final void onAnimationRepeat(Animator ani)
    {
    }
}
