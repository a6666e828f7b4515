package com.belsanex.ganga.account.usercenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.info.UserInfo;
import com.bridevan.sdk.ChannelSdk;
import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.plugin.FDUser;
import com.bridevan.sdk.updata.ApkUpdata;
import com.bridevan.sdk.utils.FDCheckUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.AccountServer;

/** What the tests share: a fresh start, waits on the paused main looper, views by name, the login dialog. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * As a new install in a new process: the account server empty, nobody logged in, no SMS sent
     * (Robolectric's shadow keeps the last one across tests) and the SDK's singletons gone.
     */
    public static AccountServer freshStart() throws Exception {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        for (Class<?> type : new Class<?>[] {FDSDK.class, ChannelSdk.class, FDUser.class, ApkUpdata.class,
                FDCheckUtils.class, BuoyWindow.class}) {
            clearStatic(type, "instance");
        }
        BuoyWindow.floatingView = null;
        FloatWindowView.isNormal = true;
        FloatWindowView.isCollapsed = false;
        FloatWindowView.isEdgeHidden = false;
        FloatWindowView.isDragging = false;
        UserInfo.setSessionId("");
        UserInfo.setLoginType(0);
        CryptoConfig.setLoggedIn(false);
        AccountServer server = AccountServer.startOnce();
        server.reset();
        return server;
    }

    public static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Inits the user centre as the game does; its listener adds "code data" to calls. */
    public static void startUserCentre(Activity activity, List<String> calls) {
        SFUserCenter.instance().init(activity, "cp1", "key1");
        SFUserCenter.instance().setYijieUserListener(activity, (code, data) -> calls.add(code + " " + data));
    }

    /** Types name and password into the login dialog once it shows, taps login and waits until done. */
    public static void logIn(String name, String password, BooleanSupplier done) throws Exception {
        UserLoginDialog dialog = waitFor(UserLoginDialog.class);
        type(dialog, "account_input", name);
        type(dialog, "password_input", password);
        tap(dialog, "btn_login_immediately");
        await("no answer to the login", done);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, whose clock moves on, until the condition holds or about 20 s went by. */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The latest dialog when it still shows, else null. */
    public static Dialog showing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The last shown dialog of the type that still shows, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    public static <T extends Dialog> T waitFor(Class<T> type) throws InterruptedException {
        await(type.getSimpleName() + " not shown", () -> shown(type) != null);
        return shown(type);
    }

    public static void waitForToast(String text) throws InterruptedException {
        await("no toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static int id(String type, String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    public static String string(String name) {
        return RuntimeEnvironment.getApplication().getString(id("string", name));
    }

    /** The view of that name in a dialog or an activity. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Object screen, String name) {
        Window window = screen instanceof Dialog ? ((Dialog) screen).getWindow() : ((Activity) screen).getWindow();
        return (T) window.findViewById(id("id", name));
    }

    public static String text(Object screen, String name) {
        return ((TextView) view(screen, name)).getText().toString();
    }

    public static void type(Object screen, String name, String text) {
        ((TextView) view(screen, name)).setText(text);
    }

    /** Taps a button; the clock first moves past the double-click guard. */
    public static void tap(Object screen, String name) {
        idle(2000);
        view(screen, name).performClick();
        idle(0);
    }

    /** Clicks the last link in a text view. */
    public static void clickLink(Dialog dialog, String name) {
        TextView link = view(dialog, name);
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(link);
    }

    /** Waits for the text that SmsManager sends, reports it sent as the radio would, and returns it. */
    public static ShadowSmsManager.TextSmsParams smsSent() throws InterruptedException {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        await("no SMS sent", () -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams text = sms.getLastSentTextMessageParams();
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(shadowOf(text.getSentIntent()).getSavedIntent(),
                null, null, null, Activity.RESULT_OK, null, null);
        return text;
    }

    /** The app's manifest meta-data, where the code reads its settings. */
    public static Bundle metaData() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }
}
