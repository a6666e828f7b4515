/*
 * Drives the user centre and the screens it opens through the public SFUserCenter calls, with
 * carol01 logged in by the login dialog against the stub server. setUp resets everything and
 * empties the customer-service contacts. It adds carol, inits the user centre with a listener that
 * records "code data" strings, and logs in; the first entry starting "2 " marks that login. Each
 * screen is built by Robolectric from the intent the code started, and tests check both the views
 * and carol's record on the server. Server answers arrive through the paused main looper, so tests
 * wait with await, waitFor or waitForText instead of asserting at once.
 */
package com.belsanex.ganga.usercenter.activity;

import static com.belsanex.ganga.account.usercenter.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsanex.ganga.account.usercenter.BindEmailDialog;
import com.belsanex.ganga.account.usercenter.CryptoConfig;
import com.belsanex.ganga.account.usercenter.CustomAlertDialog;
import com.belsanex.ganga.account.usercenter.PhoneVerifyNoteDialog;
import com.belsanex.ganga.account.usercenter.ResourceUtil;
import com.belsanex.ganga.account.usercenter.UnbindEmailDialog;
import com.belsanex.ganga.account.usercenter.UserLoginDialog;
import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.info.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AccountCenterHandlers;
import stubs.server.AccountServer;

/** The user centre and its screens, opened as the SDK opens them, for a user logged in through the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreScreensTest {
    /**
     * The phone the bind SMS is handed on from; masked, it shows as 139****5678.
     */
    private static final String PHONE = "13912345678";
    /**
     * Listener entries in order: the login from setUp first, then the logout "7 null" and any
     * later login.
     */
    private final List<String> calls = new ArrayList<String>();
    private AccountServer server;
    /**
     * The server's record for carol, read by tests to see what the screens saved.
     */
    private AccountServer.User carol;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = freshStart();
        // Empty contacts by default, so the customer-service screen shows its default lines unless
        // a test sets others.
        AccountCenterHandlers.setContacts("", "", "");
        // The server keeps the MD5 hex of the password, the same form the refused-change test
        // compares against.
        carol = server.addUser("carol01", ResourceUtil.md5Hex("secret1"));
        carol.nickName = "卡罗";
        game = Robolectric.buildActivity(Activity.class).setup().get();
        startUserCentre(game, calls);
        // Opens the login dialog, which logIn then waits for and fills in.
        SFUserCenter.instance().login(game, null);
        logIn("carol01", "secret1", () -> calls.size() >= 1);
        // The login must be the first entry, before any test taps anything.
        assertTrue(calls.get(0).startsWith("2 "));
    }

    private static void waitForText(TextView view, String text) throws Exception {
        await("not shown: " + text, () -> text.equals(view.getText().toString()));
    }

    /** The user centre as the SDK opens it, with the server's answer shown. */
    private UserCenterActivity openUserCentre() throws Exception {
        // viewUserInfo starts the screen from the application context, so the intent is taken from
        // the application's shadow and not the game activity's.
        SFUserCenter.instance().viewUserInfo(game);
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        // The name view is filled from the server's answer, so the screen is returned only after
        // it shows carol01.
        waitForText(centre.mUserName, "carol01");
        return centre;
    }

    /** The screen that a tap on the user centre's bar starts. */
    private <T extends Activity> T openFrom(UserCenterActivity centre, String bar, Class<T> type) {
        view(centre, bar).performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        // Fails fast when the bar starts a different screen than expected, before building it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void userCentreShowsServerNameAndNicknameAndOpensItsScreens() throws Exception {
        UserCenterActivity centre = openUserCentre();
        assertEquals("卡罗", centre.mNickName.getText().toString());
        openFrom(centre, "user_info_bar", UserDetailsActivity.class);
        openFrom(centre, "account_binding_bar", AccountBindingActivity.class);
        openFrom(centre, "modify_passwd_bar", ChangePasswordActivity.class);
        openFrom(centre, "customer_service_bar", CustomerServiceActivity.class);
    }

    @Test
    public void switchUserAsksThenLogsOut() throws Exception {
        UserCenterActivity centre = openUserCentre();
        // Switch user asks first; only OK on the alert logs out. The listener then gets "7 null"
        // after the login, the login flag clears and the centre finishes.
        view(centre, "btn_switch_user").performClick();
        CustomAlertDialog alert = waitFor(CustomAlertDialog.class);
        view(alert, "alert_ok").performClick();
        assertEquals("7 null", calls.get(1));
        assertFalse(CryptoConfig.isLogined());
        assertTrue(centre.isFinishing());
    }

    @Test
    public void profileSavesNicknameGenderAndAgeThatServerReturns() throws Exception {
        UserCenterActivity centre = openUserCentre();
        UserDetailsActivity details = openFrom(centre, "user_info_bar", UserDetailsActivity.class);
        // Spinner positions 2 and 30 come back from the server as sex 2 and age 30.
        type(details, "nickname_input", "新昵称");
        ((Spinner) view(details, "gender_selector")).setSelection(2);
        ((Spinner) view(details, "age_selector")).setSelection(30);
        // Lets the spinners' selection callbacks run on the main looper before save reads them.
        idle(0);
        view(details, "btn_save").performClick();
        // The screen finishes only after the server has accepted the save.
        await("not saved", details::isFinishing);
        assertEquals("新昵称", carol.nickName);
        assertEquals(2, carol.sex);
        assertEquals(30, carol.age);
        // Clears the cached nickname so the reopened centre can show the new one only if it comes
        // from the server's answer.
        UserInfo.setNickName("");
        UserCenterActivity again = openUserCentre();
        waitForText(again.mNickName, "新昵称");
        assertEquals(2, UserInfo.getUserGender());
        assertEquals(30, UserInfo.getUserAge());
    }

    @Test
    public void emptyNicknameIsRefusedAndCleared() throws Exception {
        UserCenterActivity centre = openUserCentre();
        UserDetailsActivity details = openFrom(centre, "user_info_bar", UserDetailsActivity.class);
        EditText nickname = view(details, "nickname_input");
        // A whitespace-only nickname is refused: the field is cleared, the screen stays open and
        // the server keeps 卡罗.
        nickname.setText(" ");
        view(details, "btn_save").performClick();
        waitForText(nickname, "");
        assertFalse(details.isFinishing());
        assertEquals("卡罗", carol.nickName);
    }

    /** The binding screen with a SIM that can text; a tap on bind sends the bind SMS, which the operator hands on from PHONE. */
    private ShadowSmsManager.TextSmsParams bindPhone(AccountBindingActivity binding) throws Exception {
        // Marks slot 0 and the default SIM as ready so the binding screen can send the SMS.
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // Waits for the unbound state first, so the tap happens after the screen has loaded its
        // binding state.
        waitForText(view(binding, "phone_text"), string("sf_bind_state_unbind"));
        view(binding, "btn_phone_bind").performClick();
        // smsSent waits for the SMS and reports it sent; the server then receives its text as if
        // it came from PHONE.
        ShadowSmsManager.TextSmsParams sent = smsSent();
        server.receiveSms(PHONE, sent.getText());
        return sent;
    }

    @Test
    public void phoneOfAnotherAccountNamesTheMaskedPhoneAndTheBindCode() throws Exception {
        // dave01 already owns PHONE, so binding it to carol must fail.
        server.addUser("dave01", ResourceUtil.md5Hex("secret4")).phone = PHONE;
        String code = bindPhone(openFrom(openUserCentre(), "account_binding_bar", AccountBindingActivity.class)).getText();
        PhoneVerifyNoteDialog note = waitFor(PhoneVerifyNoteDialog.class);
        // The title names the phone masked to its first 3 and last 4 digits.
        assertEquals(String.format(string("sf_bound_phone_error"), "139****5678"), text(note, "title_text"));
        // The prompt quotes the exact text of the SMS just sent.
        assertTrue(text(note, "prompt_text"), text(note, "prompt_text").startsWith("请用绑定的手机发送短信“" + code + "”"));
        assertEquals("", carol.phone);
    }

    @Test
    public void phoneIsBoundBySmsAndUnbound() throws Exception {
        AccountBindingActivity binding = openFrom(openUserCentre(), "account_binding_bar", AccountBindingActivity.class);
        TextView phone = view(binding, "phone_text");
        ShadowSmsManager.TextSmsParams sent = bindPhone(binding);
        waitForText(phone, PHONE);
        assertEquals(sent.getDestinationAddress(), "1069018080");
        assertEquals(PHONE, carol.phone);
        // Once bound, the same button reads unbind, and tapping it unbinds without another SMS.
        assertEquals(string("sf_unbind"), text(binding, "btn_phone_bind"));
        view(binding, "btn_phone_bind").performClick();
        waitForText(phone, string("sf_bind_state_unbind"));
        assertEquals("", carol.phone);
    }

    @Test
    public void emailIsBoundWithMailedCodeAndUnbound() throws Exception {
        // carol starts with a phone and regState 0x4; the final check shows the email round trip
        // leaves the phone row showing PHONE.
        carol.phone = PHONE;
        carol.regState = 0x4;
        AccountBindingActivity binding = openFrom(openUserCentre(), "account_binding_bar", AccountBindingActivity.class);
        TextView email = view(binding, "email_bind_text");
        waitForText(email, string("sf_bind_state_unbind"));
        view(binding, "btn_email_bind").performClick();
        BindEmailDialog bind = waitFor(BindEmailDialog.class);
        type(bind, "account_input", "carol@example.com");
        view(bind, "btn_get_code").performClick();
        // The server keeps the code it mails under the address, so the test reads it from there
        // instead of an inbox.
        await("no e-mail", () -> server.emailCodes.get("carol@example.com") != null);
        type(bind, "code_input", server.emailCodes.get("carol@example.com"));
        view(bind, "btn_bind").performClick();
        waitForText(email, "carol@example.com");
        // A successful bind closes the dialog.
        assertFalse(bind.isShowing());
        view(binding, "btn_email_bind").performClick();
        UnbindEmailDialog unbind = waitFor(UnbindEmailDialog.class);
        view(unbind, "btn_get_code").performClick();
        await("no e-mail", () -> server.emailCodes.get("carol@example.com") != null);
        type(unbind, "code_input", server.emailCodes.get("carol@example.com"));
        view(unbind, "btn_unbind").performClick();
        waitForText(email, string("sf_bind_state_unbind"));
        assertEquals("", carol.email);
        // After unbinding, the button shows the bind-email label again.
        assertEquals(string("sf_bind_email_text"), text(binding, "btn_email_bind"));
        assertEquals(PHONE, text(binding, "phone_text"));
    }

    @Test
    public void emailBindingRefusesBadAddressAndWrongCode() throws Exception {
        AccountBindingActivity binding = openFrom(openUserCentre(), "account_binding_bar", AccountBindingActivity.class);
        view(binding, "btn_email_bind").performClick();
        BindEmailDialog bind = waitFor(BindEmailDialog.class);
        // An address without @ is refused with the invalid-email toast.
        type(bind, "account_input", "carol-at-example");
        view(bind, "btn_get_code").performClick();
        waitForToast(string("sf_invalid_email"));
        type(bind, "account_input", "carol@example.com");
        // 000000 is not a code the server issued for this address, so the bind is refused, the
        // dialog stays open and carol's email stays empty.
        type(bind, "code_input", "000000");
        view(bind, "btn_bind").performClick();
        waitForToast(string("sf_verify_code_error"));
        assertTrue(bind.isShowing());
        assertEquals("", carol.email);
    }

    @Test
    public void passwordChangeLetsNewPasswordLogInAndLogsOut() throws Exception {
        UserCenterActivity centre = openUserCentre();
        view(centre, "modify_passwd_bar").performClick();
        // The change screen is started for a result, so its intent comes from the for-result
        // queue, and the result is later handed back with receiveResult.
        Intent intent = shadowOf(centre).getNextStartedActivityForResult().intent;
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        type(change, "old_password_input", "secret1");
        type(change, "new_password_input", "better_2");
        type(change, "confirmed_password_input", "better_2");
        view(change, "btn_save_password").performClick();
        waitForToast(string("sf_change_psw_success"));
        assertTrue(change.isFinishing());
        // Handing the change screen's result code back to the centre makes it log out, which shows
        // as "7 null".
        shadowOf(centre).receiveResult(intent, shadowOf(change).getResultCode(), null);
        assertEquals("7 null", calls.get(1));
        // The game logs in again, as a new account: the login dialog with the new password.
        new UserLoginDialog(game, "Login").show();
        // Waits for a third entry; it starts with "2 ", so the new password logs in.
        logIn("carol01", "better_2", () -> calls.size() >= 3);
        assertTrue(calls.get(2).startsWith("2 "));
    }

    @Test
    public void passwordChangeShowsWhyItIsRefused() throws Exception {
        ChangePasswordActivity change = openFrom(openUserCentre(), "modify_passwd_bar", ChangePasswordActivity.class);
        EditText old = view(change, "old_password_input");
        EditText fresh = view(change, "new_password_input");
        EditText confirmed = view(change, "confirmed_password_input");
        // The old password stays wrong throughout. The new-password format is checked first, then
        // the confirmation match, and the wrong old password is reported only once both pass.
        old.setText("secret9");
        fresh.setText("abc-123");
        view(change, "btn_save_password").performClick();
        waitForToast(string("sf_invalid_passwd"));
        fresh.setText("better_2");
        confirmed.setText("better_3");
        view(change, "btn_save_password").performClick();
        waitForToast(string("sf_repeat_password_error"));
        confirmed.setText("better_2");
        view(change, "btn_save_password").performClick();
        waitForToast(string("sf_old_psw_error"));
        assertFalse(change.isFinishing());
        // After all three refusals the server still holds the original password.
        assertEquals(ResourceUtil.md5Hex("secret1"), carol.password);
    }

    /**
     * Opens customer service as the SDK does and returns the text of each child of the contacts
     * bar, once the server's answer has filled it.
     */
    private List<String> serviceLines() throws Exception {
        SFUserCenter.instance().userService(game);
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
        LinearLayout bar = view(service, "game_service_bar");
        await("no contacts", () -> bar.getChildCount() > 0);
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            lines.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        return lines;
    }

    @Test
    public void customerServiceListsServerContactsOrTwoDefaultLines() throws Exception {
        // With the middle contact empty, only the phone and email lines appear, each after its
        // label.
        AccountCenterHandlers.setContacts("400-800-1234", "", "help@example.com");
        List<String> lines = serviceLines();
        assertEquals(2, lines.size());
        assertEquals(string("sf_game_phone") + "400-800-1234", lines.get(0));
        assertEquals(string("sf_email") + "help@example.com", lines.get(1));
        // With all contacts empty, the screen shows exactly the two default lines.
        AccountCenterHandlers.setContacts("", "", "");
        lines = serviceLines();
        assertEquals(string("sf_customer_service_phone"), lines.get(0));
        assertEquals(string("sf_customer_service_time"), lines.get(1));
        assertEquals(2, lines.size());
    }

    @Test
    public void serverDownShowsNetworkErrorOnUserCentre() throws Exception {
        // With the server down, opening the user centre ends in the get-user-info error toast.
        server.stop();
        try {
            SFUserCenter.instance().viewUserInfo(game);
            Robolectric.buildActivity(UserCenterActivity.class,
                    shadowOf(game.getApplication()).getNextStartedActivity()).setup();
            waitForToast(string("sf_get_userinfo_error"));
        } finally {
            // Called in finally whatever the outcome, so the tests that follow find the server up
            // again.
            AccountServer.startOnce();
        }
    }
}
