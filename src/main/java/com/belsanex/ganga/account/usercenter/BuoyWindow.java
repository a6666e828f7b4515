/*
 * Manages one floating buoy window added straight to the WindowManager. create must run first
 * because it stores the context and window manager that the layout and screen-size calls read.
 * showFloatingView adds the view once and hideFloatingView removes it. Position requests arrive
 * through onPositionChanged, which clamps them to the screen and then either slides x through
 * BuoyAnimUpdateListener and BuoyAnimListener or applies the change at once. Those listeners read
 * and write the public static floatingView, edgeSide and state fields kept here.
 */
package com.belsanex.ganga.account.usercenter;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belsanex.ganga.usercenter.SFUserCenter;

public final class BuoyWindow
        implements View.OnClickListener, FloatWindowListener
{
    /**
     * Set only by the constructor, so getScreenWidth and getScreenHeight need create to have run.
     */
    private static Context appContext;
    private static WindowManager windowManager;
    private static BuoyWindow instance;
    private PopupWindow popupWindow;
    /**
     * Set after the view is added and cleared after it is removed; the callbacks check it for null
     * before touching the layout.
     */
    public static FloatWindowView floatingView;
    public static int iconSize;
    public static int edgeSide;
    public static BuoyState state;
    /**
     * Left coordinate used when the window is first added. onConfigChanged moves it to the
     * right-edge position, and FloatIconView picks its drawable by whether it is 0.
     */
    public static int posX = 0;
    public static int posY = 10;

    public static BuoyWindow getInstance() {
        if (instance == null) {
            Logger.log("Please create hotspot first");
        }
        return instance;
    }

    private BuoyWindow(WindowManager wm, Context context) {
        windowManager = wm;
        appContext = context;
        state = BuoyState.Close;
        edgeSide = EdgeSide.LEFT;
        iconSize = dpToPx(50, context);
        dpToPx(150, context);
        dpToPx(250, context);
        dpToPx(45, context);

        // Starts the buoy two fifths down the screen, multiplying first so integer division keeps
        // precision: a height of 2000 gives 2000*2/5 = 800. It also seeds FloatWindowView.savedY,
        // which showFloatingView reads back.
        posY = getScreenHeight() * 2 / 5;
        FloatWindowView.savedY = posY;
    }

    public static BuoyWindow create(WindowManager windowManager, Context context) {
        if (instance == null) {
            instance = new BuoyWindow(windowManager, context);
        }
        return instance;
    }

    public final void showFloatingView() {
        // Restores the last vertical position kept by FloatWindowView, so a buoy shown again
        // returns to where it was.
        posY = FloatWindowView.savedY;

        Logger.log("BuoyWindow showFloatingView");

        // The window is built only once; a later call while it is showing just restarts the
        // collapse timer below.
        if (floatingView == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            params.format = PixelFormat.TRANSLUCENT;

            // Window type by API level: 19 to 23 use TYPE_TOAST, 26 and up use the overlay type
            // looked up by getOverlayType, and the other levels (below 19, or 24 and 25) use
            // TYPE_SYSTEM_ALERT.
            if ((Build.VERSION.SDK_INT >= 19) && (Build.VERSION.SDK_INT < 24)) {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            else if (Build.VERSION.SDK_INT >= 26)
                params.type = getOverlayType();
            else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // Left/top gravity makes x and y offsets from the screen's top-left corner, which the
            // clamping and edge tests below rely on.
            params.gravity = Gravity.LEFT | Gravity.TOP;

            params.x = posX;
            params.y = posY;

            floatingView = new FloatWindowView(appContext);
            floatingView.listener = this;
            windowManager.addView(floatingView, params);
            floatingView.position = new Point(iconSize / 2, iconSize / 2);

            state = BuoyState.Close;
        }

        FloatWindowView.isCollapsed = false;

        // Each show, repeats included, clears the collapsed flag and restarts the timer.
        FloatWindowView.startCollapseTimer();
    }

    /**
     * Looks up TYPE_APPLICATION_OVERLAY by reflection on the class nested in WindowManager whose
     * simple name is LayoutParams. If the class or field can't be found or read, TYPE_PHONE is
     * returned.
     */
    private static int getOverlayType() {
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        try {
            Class windowManagerClass = Class.forName("android.view.WindowManager");
            Class[] nestedClasses = windowManagerClass.getDeclaredClasses();
            for (Class subClass : nestedClasses) {
                if (subClass.getSimpleName().equals("LayoutParams")) {
                    return subClass.getField("TYPE_APPLICATION_OVERLAY").getInt(windowManagerClass);
                }
            }
            return type;
        }
        catch (ClassNotFoundException e) {
            Logger.logException(e);
        } catch (IllegalAccessException e) {
            Logger.logException(e);
        } catch (NoSuchFieldException e) {
            Logger.logException(e); }
        return type;
    }

    public final void hideFloatingView() {
        Logger.log("BuoyWindow hideFloatingView");
        if (floatingView != null) {
            // An open popup is dismissed with the hide animation style before the buoy itself is
            // removed.
            if (popupWindow != null) {
                int animationStyle = ResourceUtil.getStyleId(appContext, "sf_floating_menu_hide_anim_style");
                popupWindow.setAnimationStyle(animationStyle);
                popupWindow.dismiss();
            }

            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }

    public static boolean isShowing() {
        return floatingView != null;
    }

    @Override
    public final void onPositionChanged(Rect targetPosition, boolean animate) {
        if (floatingView == null) {
            return;
        }

        WindowManager.LayoutParams params = (WindowManager.LayoutParams)floatingView.getLayoutParams();
        // Taken before params are overwritten, because its left is where the slide starts.
        Rect savedPosition = toRect(params);
        params.x = targetPosition.left;
        params.y = targetPosition.top;
        params.width = targetPosition.width();
        params.height = targetPosition.height();

        if (params.x < 0)
            params.x = 0;
        if (params.y < 0)
            params.y = 0;
        if (params.x + params.width > getScreenWidth())
            params.x = (getScreenWidth() - params.width);
        if (params.y + params.height > getScreenHeight())
            params.y = (getScreenHeight() - params.height);
        // Only a change in x is animated, and the first frame's applyLayout pushes the new y and
        // size along with it. When animate is set but x doesn't change, the new params are applied
        // at once.
        if ((animate) && (Math.abs(savedPosition.left - targetPosition.left) > 0)) {
            ValueAnimator animator = ValueAnimator.ofInt(new int[] { savedPosition.left, params.x });
            animator.addUpdateListener(new BuoyAnimUpdateListener(this));
            // The end listener gets the clamped rect, so it sets the final edge from where the
            // buoy actually stops.
            animator.addListener(new BuoyAnimListener(this, toRect(params)));
            animator.setDuration(500L);
            animator.start();
        } else {
            applyLayout(params);
            Rect adjustedPosition = toRect(params);
            floatingView.position.x = adjustedPosition.centerX();
            floatingView.position.y = adjustedPosition.centerY();
        }
    }

    /**
     * Sets edgeSide from the window position: x of 0 is LEFT, a right edge equal to the screen
     * width is RIGHT, and anything else is MIDDLE. floatingView must be non-null when this is
     * called.
     */
    void applyLayout(WindowManager.LayoutParams params) {
        if (params.x == 0)
            edgeSide = EdgeSide.LEFT;
        else if (params.x + params.width == getScreenWidth())
            edgeSide = EdgeSide.RIGHT;
        else {
            edgeSide = EdgeSide.MIDDLE;
        }
        windowManager.updateViewLayout(floatingView, params);
    }

    @Override
    @SuppressLint({"NewApi"})
    public final void onFloatClick(boolean isCollapsed) {
        if (floatingView != null) {
            // Opens the user info screen and marks the view Open; isCollapsed is not read.
            SFUserCenter.instance().viewUserInfo(floatingView.getContext());
            floatingView.setState(BuoyState.Open);
        }
    }

    @Override
    public final void onHotspotClick(boolean isCollapsed) {
        // The popup is dismissed only if it is showing; the view is then set back to Close.
        if ((popupWindow != null) && (popupWindow.isShowing())) {
            popupWindow.dismiss();
        }

        if (floatingView != null)
            floatingView.setState(BuoyState.Close);
    }

    public static int getScreenWidth() {
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    private static int getScreenHeight() {
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    private static int dpToPx(int dp, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds to the nearest pixel: 50 dp at density
        // 2.75 is 137.5, plus 0.5 gives 138.
        return (int)(scale * dp + 0.5F);
    }

    /**
     * Window params give a rect from x, y and size; RelativeLayout params use the left and top
     * margins as the origin; any other params give a rect starting at 0,0.
     */
    public static Rect toRect(ViewGroup.LayoutParams params) {
        Rect rect;
        if ((params instanceof WindowManager.LayoutParams)) {
            WindowManager.LayoutParams wmParams = (WindowManager.LayoutParams)params;
            rect = new Rect(wmParams.x, wmParams.y, wmParams.x + wmParams.width, wmParams.y + wmParams.height);
        }
        else if ((params instanceof RelativeLayout.LayoutParams)) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams)params;
            rect = new Rect(rlParams.leftMargin, rlParams.topMargin, rlParams.leftMargin + rlParams.width, rlParams.topMargin + rlParams.height);
        }
        else {
            rect = new Rect(0, 0, params.width, params.height);
        }
        return rect;
    }

    @Override
    public final void onConfigChanged() {
        if (floatingView != null) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams)floatingView.getLayoutParams();
            Rect rect = toRect(params);
            int width = rect.width();
            // A buoy touching neither edge after the change is snapped to the right edge with its
            // width kept, and posX remembers that left. For example, width 150 on a 1920-wide
            // screen gives left 1770. onPositionChanged then clamps both axes again without
            // animation.
            if ((rect.left > 0) && (rect.right < getInstance().getScreenWidth())) {
                rect.right = getInstance().getScreenWidth();
                rect.left = (rect.right - width);
                posX = rect.left;
            }
            onPositionChanged(rect, false);
        }
    }

    @Override
    public final void onClick(View view) {
        if (floatingView != null) {
            SFUserCenter.instance().viewUserInfo(floatingView.getContext());
            // Opens user info, then takes the hotspot close path to dismiss the popup and reset
            // the view state.
            onHotspotClick(true);
        }
    }
}
