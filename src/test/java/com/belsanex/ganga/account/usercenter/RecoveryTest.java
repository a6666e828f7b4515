/*
 * Tests the recovery and identity features of SFUserCenter against the stub AccountServer:
 * resetting a password by SMS or e-mail code, the fallbacks when an account has neither, real-name
 * registration and the anti-addiction query. setUp starts from freshStart(), resets
 * FindPasswordDialog's static retry count and registers the recording listener before any test
 * runs. Recovery tests enter through the login dialog's forgot-password link, while the identity
 * tests put a logged-in user straight into UserInfo. Server-side effects are checked on the stub's
 * user records, and client-side rejections by the error views staying visible and nothing reaching
 * the server.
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
import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.belsanex.cn.ganga.helper.SFExpandListener;
import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.info.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubs.server.AccountServer;

/** Password recovery (phone, e-mail, other ways), real-name registration and the anti-addiction query. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
    /**
     * The number the server treats as bound to the phone user; SMS from any other number counts as
     * a stranger's phone.
     */
    private static final String PHONE = "13912345678";
    private final List<String> calls = new ArrayList<String>();
    private AccountServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = freshStart();
        // retryCount is static and outlives each dialog, so a value left over from an earlier test
        // would cut the polling short.
        FindPasswordDialog.retryCount = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is registered here, so every test can assume it is in place before its
        // first login call.
        startUserCentre(activity, calls);
    }

    /**
     * Error views are filled after a server answer, so this waits until the view is visible and
     * then returns its text.
     */
    private String errorShown(Dialog dialog, String id) throws Exception {
        await(id + " not shown", () -> view(dialog, id).getVisibility() == View.VISIBLE);
        return text(dialog, id);
    }

    /** From the login dialog's "forgot password" link, with the account typed there. */
    private FindPasswordDialog forgotPassword(String account) throws Exception {
        // The account typed in the login dialog is carried over into the recovery flow, so each
        // test starts recovery for that name.
        SFUserCenter.instance().login(activity, null);
        UserLoginDialog login = waitFor(UserLoginDialog.class);
        type(login, "account_input", account);
        clickLink(login, "tv_forgot_passwd");
        return waitFor(FindPasswordDialog.class);
    }

    @Test
    public void phoneSmsCheckSetsPasswordThatLogsIn() throws Exception {
        server.addUser("phoneuser", ResourceUtil.md5Hex("oldpass1")).phone = PHONE;
        FindPasswordDialog find = forgotPassword("phoneuser");
        tap(find, "btn_identity_verify");
        ShadowSmsManager.TextSmsParams sms = smsSent();
        // The SMS the device sends holds the code the server stored for this user, so the server
        // can match it when the text arrives.
        assertEquals(server.findUser("phoneuser").extra.get("smsCode"), sms.getText());
        // Arriving from the bound number passes the check, and the next poll opens the dialog for
        // setting a new password.
        server.receiveSms(PHONE, sms.getText());
        SmsCodeDialog setPassword = waitFor(SmsCodeDialog.class);
        type(setPassword, "new_password_input", "newpass1");
        tap(setPassword, "btn_reset_pwd");
        waitFor(UserLoginDialog.class);
        assertEquals(ResourceUtil.md5Hex("newpass1"), server.findUser("phoneuser").password);
        logIn("phoneuser", "newpass1", () -> !calls.isEmpty());
        assertTrue(calls.get(0), calls.get(0).startsWith("2 "));
    }

    @Test
    public void emailCodeSetsPasswordAndWrongCodeKeepsDialog() throws Exception {
        server.addUser("mailuser", ResourceUtil.md5Hex("oldpass1")).email = "mail@example.com";
        // The "other ways" link leads to account verification, which for an account with an e-mail
        // sends a code and opens the code-and-password form.
        clickLink(forgotPassword("mailuser"), "other_ways");
        AccountVerifyDialog verify = waitFor(AccountVerifyDialog.class);
        tap(verify, "btn_identity_verify");
        FindAndSetPasswordDialog reset = waitFor(FindAndSetPasswordDialog.class);
        String code = server.emailCodes.get("mail@example.com");

        // Types a code that surely differs from the real one: "000000", or "111111" when the real
        // code happens to be "000000".
        type(reset, "code_input", "000000".equals(code) ? "111111" : "000000");
        type(reset, "new_password_input", "newpass2");
        tap(reset, "btn_reset_password");
        // A wrong code leaves the form open with the error in the password error view, and the
        // stored password unchanged.
        assertEquals(string("sf_verify_code_error"), errorShown(reset, "invalid_new_password"));
        assertTrue(reset.isShowing());

        type(reset, "code_input", code);
        tap(reset, "btn_reset_password");
        waitFor(UserLoginDialog.class);
        assertFalse(reset.isShowing());
        assertEquals(ResourceUtil.md5Hex("newpass2"), server.findUser("mailuser").password);
    }

    @Test
    public void accountWithoutPhoneOrMailGetsOtherWays() throws Exception {
        server.addUser("plainuser", ResourceUtil.md5Hex("oldpass1"));
        FindPasswordDialog find = forgotPassword("plainuser");
        tap(find, "btn_identity_verify");
        // With no bound phone, the SMS route stops at an inline error, and the other-ways route
        // ends in an information dialog.
        assertEquals(string("sf_account_no_phone"), errorShown(find, "invalid_username"));
        clickLink(find, "other_ways");
        tap(waitFor(AccountVerifyDialog.class), "btn_identity_verify");
        FindPasswordByOthersDialog others = waitFor(FindPasswordByOthersDialog.class);
        tap(others, "btn_ok");
        // Closing that dialog returns to the login dialog with the account still filled in.
        assertEquals("plainuser", text(waitFor(UserLoginDialog.class), "account_input"));
    }

    @Test
    public void unknownAccountShowsItsError() throws Exception {
        FindPasswordDialog find = forgotPassword("nosuchuser");
        tap(find, "btn_identity_verify");
        assertEquals(string("sf_account_not_exist"), errorShown(find, "invalid_username"));
        assertTrue(find.isShowing());
        clickLink(find, "other_ways");
        AccountVerifyDialog verify = waitFor(AccountVerifyDialog.class);
        tap(verify, "btn_identity_verify");
        // Both the phone route and the other-ways route check the account on the server and show
        // the same not-found message.
        assertEquals(string("sf_account_not_exist"), errorShown(verify, "invalid_username"));
    }

    @Test
    public void smsFromAnotherPhoneAndNoSimShowNotes() throws Exception {
        server.addUser("phoneuser", ResourceUtil.md5Hex("oldpass1")).phone = PHONE;
        tap(forgotPassword("phoneuser"), "btn_identity_verify");
        // The SMS arrives from a number other than the bound one, so the poll answer opens the
        // note dialog instead of the reset form.
        server.receiveSms("13000000000", smsSent().getText());
        PhoneVerifyNoteDialog note = waitFor(PhoneVerifyNoteDialog.class);
        assertEquals(string("sf_no_bound_phone"), text(note, "title_text"));
        // Cancelling the note returns to FindPasswordDialog without going on to set a password.
        note.cancel();
        FindPasswordDialog again = waitFor(FindPasswordDialog.class);
        assertNull(shown(SmsCodeDialog.class));

        // With no SIM the phone route cannot send an SMS, and pressing verify shows the no-SIM
        // note instead.
        shadowOf((TelephonyManager) activity.getSystemService(TelephonyManager.class))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        tap(again, "btn_identity_verify");
        note = waitFor(PhoneVerifyNoteDialog.class);
        assertEquals(string("sf_no_sim_error"), text(note, "title_text"));
    }

    @Test
    public void pollingStopsAfterTwelveRetries() throws Exception {
        server.addUser("phoneuser", ResourceUtil.md5Hex("oldpass1")).phone = PHONE;
        // The count is static and survives the dialog: at 12 one more check goes out, then polling stops.
        FindPasswordDialog.retryCount = 12;
        tap(forgotPassword("phoneuser"), "btn_identity_verify");
        // smsSent() confirms the SMS did go out before polling gave up.
        smsSent();
        PhoneVerifyNoteDialog note = waitFor(PhoneVerifyNoteDialog.class);
        assertEquals(string("sf_get_phonenum_fail"), text(note, "title_text"));
        // Giving up also resets the counter to 0 and tears down the phone-verify state.
        assertEquals(0, FindPasswordDialog.retryCount);
        assertFalse(PhoneVerifyManager.getInstance().isInitialized());
    }

    /**
     * Puts a user with a live session on the server and writes the same id, name and session into
     * UserInfo, skipping the login dialogs.
     */
    private AccountServer.User loggedIn(String name) {
        AccountServer.User user = server.addUser(name, ResourceUtil.md5Hex("secret1"));
        server.newSession(user);
        UserInfo.setUserId(user.userId);
        UserInfo.setUserName(name);
        UserInfo.setSessionId(user.sessionId);
        return user;
    }

    @Test
    public void realNameWithValidIdIsAccepted() throws Exception {
        AccountServer.User user = loggedIn("realuser");
        SFUserCenter.instance().realNameRegister(activity);
        RealNameRegisterDialog dialog = waitFor(RealNameRegisterDialog.class);
        type(dialog, "realname_input", "张三");
        type(dialog, "id_card_input", "11010519491231002x");
        tap(dialog, "btn_ok");
        waitForToast(string("sf_realname_success"));
        // A lower-case final "x" is accepted and stored in upper case.
        assertEquals("11010519491231002X", user.idCard);
        assertEquals("张三", user.realName);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void realNameChecksShowMessagesAndSendNothing() throws Exception {
        AccountServer.User user = loggedIn("realuser");
        SFUserCenter.instance().realNameRegister(activity);
        RealNameRegisterDialog dialog = waitFor(RealNameRegisterDialog.class);
        // Columns are the name, the ID number, the error view that must show and its message key;
        // no case reaches the server.
        String[][] cases = {
                {"", "11010519491231002X", "invalid_realname", "sf_real_name_empty"},
                {"zhang3", "11010519491231002X", "invalid_realname", "sf_real_name_error"},
                {"张三", "", "invalid_id", "sf_id_card_empty"},
                {"张三", "110105194912310021", "invalid_id", "sf_id_card_error"},
                {"张三", "11010519491231002", "invalid_id", "sf_id_card_error"},
                // 1949-02-30 does not exist, 2999-01-01 lies ahead (check digits right).
                {"张三", withCheckDigit("11010519490230002"), "invalid_id", "sf_id_card_error"},
                {"张三", withCheckDigit("11010529990101002"), "invalid_id", "sf_id_card_error"},
        };
        for (String[] c : cases) {
            type(dialog, "realname_input", c[0]);
            type(dialog, "id_card_input", c[1]);
            tap(dialog, "btn_ok");
            assertEquals(string(c[3]), errorShown(dialog, c[2]));
        }
        // Two seconds more show that no late request changed anything: the dialog is still open,
        // the server's idCard is still empty and no toast appeared.
        idle(2000);
        assertTrue(dialog.isShowing());
        assertEquals("", user.idCard);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Appends the check character of an 18-character resident ID: a weighted sum of the 17 digits,
     * mod 11, indexes "10X98765432". For "11010519491231002" the sum is 167, and 167 mod 11 = 2
     * gives 'X', the valid number used above.
     */
    private static String withCheckDigit(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }

    @Test
    public void antiAddictionQueryReportsServersAnswer() throws Exception {
        AccountServer.User user = loggedIn("gamer");
        final List<String> answers = new ArrayList<String>();
        SFExpandListener listener = new SFExpandListener() {
            @Override
            public void onResponse(String tag, String value) {
                answers.add(tag + " " + value);
            }
        };
        SFUserCenter.instance().antiAddictionQuery(activity, listener);
        await("no answer", () -> answers.size() == 1);
        // Each answer is the tag, a space and JSON; a user with no ID number on record reports
        // state 0.
        assertEquals(0, new JSONObject(answers.get(0).substring(AntiAddictionQuery.TAG.length() + 1)).getInt("state"));

        // The birth date in the ID is today minus fifteen years, so the server must report age 15,
        // state 1 and result 0.
        user.idCard = withCheckDigit("110105" + LocalDate.now().minusYears(15).format(DateTimeFormatter.BASIC_ISO_DATE) + "002");
        SFUserCenter.instance().antiAddictionQuery(activity, listener);
        await("no answer", () -> answers.size() == 2);
        JSONObject minor = new JSONObject(answers.get(1).substring(AntiAddictionQuery.TAG.length() + 1));
        assertEquals(0, minor.getInt("result"));
        assertEquals(1, minor.getInt("state"));
        assertEquals(15, minor.getInt("age"));

        user.idCard = "11010519491231002X";
        // With the session cleared the query is made without a valid session, and the answer
        // carries result 1 regardless of the adult ID number set above.
        UserInfo.setSessionId("");
        SFUserCenter.instance().antiAddictionQuery(activity, listener);
        await("no answer", () -> answers.size() == 3);
        assertEquals(1, new JSONObject(answers.get(2).substring(AntiAddictionQuery.TAG.length() + 1)).getInt("result"));
    }
}
