/*
 * Tests each sign-in route of SFUserCenter by driving its dialogs under Robolectric against the
 * stub AccountServer, the way a game would start them. Every test starts from freshStart() and a
 * new Activity, then registers a listener that appends one string per callback to calls; a string
 * is a result code, a space and, on success, the user as JSON. Assertions read that list together
 * with the server's stored users, toasts, shown dialogs and the static login state in CryptoConfig
 * and UserInfo. Tests that swap static settings (base URL, phone flag) put them back in finally so
 * the next test starts clean.
 */
package com.belsanex.ganga.account.usercenter;

import static com.belsanex.ganga.account.usercenter.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.List;

import stubs.server.AccountServer;

/** Login, auto login, registration, logout and channel logins, run as the game starts them. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * One entry per listener callback, in call order, such as "2 {...}", "6 " or "7 "; tests
     * compare prefixes and parse the part after the first two characters as JSON.
     */
    private final List<String> calls = new ArrayList<String>();
    private AccountServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // freshStart() hands back the stub server that the user centre talks to, so each test can
        // add users to it and read them back.
        server = freshStart();
        // A real lifecycle-driven Activity is needed because the user centre shows its dialogs on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Registers the recording listener, asks for a login, then runs the looper once so the first
     * dialog is already shown when the test looks for it.
     */
    private void start() {
        startUserCentre(activity, calls);
        SFUserCenter.instance().login(activity, null);
        idle(0);
    }

    /** Runs the main looper until the listener was called n times. */
    private String waitForCall(int n) throws InterruptedException {
        // The failure message includes the current calls, so a timeout shows which callbacks did
        // arrive; n is 1-based, so waitForCall(2) returns the second entry.
        await("listener calls: " + calls, () -> calls.size() >= n);
        return calls.get(n - 1);
    }

    private String loginThroughDialog(String name, String password) throws Exception {
        start();
        // logIn types the name and password into the shown login dialog and taps login, returning
        // once the first callback has arrived.
        logIn(name, password, () -> !calls.isEmpty());
        return calls.get(0);
    }

    @Test
    public void accountLoginReportsUserToListener() throws Exception {
        AccountServer.User alice = server.addUser("alice01", ResourceUtil.md5Hex("secret1"));
        // substring(2) drops the two-character code prefix, leaving the JSON user.
        JSONObject user = new JSONObject(loginThroughDialog("alice01", "secret1").substring(2));
        assertTrue(calls.get(0).startsWith("2 "));
        assertEquals(alice.userId, user.getLong(SFUserCenter.USER_ID));
        assertEquals("alice01", user.getString(SFUserCenter.USER_NAME));
        assertEquals(alice.sessionId, user.getString(SFUserCenter.SESSION_ID));
        // A non-empty session id shows the server issued a session and did not just echo an empty
        // field.
        assertFalse(alice.sessionId.isEmpty());
        assertTrue(CryptoConfig.isLogined());
        // The account name is saved to the history list on success, with the latest account first.
        assertEquals("alice01", AccountPrefs.loadAccounts(activity).get(0));
    }

    @Test
    public void badInputShowsItsMessageAndSendsNothing() throws Exception {
        start();
        UserLoginDialog dialog = shown(UserLoginDialog.class);
        // Dialog count before any tap; a request would add the waiting dialog, so an unchanged
        // count proves nothing was sent.
        int dialogs = ShadowDialog.getShownDialogs().size();
        type(dialog, "account_input", "");
        type(dialog, "password_input", "secret1");
        tap(dialog, "btn_login_immediately");
        assertEquals(string("sf_account_input_empty"), ShadowToast.getTextOfLatestToast());
        // Five letters is too short for a name; with "abcdef" the name check passes, so the next
        // tap fails only on the five-character password.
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
        // A failed login reports code 6 with nothing after the space.
        assertEquals("6 ", loginThroughDialog("alice01", "secret9"));
        // The toast shows the server's own message text rather than a local string resource.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(CryptoConfig.isLogined());
    }

    @Test
    public void networkErrorKeepsDialogOpen() throws Exception {
        start();
        UserLoginDialog dialog = shown(UserLoginDialog.class);
        // baseUrlBytes is static and read on every request, so swapping it makes this login fail
        // with a network error; the old value is kept for the finally block.
        byte[] url = CryptoConfig.baseUrlBytes;
        CryptoConfig.baseUrlBytes = "http://127.0.0.1:9/account".getBytes();
        try {
            type(dialog, "account_input", "alice01");
            type(dialog, "password_input", "secret1");
            tap(dialog, "btn_login_immediately");
            waitForToast(string("sf_network_error"));
            assertTrue(dialog.isShowing());
            // A network error is shown only as a toast; the listener hears nothing and the dialog
            // stays open for another try.
            assertTrue(calls.isEmpty());
        } finally {
            CryptoConfig.baseUrlBytes = url;
        }
    }

    @Test
    public void quickRegistrationThenNewPasswordLogsIn() throws Exception {
        start();
        // Quick registration creates the account on the server at once and opens
        // ChangePasswordDialog with the generated name and its initial password in plain text.
        tap(shown(UserLoginDialog.class), "btn_quick_regist");
        waitFor(ChangePasswordDialog.class);
        ChangePasswordDialog change = shown(ChangePasswordDialog.class);
        String name = text(change, "phone_account");
        AccountServer.User user = server.findUser(name);
        assertNotNull(user);
        // The server stores the MD5 hex of the password, so hashing the shown initial password
        // must give the stored value.
        assertEquals(user.password, ResourceUtil.md5Hex(text(change, "phone_initial_passwd")));
        // Three characters fail the password rule, which shows the inline error view instead of
        // sending a request.
        type(change, "password_input", "abc");
        tap(change, "btn_enter_game");
        assertEquals(View.VISIBLE, view(change, "invalid_password").getVisibility());
        type(change, "password_input", "newpass1");
        tap(change, "btn_enter_game");
        // Changing the password also completes the login, so the first callback carries the new
        // account's user id.
        assertEquals(user.userId, new JSONObject(waitForCall(1).substring(2)).getLong(SFUserCenter.USER_ID));
        waitForToast(string("sf_change_psw_success"));

        calls.clear();
        // Clears the session left by registration so this second start goes through the login
        // dialog with the new password.
        UserInfo.setSessionId("");
        assertEquals("2 ", loginThroughDialog(name, "newpass1").substring(0, 2));
    }

    @Test
    public void phoneRegistrationPollsUntilTheSmsArrives() throws Exception {
        // The phone-registration flag lives on the singleton, so it is reset in finally to keep
        // other tests on plain quick registration.
        SFUserCenter.instance().setPhoneRegisterFlag(true);
        try {
            start();
            tap(shown(UserLoginDialog.class), "btn_quick_regist");
            ShadowSmsManager.TextSmsParams sms = smsSent();
            // The registration SMS carries the device UUID, which is how the server ties the
            // arriving text to this device.
            assertEquals(UserInfo.getUUId(), sms.getText());
            // Sent, but the operator has not handed it to the server yet: polling finds nothing.
            idle(5000);
            Thread.sleep(300);
            assertTrue(shown(ChangePasswordDialog.class) == null);
            // Once the server has the SMS, the next poll finds it and registration finishes with
            // the account bound to the sending number.
            server.receiveSms("13800138000", sms.getText());
            String name = text(waitFor(ChangePasswordDialog.class), "phone_account");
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
        idle(100);
        // Short measured pass so the dialog's window has its size before the width is read.
        assertEquals(300, form.getWindow().getDecorView().getWidth()); // the dialog style's minimum, not the narrowest view
        type(form, "account_input", "takenname");
        type(form, "password_input", "secret1");
        tap(form, "btn_reigster_immediately");
        TextView error = view(form, "invalid_username");
        // The taken-name error comes from the server, so the test waits for the error view rather
        // than reading it right after the tap.
        await("no error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(string("sf_register_account_error"), error.getText().toString());

        type(form, "account_input", "newplayer");
        tap(form, "btn_reigster_immediately");
        JSONObject user = new JSONObject(waitForCall(1).substring(2));
        assertEquals("newplayer", user.getString(SFUserCenter.USER_NAME));
        assertEquals(server.findUser("newplayer").userId, user.getLong(SFUserCenter.USER_ID));
        // The password typed in the form is what the server stores, as its MD5 hex.
        assertEquals(server.findUser("newplayer").password, ResourceUtil.md5Hex("secret1"));
        assertTrue(CryptoConfig.isLogined());
    }

    @Test
    public void emailLinkRegistersByAddress() throws Exception {
        start();
        clickLink(shown(UserLoginDialog.class), "tv_others_register");
        clickLink(shown(UsernameRegisterDialog.class), "email_register");
        EmailRegisterDialog form = shown(EmailRegisterDialog.class);
        // An address with no dot after the "@" is rejected locally, so the error text is set by
        // the time performClick returns.
        type(form, "email_input", "player@example");
        type(form, "password_input", "secret1");
        view(form, "btn_reigster_immediately").performClick();
        assertEquals(string("sf_invalid_email"), text(form, "invalid_username"));
        type(form, "email_input", "player@example.com");
        view(form, "btn_reigster_immediately").performClick();
        JSONObject user = new JSONObject(waitForCall(1).substring(2));
        // The returned user name is the server's key for the new account, and that account holds
        // the typed address as its e-mail.
        assertEquals("player@example.com", server.findUser(user.getString(SFUserCenter.USER_NAME)).email);
    }

    @Test
    public void historyDropdownFillsAndForgetsAccounts() throws Exception {
        // Saved oldest first; the history shows the most recently saved account on top, so row 1
        // below is "older01".
        AccountPrefs.saveAccount(activity, "older01");
        AccountPrefs.saveAccount(activity, "alice01");
        start();
        UserLoginDialog dialog = shown(UserLoginDialog.class);
        tap(dialog, "more_account");
        ListView list = view(dialog, "history_accounts");
        assertEquals(View.VISIBLE, list.getVisibility());
        // The ListView builds its rows only after measure and layout, so getChildAt would return
        // nothing without these calls.
        list.measure(0, 0);
        list.layout(0, 0, 600, 400);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("older01", text(dialog, "account_input"));
        tap(dialog, "more_account");
        list.layout(0, 0, 600, 400);
        // Each row has its own delete button; removing the account that is in the input also
        // clears the input.
        list.getChildAt(1).findViewById(id("id", "clear_account_btn")).performClick();
        assertEquals("", text(dialog, "account_input"));
        assertEquals("[alice01]", AccountPrefs.loadAccounts(activity).toString());
    }

    @Test
    public void registrationRulesShowTheirMessages() throws Exception {
        start();
        clickLink(shown(UserLoginDialog.class), "tv_others_register");
        UsernameRegisterDialog form = shown(UsernameRegisterDialog.class);
        TextView error = view(form, "invalid_username");
        type(form, "password_input", "secret1");
        // Each pair is a name and the message key it must show; all are rejected on the device, so
        // the server ends up with no users.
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
        // A second login while a session is held goes through AutoLoginDialog, which reports the
        // same session id without asking again.
        SFUserCenter.instance().login(activity, null);
        waitFor(AutoLoginDialog.class);
        assertEquals(alice.sessionId, new JSONObject(waitForCall(2).substring(2)).getString(SFUserCenter.SESSION_ID));

        SFUserCenter.instance().login(activity, null);
        AutoLoginDialog auto = shown(AutoLoginDialog.class);
        // Choosing another account from the auto-login dialog cancels it and opens the login
        // dialog with the last name filled in.
        view(auto, "change_accout").performClick();
        waitFor(UserLoginDialog.class);
        assertEquals("alice01", text(shown(UserLoginDialog.class), "account_input"));
        // Waiting three seconds shows the cancelled auto login never completes in the background:
        // the listener still has only the two earlier calls.
        idle(3000);
        assertEquals(2, calls.size());
    }

    @Test
    public void autoLoginNetworkErrorOrExpiredSessionFallsBackToLoginDialog() throws Exception {
        server.addUser("alice01", ResourceUtil.md5Hex("secret1"));
        loginThroughDialog("alice01", "secret1");
        byte[] url = CryptoConfig.baseUrlBytes;
        CryptoConfig.baseUrlBytes = "http://127.0.0.1:9/account".getBytes();
        try {
            // With the server unreachable, auto login shows a network-error toast and falls back
            // to the login dialog, which is dismissed before the next case.
            SFUserCenter.instance().login(activity, null);
            waitForToast(string("sf_network_error"));
            waitFor(UserLoginDialog.class).dismiss();
        } finally {
            CryptoConfig.baseUrlBytes = url;
        }
        // Blanking the session on the server makes the stored session stale, so auto login fails
        // with the login-error toast.
        server.findUser("alice01").sessionId = "";
        SFUserCenter.instance().login(activity, null);
        waitForToast(string("sf_login_error"));
        waitFor(UserLoginDialog.class);
        // Neither fallback reaches the listener; the only call is the first dialog login.
        assertEquals(1, calls.size());
    }

    @Test
    public void logoutReportsToListenerAndNextLoginAsksAgain() throws Exception {
        server.addUser("alice01", ResourceUtil.md5Hex("secret1"));
        loginThroughDialog("alice01", "secret1");
        // For a dialog login, logout first asks for confirmation; code 7 is reported only after OK
        // is pressed.
        SFUserCenter.instance().logout(activity, null);
        Dialog confirm = shown(CustomAlertDialog.class);
        view(confirm, "alert_ok").performClick();
        assertEquals("7 ", waitForCall(2));
        assertFalse(CryptoConfig.isLogined());
        SFUserCenter.instance().login(activity, null);
        assertNotNull(shown(UserLoginDialog.class));
        // After logout the stored session is gone, so the next login shows the plain dialog and
        // never the auto-login one.
        assertTrue(shown(AutoLoginDialog.class) == null);
    }

    /** The channel id is set from SFUserCenter's own table, turned into text as init does. */
    private void setChannel(String table) throws Exception {
        // The channel ids are private static byte arrays on SFUserCenter, so reflection reads one
        // and stores it as the CHANNEL_ID meta-data string the start code reads.
        Field field = SFUserCenter.class.getDeclaredField(table);
        field.setAccessible(true);
        metaData().putString("CHANNEL_ID", new String((byte[]) field.get(null)));
    }

    @Test
    public void channelWithoutFormSignsInThroughChannelAndServer() throws Exception {
        setChannel("haoyouCustomChannelID");
        start();
        JSONObject user = new JSONObject(waitForCall(1).substring(2));
        // This channel sets login type 8 and signs in with no form at all; the server keeps the
        // user under "third8_" plus the channel's extend id.
        assertEquals(8, UserInfo.getLoginType());
        assertEquals("guest8", user.getString(SFUserCenter.USER_NAME));
        assertEquals(user.getString(SFUserCenter.EXTEND), server.findUser(
                "third8_" + user.getString(SFUserCenter.EXTEND)).thirdId);
        // Type 8 logs out through the channel, without the confirmation dialog.
        SFUserCenter.instance().logout(activity, null);
        assertEquals("7 ", waitForCall(2));
        assertFalse(CryptoConfig.isLogined());
    }

    @Test
    public void channelFormRegistersAndSignsInThroughChannelAndServer() throws Exception {
        // This channel sets login type 4 and still shows the login dialog, but the dialog signs in
        // through the channel account.
        setChannel("FeixiangtianCustomChannelID");
        start();
        assertEquals(4, UserInfo.getLoginType());
        UserLoginDialog dialog = shown(UserLoginDialog.class);
        type(dialog, "account_input", "chplayer");
        type(dialog, "password_input", "pw1234");
        tap(dialog, "btn_login_immediately");
        // An unknown channel account fails with code 6 and the channel's own message as the toast.
        assertEquals("6 ", waitForCall(1));
        assertEquals("渠道账号不存在", ShadowToast.getTextOfLatestToast());

        SFUserCenter.instance().login(activity, null);
        // For channel logins, the forgot-password link only shows a toast pointing to the channel
        // instead of opening recovery.
        clickLink(shown(UserLoginDialog.class), "tv_forgot_passwd");
        assertEquals("请到渠道平台找回密码", ShadowToast.getTextOfLatestToast());
        // The quick-register button opens the username form here, and registering creates a type-4
        // server user under "third4_" plus the extend id.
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
