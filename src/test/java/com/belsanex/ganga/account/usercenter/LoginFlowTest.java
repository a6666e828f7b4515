package com.belsanex.ganga.account.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanex.cn.yijie.user.YijieUserListener;
import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.info.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.AccountServer;

/** Login, auto login, registration, logout and channel logins, run as the game starts them. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private final List<String> calls = new ArrayList<String>();
    private AccountServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        server = AccountServer.startOnce();
        server.reset();
        UserInfo.setSessionId("");
        UserInfo.setLoginType(0);
        CryptoConfig.setLoggedIn(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void start() {
        SFUserCenter.instance().init(activity, "cp1", "key1");
        SFUserCenter.instance().setYijieUserListener(activity, new YijieUserListener() {
            @Override
            public void onCallBack(int code, String data) {
                calls.add(code + " " + data);
            }
        });
        SFUserCenter.instance().login(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the listener was called n times, or 10 s went by. */
    private String waitForCall(int n) throws InterruptedException {
        for (int i = 0; i < 500 && calls.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("listener calls: " + calls, calls.size() >= n);
        return calls.get(n - 1);
    }

    private void waitFor(Class<? extends Dialog> type) throws InterruptedException {
        for (int i = 0; i < 500 && shown(type) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNotNull(type.getSimpleName() + " not shown", shown(type));
    }

    private void waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    private View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getViewId(activity, id));
    }

    private void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    /** Taps a button; the clock moves past the double-click guard first. */
    private void tap(Dialog dialog, String id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view(dialog, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickLink(Dialog dialog, String id) {
        TextView link = (TextView) view(dialog, id);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
    }

    private String string(String name) {
        return ResourceUtil.getStringResource(activity, name);
    }

    private String loginThroughDialog(String name, String password) throws Exception {
        start();
        UserLoginDialog dialog = shown(UserLoginDialog.class);
        type(dialog, "account_input", name);
        type(dialog, "password_input", password);
        tap(dialog, "btn_login_immediately");
        return waitForCall(1);
    }

    @Test
    public void accountLoginReportsUserToListener() throws Exception {
        AccountServer.User alice = server.addUser("alice01", ResourceUtil.md5Hex("secret1"));
        JSONObject user = new JSONObject(loginThroughDialog("alice01", "secret1").substring(2));
        assertTrue(calls.get(0).startsWith("2 "));
        assertEquals(alice.userId, user.getLong(SFUserCenter.USER_ID));
        assertEquals("alice01", user.getString(SFUserCenter.USER_NAME));
        assertEquals(alice.sessionId, user.getString(SFUserCenter.SESSION_ID));
        assertFalse(alice.sessionId.isEmpty());
        assertTrue(CryptoConfig.isLogined());
        assertEquals("alice01", AccountPrefs.loadAccounts(activity).get(0));
    }

    @Test
    public void badInputShowsItsMessageAndSendsNothing() throws Exception {
        start();
        UserLoginDialog dialog = shown(UserLoginDialog.class);
        int dialogs = ShadowDialog.getShownDialogs().size();
        type(dialog, "account_input", "");
        type(dialog, "password_input", "secret1");
        tap(dialog, "btn_login_immediately");
        assertEquals(string("sf_account_input_empty"), ShadowToast.getTextOfLatestToast());
        type(dialog, "account_input", "abcde");
        tap(dialog, "btn_login_immediately");
        assertEquals(string("sf_invalid_username"), ShadowToast.getTextOfLatestToast());
        type(dialog, "account_input", "abcdef");
        type(dialog, "password_input", "12345");
        tap(dialog, "btn_login_immediately");
        assertEquals(string("sf_invalid_passwd"), ShadowToast.getTextOfLatestToast());
        // No request went out: a request would have shown the waiting dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void wrongPasswordShowsServerFailure() throws Exception {
        server.addUser("alice01", ResourceUtil.md5Hex("secret1"));
        assertEquals("6 ", loginThroughDialog("alice01", "secret9"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(CryptoConfig.isLogined());
    }

    @Test
    public void networkErrorKeepsDialogOpen() throws Exception {
        start();
        UserLoginDialog dialog = shown(UserLoginDialog.class);
        byte[] url = CryptoConfig.baseUrlBytes;
        CryptoConfig.baseUrlBytes = "http://127.0.0.1:9/account".getBytes();
        try {
            type(dialog, "account_input", "alice01");
            type(dialog, "password_input", "secret1");
            tap(dialog, "btn_login_immediately");
            waitForToast(string("sf_network_error"));
            assertTrue(dialog.isShowing());
            assertTrue(calls.isEmpty());
        } finally {
            CryptoConfig.baseUrlBytes = url;
        }
    }

    @Test
    public void quickRegistrationThenNewPasswordLogsIn() throws Exception {
        start();
        tap(shown(UserLoginDialog.class), "btn_quick_regist");
        waitFor(ChangePasswordDialog.class);
        ChangePasswordDialog change = shown(ChangePasswordDialog.class);
        String name = ((TextView) view(change, "phone_account")).getText().toString();
        AccountServer.User user = server.findUser(name);
        assertNotNull(user);
        assertEquals(user.password, ResourceUtil.md5Hex(((TextView) view(change, "phone_initial_passwd")).getText().toString()));
        type(change, "password_input", "abc");
        tap(change, "btn_enter_game");
        assertEquals(View.VISIBLE, view(change, "invalid_password").getVisibility());
        type(change, "password_input", "newpass1");
        tap(change, "btn_enter_game");
        assertEquals(user.userId, new JSONObject(waitForCall(1).substring(2)).getLong(SFUserCenter.USER_ID));
        waitForToast(string("sf_change_psw_success"));

        calls.clear();
        UserInfo.setSessionId("");
        assertEquals("2 ", loginThroughDialog(name, "newpass1").substring(0, 2));
    }

    @Test
    public void phoneRegistrationPollsUntilTheSmsArrives() throws Exception {
        SFUserCenter.instance().setPhoneRegisterFlag(true);
        try {
            start();
            tap(shown(UserLoginDialog.class), "btn_quick_regist");
            ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
            for (int i = 0; i < 500 && sms.getLastSentTextMessageParams() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            ShadowSmsManager.TextSmsParams text = sms.getLastSentTextMessageParams();
            assertEquals(UserInfo.getUUId(), text.getText());
            // The radio reports the text as sent; later the operator hands it to the server.
            activity.sendOrderedBroadcast(shadowOf(text.getSentIntent()).getSavedIntent(), null, null, null,
                    Activity.RESULT_OK, null, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(300);
            assertTrue(shown(ChangePasswordDialog.class) == null);
            server.receiveSms("13800138000", text.getText());
            waitFor(ChangePasswordDialog.class);
            String name = ((TextView) view(shown(ChangePasswordDialog.class), "phone_account")).getText().toString();
            assertEquals("13800138000", server.findUser(name).phone);
        } finally {
            SFUserCenter.instance().setPhoneRegisterFlag(false);
        }
    }

    @Test
    public void usernameRegistrationCreatesAccountAndRefusesTakenName() throws Exception {
        server.addUser("takenname", ResourceUtil.md5Hex("secret1"));
        start();
        clickLink(shown(UserLoginDialog.class), "tv_others_register");
        UsernameRegisterDialog form = shown(UsernameRegisterDialog.class);
        type(form, "account_input", "takenname");
        type(form, "password_input", "secret1");
        tap(form, "btn_reigster_immediately");
        TextView error = (TextView) view(form, "invalid_username");
        for (int i = 0; i < 500 && error.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(string("sf_register_account_error"), error.getText().toString());

        type(form, "account_input", "newplayer");
        tap(form, "btn_reigster_immediately");
        JSONObject user = new JSONObject(waitForCall(1).substring(2));
        assertEquals("newplayer", user.getString(SFUserCenter.USER_NAME));
        assertEquals(server.findUser("newplayer").userId, user.getLong(SFUserCenter.USER_ID));
        assertEquals(server.findUser("newplayer").password, ResourceUtil.md5Hex("secret1"));
        assertTrue(CryptoConfig.isLogined());
    }

    @Test
    public void emailLinkRegistersByAddress() throws Exception {
        start();
        clickLink(shown(UserLoginDialog.class), "tv_others_register");
        clickLink(shown(UsernameRegisterDialog.class), "email_register");
        EmailRegisterDialog form = shown(EmailRegisterDialog.class);
        type(form, "email_input", "player@example");
        type(form, "password_input", "secret1");
        view(form, "btn_reigster_immediately").performClick();
        assertEquals(string("sf_invalid_email"), ((TextView) view(form, "invalid_username")).getText().toString());
        type(form, "email_input", "player@example.com");
        view(form, "btn_reigster_immediately").performClick();
        JSONObject user = new JSONObject(waitForCall(1).substring(2));
        assertEquals("player@example.com", server.findUser(user.getString(SFUserCenter.USER_NAME)).email);
    }

    @Test
    public void historyDropdownFillsAndForgetsAccounts() throws Exception {
        AccountPrefs.saveAccount(activity, "older01");
        AccountPrefs.saveAccount(activity, "alice01");
        start();
        UserLoginDialog dialog = shown(UserLoginDialog.class);
        tap(dialog, "more_account");
        android.widget.ListView list = (android.widget.ListView) view(dialog, "history_accounts");
        assertEquals(View.VISIBLE, list.getVisibility());
        list.measure(0, 0);
        list.layout(0, 0, 600, 400);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("older01", ((EditText) view(dialog, "account_input")).getText().toString());
        tap(dialog, "more_account");
        list.layout(0, 0, 600, 400);
        list.getChildAt(1).findViewById(ResourceUtil.getViewId(activity, "clear_account_btn")).performClick();
        assertEquals("", ((EditText) view(dialog, "account_input")).getText().toString());
        assertEquals("[alice01]", AccountPrefs.loadAccounts(activity).toString());
    }

    @Test
    public void registrationRulesShowTheirMessages() throws Exception {
        start();
        clickLink(shown(UserLoginDialog.class), "tv_others_register");
        UsernameRegisterDialog form = shown(UsernameRegisterDialog.class);
        TextView error = (TextView) view(form, "invalid_username");
        type(form, "password_input", "secret1");
        String[][] cases = {{"1player", "sf_account_num_start_error"}, {"YJ1234567", "sf_register_username_error"},
                {"play er", "sf_account_input_error"}, {"abc", "sf_invalid_username"}};
        for (String[] c : cases) {
            type(form, "account_input", c[0]);
            tap(form, "btn_reigster_immediately");
            assertEquals(c[0], string(c[1]), error.getText().toString());
        }
        assertTrue(server.users.isEmpty());
    }

    @Test
    public void secondLoginRunsAutoLoginAndChangeAccountReturnsToDialog() throws Exception {
        AccountServer.User alice = server.addUser("alice01", ResourceUtil.md5Hex("secret1"));
        loginThroughDialog("alice01", "secret1");
        SFUserCenter.instance().login(activity, null);
        waitFor(AutoLoginDialog.class);
        assertEquals(alice.sessionId, new JSONObject(waitForCall(2).substring(2)).getString(SFUserCenter.SESSION_ID));

        SFUserCenter.instance().login(activity, null);
        AutoLoginDialog auto = shown(AutoLoginDialog.class);
        view(auto, "change_accout").performClick();
        waitFor(UserLoginDialog.class);
        assertEquals("alice01", ((EditText) view(shown(UserLoginDialog.class), "account_input")).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, calls.size());
    }

    @Test
    public void expiredSessionFallsBackToLoginDialog() throws Exception {
        server.addUser("alice01", ResourceUtil.md5Hex("secret1"));
        loginThroughDialog("alice01", "secret1");
        server.findUser("alice01").sessionId = "";
        SFUserCenter.instance().login(activity, null);
        waitForToast(string("sf_login_error"));
        waitFor(UserLoginDialog.class);
        assertEquals(1, calls.size());
    }

    @Test
    public void logoutReportsToListenerAndNextLoginAsksAgain() throws Exception {
        server.addUser("alice01", ResourceUtil.md5Hex("secret1"));
        loginThroughDialog("alice01", "secret1");
        SFUserCenter.instance().logout(activity, null);
        Dialog confirm = shown(CustomAlertDialog.class);
        view(confirm, "alert_ok").performClick();
        assertEquals("7 ", waitForCall(2));
        assertFalse(CryptoConfig.isLogined());
        SFUserCenter.instance().login(activity, null);
        assertNotNull(shown(UserLoginDialog.class));
        assertTrue(shown(AutoLoginDialog.class) == null);
    }

    /** The channel id is set from SFUserCenter's own table, turned into text as init does. */
    private void setChannel(String table) throws Exception {
        Field field = SFUserCenter.class.getDeclaredField(table);
        field.setAccessible(true);
        Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(
                activity.getPackageName()).applicationInfo.metaData;
        meta.putString("CHANNEL_ID", new String((byte[]) field.get(null)));
    }

    @Test
    public void channelWithoutFormSignsInThroughChannelAndServer() throws Exception {
        setChannel("haoyouCustomChannelID");
        JSONObject user = new JSONObject(waitForLogin().substring(2));
        assertEquals(8, UserInfo.getLoginType());
        assertEquals("guest8", user.getString(SFUserCenter.USER_NAME));
        assertEquals(user.getString(SFUserCenter.EXTEND), server.findUser(
                "third8_" + user.getString(SFUserCenter.EXTEND)).thirdId);
        // Type 8 logs out through the channel, without the confirmation dialog.
        SFUserCenter.instance().logout(activity, null);
        assertEquals("7 ", waitForCall(2));
        assertFalse(CryptoConfig.isLogined());
    }

    private String waitForLogin() throws Exception {
        start();
        return waitForCall(1);
    }

    @Test
    public void channelFormRegistersAndSignsInThroughChannelAndServer() throws Exception {
        setChannel("FeixiangtianCustomChannelID");
        start();
        assertEquals(4, UserInfo.getLoginType());
        UserLoginDialog dialog = shown(UserLoginDialog.class);
        type(dialog, "account_input", "chplayer");
        type(dialog, "password_input", "pw1234");
        tap(dialog, "btn_login_immediately");
        assertEquals("6 ", waitForCall(1));
        assertEquals("渠道账号不存在", ShadowToast.getTextOfLatestToast());

        SFUserCenter.instance().login(activity, null);
        clickLink(shown(UserLoginDialog.class), "tv_forgot_passwd");
        assertEquals("请到渠道平台找回密码", ShadowToast.getTextOfLatestToast());
        tap(shown(UserLoginDialog.class), "btn_quick_regist");
        UsernameRegisterDialog form = shown(UsernameRegisterDialog.class);
        type(form, "account_input", "chplayer");
        type(form, "password_input", "pw1234");
        tap(form, "btn_reigster_immediately");
        JSONObject user = new JSONObject(waitForCall(2).substring(2));
        assertEquals("chplayer", user.getString(SFUserCenter.USER_NAME));
        assertEquals(4, server.findUser("third4_" + user.getString(SFUserCenter.EXTEND)).loginType);
    }
}
