package com.belsanex.ganga.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsanex.cn.yijie.user.YijieUserListener;
import com.belsanex.ganga.account.usercenter.BindEmailDialog;
import com.belsanex.ganga.account.usercenter.CryptoConfig;
import com.belsanex.ganga.account.usercenter.CustomAlertDialog;
import com.belsanex.ganga.account.usercenter.ResourceUtil;
import com.belsanex.ganga.account.usercenter.UnbindEmailDialog;
import com.belsanex.ganga.account.usercenter.UserLoginDialog;
import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.info.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.AccountCenterHandlers;
import stubs.server.AccountServer;

/** The user centre and its screens, opened as the SDK opens them, for a user logged in through the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreScreensTest {
    private static final String PHONE = "13912345678";
    private final List<String> calls = new ArrayList<String>();
    private AccountServer server;
    private AccountServer.User carol;
    private Activity game;

    @Before
    public void logIn() throws Exception {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        server = AccountServer.startOnce();
        server.reset();
        AccountCenterHandlers.setContacts("", "", "");
        carol = server.addUser("carol01", ResourceUtil.md5Hex("secret1"));
        carol.nickName = "卡罗";
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SFUserCenter.instance().init(game, "cp1", "key1");
        SFUserCenter.instance().setYijieUserListener(game, new YijieUserListener() {
            @Override
            public void onCallBack(int code, String data) {
                calls.add(code + " " + data);
            }
        });
        SFUserCenter.instance().login(game, null);
        logInThroughDialog("secret1", 1);
        assertTrue(calls.get(0).startsWith("2 "));
    }

    @After
    public void tearDown() {
        AccountCenterHandlers.setContacts("", "", "");
    }

    private void logInThroughDialog(String password, int call) throws Exception {
        final UserLoginDialog dialog = waitFor(UserLoginDialog.class);
        ((EditText) view(dialog, "account_input")).setText("carol01");
        ((EditText) view(dialog, "password_input")).setText(password);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view(dialog, "btn_login_immediately").performClick();
        final int n = call;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return calls.size() >= n;
            }
        });
    }

    /** Runs the main looper until the condition holds, or 20 s went by. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    private static void waitForText(final TextView view, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    private static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static <T extends Dialog> T waitFor(final Class<T> type) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shown(type) != null;
            }
        });
        return shown(type);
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
        return dialog.findViewById(ResourceUtil.getViewId(game, id));
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getViewId(activity, id));
    }

    private static TextView text(Activity activity, String id) {
        return (TextView) view(activity, id);
    }

    private String string(String name) {
        return ResourceUtil.getStringResource(game, name);
    }

    /** The user centre as the SDK opens it, with the server's answer shown. */
    private UserCenterActivity openUserCentre() throws Exception {
        SFUserCenter.instance().viewUserInfo(game);
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        waitForText(centre.mUserName, "carol01");
        return centre;
    }

    /** The screen that a tap on the user centre's bar starts. */
    private <T extends Activity> T openFrom(UserCenterActivity centre, String bar, Class<T> type) {
        view(centre, bar).performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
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
        final UserDetailsActivity details = openFrom(centre, "user_info_bar", UserDetailsActivity.class);
        ((EditText) view(details, "nickname_input")).setText("新昵称");
        ((Spinner) view(details, "gender_selector")).setSelection(2);
        ((Spinner) view(details, "age_selector")).setSelection(30);
        shadowOf(Looper.getMainLooper()).idle();
        view(details, "btn_save").performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return details.isFinishing();
            }
        });
        assertEquals("新昵称", carol.nickName);
        assertEquals(2, carol.sex);
        assertEquals(30, carol.age);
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
        EditText nickname = (EditText) view(details, "nickname_input");
        nickname.setText(" ");
        view(details, "btn_save").performClick();
        waitForText(nickname, "");
        assertFalse(details.isFinishing());
        assertEquals("卡罗", carol.nickName);
    }

    @Test
    public void phoneIsBoundBySmsAndUnbound() throws Exception {
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        AccountBindingActivity binding = openFrom(openUserCentre(), "account_binding_bar", AccountBindingActivity.class);
        TextView phone = text(binding, "phone_text");
        waitForText(phone, string("sf_bind_state_unbind"));
        view(binding, "btn_phone_bind").performClick();
        final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sms.getLastSentTextMessageParams() != null;
            }
        });
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        // The radio reports the text as sent; the operator hands it to the server.
        sent.getSentIntent().send(game, Activity.RESULT_OK, null);
        server.receiveSms(PHONE, sent.getText());
        waitForText(phone, PHONE);
        assertEquals(sent.getDestinationAddress(), "1069018080");
        assertEquals(PHONE, carol.phone);
        assertEquals(string("sf_unbind"), text(binding, "btn_phone_bind").getText().toString());
        view(binding, "btn_phone_bind").performClick();
        waitForText(phone, string("sf_bind_state_unbind"));
        assertEquals("", carol.phone);
        assertEquals(0, carol.regState & 0x4);
    }

    @Test
    public void emailIsBoundWithMailedCodeAndUnbound() throws Exception {
        carol.phone = PHONE;
        carol.regState = 0x4;
        AccountBindingActivity binding = openFrom(openUserCentre(), "account_binding_bar", AccountBindingActivity.class);
        TextView email = text(binding, "email_bind_text");
        waitForText(email, string("sf_bind_state_unbind"));
        view(binding, "btn_email_bind").performClick();
        BindEmailDialog bind = waitFor(BindEmailDialog.class);
        ((EditText) view(bind, "account_input")).setText("carol@example.com");
        view(bind, "btn_get_code").performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.lastEmailCode != null;
            }
        });
        ((EditText) view(bind, "code_input")).setText(server.lastEmailCode);
        view(bind, "btn_bind").performClick();
        waitForText(email, "carol@example.com");
        assertFalse(bind.isShowing());
        view(binding, "btn_email_bind").performClick();
        UnbindEmailDialog unbind = waitFor(UnbindEmailDialog.class);
        server.lastEmailCode = null;
        view(unbind, "btn_get_code").performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.lastEmailCode != null;
            }
        });
        ((EditText) view(unbind, "code_input")).setText(server.lastEmailCode);
        view(unbind, "btn_unbind").performClick();
        waitForText(email, string("sf_bind_state_unbind"));
        assertEquals("", carol.email);
        assertEquals(string("sf_bind_email_text"), text(binding, "btn_email_bind").getText().toString());
        assertEquals(PHONE, text(binding, "phone_text").getText().toString());
    }

    @Test
    public void emailBindingRefusesBadAddressAndWrongCode() throws Exception {
        AccountBindingActivity binding = openFrom(openUserCentre(), "account_binding_bar", AccountBindingActivity.class);
        view(binding, "btn_email_bind").performClick();
        BindEmailDialog bind = waitFor(BindEmailDialog.class);
        ((EditText) view(bind, "account_input")).setText("carol-at-example");
        view(bind, "btn_get_code").performClick();
        waitForToast(string("sf_invalid_email"));
        ((EditText) view(bind, "account_input")).setText("carol@example.com");
        ((EditText) view(bind, "code_input")).setText("000000");
        view(bind, "btn_bind").performClick();
        waitForToast(string("sf_verify_code_error"));
        assertTrue(bind.isShowing());
        assertEquals("", carol.email);
    }

    @Test
    public void passwordChangeLetsNewPasswordLogInAndLogsOut() throws Exception {
        UserCenterActivity centre = openUserCentre();
        view(centre, "modify_passwd_bar").performClick();
        Intent intent = shadowOf(centre).getNextStartedActivityForResult().intent;
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        ((EditText) view(change, "old_password_input")).setText("secret1");
        ((EditText) view(change, "new_password_input")).setText("better_2");
        ((EditText) view(change, "confirmed_password_input")).setText("better_2");
        view(change, "btn_save_password").performClick();
        waitForToast(string("sf_change_psw_success"));
        assertTrue(change.isFinishing());
        shadowOf(centre).receiveResult(intent, shadowOf(change).getResultCode(), null);
        assertEquals("7 null", calls.get(1));
        // The game logs in again, as a new account: the login dialog with the new password.
        new UserLoginDialog(game, "Login").show();
        logInThroughDialog("better_2", 3);
        assertTrue(calls.get(2).startsWith("2 "));
    }

    @Test
    public void passwordChangeShowsWhyItIsRefused() throws Exception {
        ChangePasswordActivity change = openFrom(openUserCentre(), "modify_passwd_bar", ChangePasswordActivity.class);
        EditText old = (EditText) view(change, "old_password_input");
        EditText fresh = (EditText) view(change, "new_password_input");
        EditText confirmed = (EditText) view(change, "confirmed_password_input");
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
        assertEquals(ResourceUtil.md5Hex("secret1"), carol.password);
    }

    private List<String> serviceLines() throws Exception {
        SFUserCenter.instance().userService(game);
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
        final LinearLayout bar = (LinearLayout) view(service, "game_service_bar");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return bar.getChildCount() > 0;
            }
        });
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            lines.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        return lines;
    }

    @Test
    public void customerServiceListsServerContactsOrTwoDefaultLines() throws Exception {
        AccountCenterHandlers.setContacts("400-800-1234", "", "help@example.com");
        List<String> lines = serviceLines();
        assertEquals(2, lines.size());
        assertEquals(string("sf_game_phone") + "400-800-1234", lines.get(0));
        assertEquals(string("sf_email") + "help@example.com", lines.get(1));
        AccountCenterHandlers.setContacts("", "", "");
        lines = serviceLines();
        assertEquals(string("sf_customer_service_phone"), lines.get(0));
        assertEquals(string("sf_customer_service_time"), lines.get(1));
        assertEquals(2, lines.size());
    }

    @Test
    public void serverDownShowsNetworkErrorOnUserCentre() throws Exception {
        server.stop();
        try {
            SFUserCenter.instance().viewUserInfo(game);
            Robolectric.buildActivity(UserCenterActivity.class,
                    shadowOf(game.getApplication()).getNextStartedActivity()).setup();
            waitForToast(string("sf_get_userinfo_error"));
        } finally {
            AccountServer.startOnce();
        }
    }
}
