/*
 * Floating buoy view that holds an icon and turns touches into drags, edge snapping and clicks,
 * which it reports to a FloatWindowListener. What a touch does depends on the shared
 * BuoyWindow.state. While Close, the whole window is dragged using screen coordinates; while Open,
 * taps on the icon are reported as hotspot clicks; while Animating, touches are swallowed. Display
 * state lives in static flags that CollapseTimer also reads and writes, so every instance and the
 * timer share one icon state. The layout params changed during a drag are handed to the listener
 * as a Rect.
 */
package com.belsanex.ganga.account.usercenter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public final class FloatWindowView extends RelativeLayout {

    /**
     * These static display flags are shared with CollapseTimer. A touch while Close clears
     * isCollapsed, and the timer's expiry sets isCollapsed and isEdgeHidden and clears isNormal.
     */
    public static Boolean isNormal = true;
    public static Boolean isCollapsed = false;
    public static Boolean isEdgeHidden = false;
    public static Boolean isDragging = false;
    /**
     * Window y recorded on every release that is not treated as a click.
     */
    public static int savedY = 10;


    /**
     * lastRaw* track the previous event for drag deltas, and downRaw* with downTime track the
     * press for click detection. In the Open state they hold view-local rather than screen
     * coordinates.
     */
    private float lastRawX;
    private float lastRawY;
    private float downRawX;
    private float downRawY;
    private long downTime;
    /**
     * These are static, so each new instance replaces the icon and context that CollapseTimer
     * draws on.
     */
    static FloatIconView floatIcon;
    static Context appContext;

    private static CountDownTimer collapseTimer = null;

    FloatWindowListener listener;

    public Point position;

    private static int[] stateOrdinals;

    /**
     * Built lazily and cached, this maps BuoyState ordinals to the case numbers in onTouchEvent:
     * Close to 1, Animating to 2, Open to 3. Any other state stays 0 and reaches the final return.
     */
    private static int[] getStateOrdinals() {
        int[] ordinals = stateOrdinals;

        if (ordinals != null)
            return ordinals;

        ordinals = new int[BuoyState.values().length];

        try {
            ordinals[BuoyState.Animating.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[BuoyState.Close.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[BuoyState.Open.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {
        }

        stateOrdinals = ordinals;

        return ordinals;
    }

    public FloatWindowView(Context context) {
        super(context);

        appContext = context;

        // The icon is a square of BuoyWindow.iconSize on each side and is the only child at
        // construction.
        floatIcon = new FloatIconView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BuoyWindow.iconSize, BuoyWindow.iconSize);
        floatIcon.setLayoutParams(params);

        addView(floatIcon);


        position = new Point(0,0);

        // A fresh view starts the shared countdown unless the icon is already collapsed.
        if (!isCollapsed)
            startCollapseTimer();

    }



    /**
     * One timer is shared by all callers. It is created on first use with a 7000 ms span;
     * otherwise it is cancelled and started again, so collapse happens 7 s after the latest call.
     */
    public static void startCollapseTimer()
    {
        if (collapseTimer == null)
            collapseTimer = new CollapseTimer(7000, 4000);
        else
            collapseTimer.cancel();

        collapseTimer.start();
    }


    /**
     * Only Close to Open and Open to Close change BuoyWindow.state. Requesting Close while already
     * Close instead resets the layout to just the icon with zero margins, and any other request
     * does nothing.
     */
    public final void setState(BuoyState newState)
    {
        if (newState == BuoyState.Close) {
            if (BuoyWindow.state == BuoyState.Open) {
                BuoyWindow.state = BuoyState.Close;
            }
            else if (BuoyWindow.state == BuoyState.Close) {

                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams)floatIcon.getLayoutParams();
                iconParams.setMargins(0, 0, 0, 0);
                removeAllViews();
                addView(floatIcon, iconParams);
            }
        }
        else if (newState == BuoyState.Open) {
            if (BuoyWindow.state == BuoyState.Close) {
                BuoyWindow.state = BuoyState.Open;
            }
        }
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        // Every event is swallowed during animation, before the switch, so no case has to handle
        // Animating.
        if (BuoyWindow.state == BuoyState.Animating)
            return true;

        switch (getStateOrdinals()[BuoyWindow.state.ordinal()]) {

            case 1:
                FloatWindowView.isCollapsed = false;

                // The first touch after an edge collapse restores the full "hotspot" drawable.
                if (FloatWindowView.isEdgeHidden) {
                    FloatWindowView.isNormal = true;
                    FloatWindowView.isEdgeHidden = false;

                    floatIcon.setBackgroundResource(ResourceUtil.getDrawableId(appContext, "hotspot"));
                    floatIcon.invalidate();
                }

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isDragging = true;

                        // Deltas are measured from the previous event, not from the press, so each
                        // move shifts the window by the distance since the last one; e.g. raw x
                        // 300 then 315 adds 15 to params.x.
                        int x = (int)(event.getRawX() - lastRawX);
                        int y = (int)(event.getRawY() - lastRawY);

                        WindowManager.LayoutParams paramMove = (WindowManager.LayoutParams)getLayoutParams();
                        paramMove.x += x;
                        paramMove.y += y;

                        Rect rectMove = BuoyWindow.toRect(paramMove);

                        // x/y 用于记录位置
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();

                        if (listener != null)
                            listener.onPositionChanged(rectMove, false);

                        break;
                    case MotionEvent.ACTION_UP:
                        
                        {
                            isDragging = false;
                            // posY stores the finger's raw y, while savedY below stores the
                            // window's y.
                            BuoyWindow.posY = (int)lastRawY;

                            if (!FloatWindowView.isCollapsed) {
                                FloatWindowView.startCollapseTimer();
                            }
                        }
                        // fall through
                    case MotionEvent.ACTION_CANCEL:

                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();

                        // Besides the time and distance limits, a click also needs
                        // BuoyWindow.edgeSide other than None. A cancel is tested the same way,
                        // and an up reaches this test by falling through.
                        int distanceX = (int)Math.abs(event.getRawX() - downRawX);
                        int distanceY = (int)Math.abs(event.getRawY() - downRawY);

                        //smaller than 200ms and less than 10px movement, regard as click
                        if ((System.currentTimeMillis() - downTime < 200) && (distanceX < 10) && (distanceY < 10) && BuoyWindow.edgeSide != EdgeSide.None) {

                            if (listener != null)
                                listener.onFloatClick(true);
                        }
                        else {
                            WindowManager.LayoutParams paramUp = (WindowManager.LayoutParams)getLayoutParams();
                            savedY = paramUp.y;
                            Rect rectUp = BuoyWindow.toRect(paramUp);
                            int width = rectUp.width();

                            // A non-click release snaps the window to the nearer side, but only
                            // when it lies strictly inside the screen width; a window touching or
                            // past an edge keeps its place and no final onPositionChanged is sent.
                            // Example: on a 1080-wide screen with width 100, left 700 has centerX
                            // 750 > 540, so it moves to left 980, right 1080. Left 200 has centerX
                            // 250 and moves to left 0, right 100.
                            if (rectUp.left > 0 && rectUp.right < BuoyWindow.getInstance().getScreenWidth())
                            {
                                if (rectUp.centerX() > BuoyWindow.getInstance().getScreenWidth() / 2) {
                                    rectUp.right = BuoyWindow.getInstance().getScreenWidth();
                                    rectUp.left = rectUp.right - width;

                                    BuoyWindow.posX = rectUp.left;
                                }
                                else {
                                    BuoyWindow.posX = rectUp.left = 0;
                                    rectUp.right = rectUp.left + width;
                                }

                                if (listener != null)
                                    listener.onPositionChanged(rectUp, true);
                            }
                        }

                        break;

                    default:
                        break;
                }

                return true;

            case 3:
                FloatWindowView.isNormal = true;
                FloatWindowView.isCollapsed = false;

                // Any touch while Open shows the "hotspot" drawable and marks the icon normal and
                // not collapsed.
                floatIcon.setBackgroundResource(ResourceUtil.getDrawableId(appContext, "hotspot"));
                floatIcon.invalidate();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Coordinates relative to this view are used here, since the hit test
                        // compares them with a rect built from the icon's layout params.
                        downRawX = event.getX();
                        downRawY = event.getY();
                        downTime = System.currentTimeMillis();
                        lastRawX = event.getX();
                        lastRawY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lastRawX = event.getX();
                        lastRawY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    {
                        lastRawX = event.getX();
                        lastRawY = event.getY();
                        int x = (int)(event.getX() - downRawX);
                        int y = (int)(event.getY() - downRawY);
                        //less than 200ms and less than 10px movement, regard as click
                        if ((System.currentTimeMillis() - downTime < 200) && (Math.abs(x) < 10) && (Math.abs(y) < 10)) {
                            // A quick tap inside the icon is a hotspot click, and a quick tap
                            // outside goes to RelativeLayout's own handling. A slow or moved
                            // release is consumed with no callback.
                            Rect iconRect = BuoyWindow.toRect(floatIcon.getLayoutParams());
                            RectF iconRectF = new RectF(iconRect);
                            if (iconRectF.contains(event.getX(), event.getY())) {

                                // 点击命中hotspot
                                if (listener != null)
                                    listener.onHotspotClick(true);
                            }
                            else {
                                // 点击到floatIcon外了，交给父类处理
                                return super.onTouchEvent(event);
                            }
                        }
                    }
                    break;

                    default:
                        break;
                }

                return true;

        }

        return true;
    }

    @Override
    protected final void onConfigurationChanged(Configuration configuration) {
        // The listener hears about the change before the default handling runs.
        if (listener != null) {
            listener.onConfigChanged();
        }

        super.onConfigurationChanged(configuration);
    }
}
