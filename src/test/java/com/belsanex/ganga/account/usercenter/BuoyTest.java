/*
 * Robolectric tests of the floating buoy as the game's lifecycle calls drive it. setUp starts from
 * fresh state with one account, gives the bind of SFService the created service's binder, puts the
 * game on top of the running tasks and grants overlay drawing. Most tests then log in and resume
 * before reading the buoy's window params, state and icon from static fields of BuoyWindow and
 * FloatWindowView. Time steps through idle, so delayed behaviour is checked at chosen moments:
 * hiding after a pause, noticing another app in front, and collapsing after seven seconds.
 */
package com.belsanex.ganga.account.usercenter;

import static com.belsanex.ganga.account.usercenter.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.belsanex.ganga.core.SFService;
import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.activity.UserCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Collections;


/** The floating buoy as the game drives it: bound at init, shown on resume once logged in. */
@RunWith(RobolectricTestRunner.class)
public class BuoyTest {
    private Application app;
    private Activity game;
    private ServiceController<SFService> service;

    @Before
    public void setUp() throws Exception {
        // The account is stored with the MD5 hex of its password while login types the plain
        // secret1, so the two must stay in step.
        freshStart().addUser("buoy01", ResourceUtil.md5Hex("secret1"));
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The system's part of binding: it creates SFService and hands its binder to whoever binds it.
        service = Robolectric.buildService(SFService.class).create();
        // Registers the created service's binder for SFService's component, so a bind made during
        // init connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SFService.class), service.get().onBind(new Intent(app, SFService.class)));
        // The game starts in front with overlay drawing allowed; tests needing otherwise change
        // these afterwards.
        gameInFront(true);
        ShadowSettings.setCanDrawOverlays(true);
        startUserCentre(game, new ArrayList<String>());
        idle(0);
    }

    @After
    public void tearDown() {
        SFUserCenter.instance().onDestroy(game);
        if (service != null) {
            service.destroy();
        }
    }

    /** What getRunningTasks reports: the game's own activity on top, or another app's. */
    private void gameInFront(boolean front) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Any component outside the game's package serves as another app; only topActivity is set
        // on the task.
        task.topActivity = front ? game.getComponentName() : new ComponentName("other.app", "other.app.Main");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    private void login() throws Exception {
        SFUserCenter.instance().login(game, null);
        logIn("buoy01", "secret1", CryptoConfig::isLogined);
    }

    private void resume() {
        SFUserCenter.instance().onResume(game);
        idle(0);
    }

    private WindowManager.LayoutParams params() {
        // The buoy's view sits in a window of its own, so these params carry the window's x, y,
        // width and type.
        return (WindowManager.LayoutParams) BuoyWindow.floatingView.getLayoutParams();
    }

    private static void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        BuoyWindow.floatingView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags the buoy by (dx, dy) from a point on it and lets go. */
    private void drag(int dx, int dy) {
        touch(MotionEvent.ACTION_DOWN, 20, 300);
        touch(MotionEvent.ACTION_MOVE, 20 + dx, 300 + dy);
        touch(MotionEvent.ACTION_UP, 20 + dx, 300 + dy);
        // Waits a second so the snap to an edge after release has finished before the caller reads
        // the position.
        idle(1000);
    }

    private boolean iconIs(String drawable) {
        // Drawables loaded separately are distinct objects, but those from one resource share a
        // constant state, so comparing it tells which icon is set.
        return FloatWindowView.floatIcon.getBackground().getConstantState()
                == app.getDrawable(ResourceUtil.getDrawableId(app, drawable)).getConstantState();
    }

    @Test
    public void resumeShowsBuoyAndPauseHidesIt() throws Exception {
        login();
        resume();
        assertTrue(BuoyWindow.isShowing());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params().type);
        assertTrue(SFUserCenter.instance().isFloatOpen());
        assertTrue(iconIs("hotspot"));
        SFUserCenter.instance().onPause(game);
        // Hiding is not immediate after a pause, so three seconds pass before the check.
        idle(3000);
        assertFalse(BuoyWindow.isShowing());
        assertNull(BuoyWindow.floatingView);
    }

    @Test
    public void dragMovesBuoyAndReleaseSnapsToNearerEdge() throws Exception {
        login();
        resume();
        int y = params().y;
        touch(MotionEvent.ACTION_DOWN, 20, 300);
        touch(MotionEvent.ACTION_MOVE, 120, 340);
        // Worked numbers: the move is 100 right and 40 down from the press at (20, 300), so x goes
        // from the left edge at 0 to 100, and y grows by 40.
        assertEquals(100, params().x);
        assertEquals(y + 40, params().y);
        assertEquals(EdgeSide.MIDDLE, BuoyWindow.edgeSide);
        touch(MotionEvent.ACTION_UP, 120, 340);
        idle(1000);
        // Let go at x 100, the buoy is nearer the left side, so it returns to x 0 and stays
        // closed.
        assertEquals(0, params().x);
        assertEquals(EdgeSide.LEFT, BuoyWindow.edgeSide);
        assertEquals(BuoyState.Close, BuoyWindow.state);

        // Moving from x 0 by half the screen plus 20 puts the buoy past the centre, so it snaps
        // right: its right side meets the screen's, and posX keeps that x.
        drag(BuoyWindow.getScreenWidth() / 2 + 20, 0);
        assertEquals(EdgeSide.RIGHT, BuoyWindow.edgeSide);
        assertEquals(BuoyWindow.getScreenWidth(), params().x + params().width);
        assertEquals(BuoyWindow.posX, params().x);
    }

    @Test
    public void tapOpensUserCentre() throws Exception {
        login();
        resume();
        touch(MotionEvent.ACTION_DOWN, 20, 300);
        // A shift of 2 by 1 between press and release counts as a tap, which starts
        // UserCenterActivity and opens the buoy.
        touch(MotionEvent.ACTION_UP, 22, 301);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(UserCenterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(BuoyState.Open, BuoyWindow.state);
    }

    /** The system's op check, which Robolectric answers "allowed" whatever the op's mode. */
    @Implements(AppOpsManager.class)
    public static class ShadowOpsManager extends ShadowAppOpsManager {
        @Implementation
        protected int checkOp(int op, int uid, String packageName) {
            // Answers through checkOpNoThrow, which reads the mode stored by setMode, so the
            // errored mode set in prompt reaches the code under test.
            return checkOpNoThrow(op, uid, packageName);
        }
    }

    /** Logged in, the game resumes without the overlay permission: a prompt shows instead of the buoy. */
    private AlertDialog prompt() throws Exception {
        login();
        ShadowSettings.setCanDrawOverlays(false);
        // The overlay setting and the app op are both turned off, so neither check the code may
        // make finds the permission.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(24, Binder.getCallingUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        resume();
        assertFalse(BuoyWindow.isShowing());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("您的手机没有授予悬浮窗权限，请开启后再试", shadowOf(prompt).getMessage().toString());
        return prompt;
    }

    @Test
    @Config(shadows = ShadowOpsManager.class)
    public void withoutOverlayPermissionPromptShowsInsteadOfBuoy() throws Exception {
        AlertDialog prompt = prompt();
        // Confirming closes the prompt and opens the system's overlay permission screen, while the
        // buoy stays hidden.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(prompt.isShowing());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(BuoyWindow.isShowing());
    }

    @Test
    @Config(shadows = ShadowOpsManager.class)
    public void declinedPromptOpensNothingAndGrantShowsBuoyOnNextResume() throws Exception {
        // Declining only closes the prompt: no activity starts and the buoy stays hidden.
        prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(BuoyWindow.isShowing());
        // Permission is checked again on the next resume, so granting it and resuming shows the
        // buoy.
        ShadowSettings.setCanDrawOverlays(true);
        resume();
        assertTrue(BuoyWindow.isShowing());
    }

    @Test
    public void resumeShowsNothingBeforeLoginOrAfterGameOver() throws Exception {
        resume();
        assertFalse(BuoyWindow.isShowing());
        login();
        // After the game's destroy, a resume shows nothing and the float is reported closed.
        SFUserCenter.instance().onDestroy(game);
        resume();
        assertFalse(BuoyWindow.isShowing());
        assertFalse(SFUserCenter.instance().isFloatOpen());
    }

    @Test
    public void buoyHidesWhileAnotherAppIsInFrontAndComesBack() throws Exception {
        login();
        resume();
        gameInFront(false);
        // 1100 ms lets the buoy notice the changed task list, both when hiding and when coming
        // back.
        idle(1100);
        assertFalse(BuoyWindow.isShowing());
        gameInFront(true);
        idle(1100);
        assertTrue(BuoyWindow.isShowing());
        // After a pause the buoy is gone within three seconds, even with the game still in front.
        SFUserCenter.instance().onPause(game);
        gameInFront(true);
        idle(3000);
        assertFalse(BuoyWindow.isShowing());
    }

    @Test
    public void buoyCollapsesAfterSevenSecondsNotWhileDraggedAndTouchRestoresIt() throws Exception {
        login();
        // Called without idling, so the collapse count starts here and 6500 ms falls just short of
        // seven seconds.
        SFUserCenter.instance().onResume(game);
        idle(6500);
        assertFalse(FloatWindowView.isCollapsed);
        assertTrue(iconIs("hotspot"));
        touch(MotionEvent.ACTION_DOWN, 20, 300);
        touch(MotionEvent.ACTION_MOVE, 20, 360);
        // Held in a drag for eight seconds, the buoy does not collapse.
        idle(8000);
        assertFalse(FloatWindowView.isCollapsed);
        // Release restarts the count: still open 6.5 s later, collapsed by 7.5 s with the side
        // icon.
        touch(MotionEvent.ACTION_UP, 20, 360);
        idle(6500);
        assertFalse(FloatWindowView.isCollapsed);
        idle(1000);
        assertTrue(FloatWindowView.isCollapsed);
        assertTrue(iconIs("float_icon_right"));
        // A new press expands it again and restores the plain icon.
        touch(MotionEvent.ACTION_DOWN, 20, 300);
        assertFalse(FloatWindowView.isCollapsed);
        assertTrue(iconIs("hotspot"));
    }
}
