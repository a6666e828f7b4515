/*
 * A non-cancelable login dialog for sign-in with an own account or through a third-party user
 * centre, chosen by UserInfo.getLoginType(). It also starts third-party and phone registration.
 * onCreate wires the views and listeners, and the account and password fields are kept in static
 * fields so the separate listener, span and handler classes can read them. Network and third-party
 * results come back as numbered messages through sendMessage to LoginDialogHandler. Every new
 * dialog overwrites the static context, which static helpers such as checkInput use.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.cn.third.user.ThirdUserCenter;
import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.info.UserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserLoginDialog extends Dialog {
    /**
     * Shared by every instance and set only in onCreate, so it refers to the most recently created
     * dialog's field and is null before the first onCreate.
     */
    static EditText accountInput;
    static boolean accountEditing = false;
    static Context context;
    private static ImageView moreAccountButton;
    /**
     * Counts phone registration checks across all dialogs. checkPhoneReg resets it to 0 once it
     * exceeds 20.
     */
    static int phoneCheckCount = 0;
    /**
     * When set, the next successful login opens the change-password dialog instead of reporting to
     * the listener, and the handler clears it.
     */
    static boolean passwordPending = false;
    static EditText passwordInput;
    /**
     * Set by the handler's quick registration and cleared by the success branch once it opens the
     * change-password dialog.
     */
    static boolean registerPending = false;
    ImageView clearAccountButton;
    ImageView clearPasswordButton;
    String defaultAccount = "";
    ArrayList historyAccounts;
    ListView accountList;
    /**
     * Either "login", compared ignoring case, which prefills the saved user name, or text written
     * directly into the account field.
     */
    private String initialArg;
    /**
     * Once true, checkPhoneReg sends no more checks for this dialog.
     */
    boolean phoneCheckDone = false;
    /**
     * Created during construction, so its messages run on the looper of the thread that builds the
     * dialog.
     */
    private Handler messageHandler = new LoginDialogHandler(this);

    /**
     * initialArg must be a String, since the cast fails otherwise. It must also be non-null,
     * because onCreate calls equalsIgnoreCase on it.
     */
    public UserLoginDialog(Context context, Object initialArg) {
        super(context, ResourceUtil.getStyleId(context, "sf_dialog_style"));
        new LoginInitializer();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        UserLoginDialog.context = context;
        this.initialArg = (String) initialArg;
        // The no-title feature must be requested before setContentView, which happens later in
        // onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // PhoneVerifyManager is a shared singleton and is initialised only once, with a null
        // argument.
        if (!PhoneVerifyManager.getInstance().isInitialized()) {
            PhoneVerifyManager.getInstance().init(null);
        }
        new DialogInitTask(this, UserLoginDialog.context);
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * Clears the account field only when it still shows account, and sets the dropdown's visibility
     * from hasAccounts. onCreate must have run first, because the static views are null until then.
     */
    public static void resetAccountInput(String account, boolean hasAccounts) {
        if (account.equals(accountInput.getText().toString())) {
            accountInput.setText("");
        }
        if (hasAccounts) {
            moreAccountButton.setVisibility(View.VISIBLE);
        } else {
            moreAccountButton.setVisibility(View.INVISIBLE);
        }
        accountEditing = false;
    }

    private int getResourceId(String item) {
        return ResourceUtil.getViewId(getContext(), item);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View view = View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "belsanex_login_input_dialog"), null);
        accountInput = (EditText) view.findViewById(getResourceId("account_input"));
        if (UserInfo.getLoginType() != 0) {
            accountInput.setHint("用户名");
        }
        // "login" prefills the stored user name when there is one. Any other value, including the
        // empty string passed by the handler, is written to the field as is.
        if (this.initialArg.equalsIgnoreCase("login")) {
            if (UserInfo.getUserName() != null) {
                accountInput.setText(UserInfo.getUserName());
            }
        } else {
            accountInput.setText(this.initialArg);
        }
        accountInput.addTextChangedListener(new UserNameTextWatcher(this));
        this.clearAccountButton = (ImageView) view.findViewById(getResourceId("clear_account"));
        this.clearAccountButton.setOnClickListener(new ClearAccountClickListener(this));
        this.accountList = (ListView) view.findViewById(getResourceId("history_accounts"));
        this.accountList.bringToFront();
        this.accountList.setOnItemClickListener(new HistoryAccountItemClickListener(this));
        this.historyAccounts = AccountPrefs.loadAccounts(context);
        moreAccountButton = (ImageView) view.findViewById(getResourceId("more_account"));
        moreAccountButton.setOnClickListener(new DropdownClickListener(this));
        // The dropdown button is hidden only when the loaded history is an empty list; a null
        // result still shows it.
        if (this.historyAccounts == null || this.historyAccounts.size() != 0) {
            moreAccountButton.setVisibility(View.VISIBLE);
        } else {
            moreAccountButton.setVisibility(View.INVISIBLE);
        }
        passwordInput = (EditText) view.findViewById(getResourceId("password_input"));
        this.clearPasswordButton = (ImageView) view.findViewById(getResourceId("clear_password"));
        this.clearPasswordButton.setOnClickListener(new ClearPasswordClickListener(this));
        passwordInput.addTextChangedListener(new ClearButtonTextWatcher(this));
        view.findViewById(getResourceId("btn_quick_regist")).setOnClickListener(new QuickRegistClickListener(this));
        view.findViewById(getResourceId("btn_login_immediately")).setOnClickListener(new LoginButtonClickListener(this));
        TextView registerText = (TextView) view.findViewById(getResourceId("tv_others_register"));
        String registerLabel = registerText.getText().toString();
        SpannableString registerString = new SpannableString(registerLabel);
        // The click span covers the whole text.
        registerString.setSpan(new OtherRegisterSpan(this), 0, registerLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(-6710887);
        registerString.setSpan(foregroundColorSpan, 0, registerLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerText.setText(registerString);
        registerText.setMovementMethod(LinkMovementMethod.getInstance());
        // The other-register link is offered only for login type 0, and type 5 also hides the
        // forgot-password link below.
        if (UserInfo.getLoginType() != 0) {
            registerText.setVisibility(View.INVISIBLE);
        }
        TextView forgotPasswordText = (TextView) view.findViewById(getResourceId("tv_forgot_passwd"));
        if (UserInfo.getLoginType() == 5) {
            forgotPasswordText.setVisibility(View.INVISIBLE);
        }
        String forgotPasswordLabel = forgotPasswordText.getText().toString();
        SpannableString forgotPasswordString = new SpannableString(forgotPasswordLabel);
        forgotPasswordString.setSpan(new ForgotPasswordSpan(this), 0, forgotPasswordLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgotPasswordString.setSpan(foregroundColorSpan, 0, forgotPasswordLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgotPasswordText.setText(forgotPasswordString);
        forgotPasswordText.setMovementMethod(LinkMovementMethod.getInstance());
        setContentView(view);
    }

    /**
     * Builds the login JSON for ThirdUserCenter.login. Every type sends account and passwd; types
     * 1 to 3 also add channel values from app metadata, while other types send only the
     * credentials. ThirdLoginListener receives the result.
     */
    public final void thirdPartyLogin(String account, String password) {
        JSONObject loginJson = new JSONObject();
        try {
            loginJson.put("account", account);
            loginJson.put("passwd", password);
            if (UserInfo.getLoginType() == 1) {
                // Each metadata value is read as a string first. When that yields null it is read
                // as an int and turned into text, so a numeric id such as 1001 is sent as "1001".
                String channelId = CryptoConfig.getMetaString(context, "LIEBAO_CHANNEL_ID");
                if (channelId == null) {
                    channelId = String.valueOf(CryptoConfig.getMetaInt(context, "LIEBAO_CHANNEL_ID"));
                }
                String subChannelId = CryptoConfig.getMetaString(context, "LIEBAO_SUB_CHANNEL_ID");
                if (subChannelId == null) {
                    subChannelId = String.valueOf(CryptoConfig.getMetaInt(context, "LIEBAO_SUB_CHANNEL_ID"));
                }
                // Only type 1 also sends the app id from CryptoConfig.
                loginJson.put("appid", CryptoConfig.getAppId(context));
                loginJson.put("channelid", channelId);
                loginJson.put("subchannelid", subChannelId);
            } else if (UserInfo.getLoginType() == 2) {
                String channelId = CryptoConfig.getMetaString(context, "MIGU_CHANNEL_ID");
                if (channelId == null) {
                    channelId = String.valueOf(CryptoConfig.getMetaInt(context, "MIGU_CHANNEL_ID"));
                }
                String appKey = CryptoConfig.getMetaString(context, "MIGU_APP_KEY");
                if (appKey == null) {
                    appKey = String.valueOf(CryptoConfig.getMetaInt(context, "MIGU_APP_KEY"));
                }
                String subChannelId = CryptoConfig.getMetaString(context, "MIGU_SUB_CHANNEL_ID");
                if (subChannelId == null) {
                    subChannelId = String.valueOf(CryptoConfig.getMetaInt(context, "MIGU_SUB_CHANNEL_ID"));
                }
                loginJson.put("channelid", channelId);
                loginJson.put("appkey", appKey);
                loginJson.put("subchannelid", subChannelId);
            } else if (UserInfo.getLoginType() == 3) {
                String channelId = CryptoConfig.getMetaString(context, "HAOSHIJIE_CHANNEL_ID");
                if (channelId == null) {
                    channelId = String.valueOf(CryptoConfig.getMetaInt(context, "HAOSHIJIE_CHANNEL_ID"));
                }
                String subChannelId = CryptoConfig.getMetaString(context, "HAOSHIJIE_SUB_CHANNEL_ID");
                if (subChannelId == null) {
                    subChannelId = String.valueOf(CryptoConfig.getMetaInt(context, "HAOSHIJIE_SUB_CHANNEL_ID"));
                }
                String appKey = CryptoConfig.getMetaString(context, "HAOSHIJIE_KEY");
                if (appKey == null) {
                    appKey = String.valueOf(CryptoConfig.getMetaInt(context, "HAOSHIJIE_KEY"));
                }
                loginJson.put("appkey", appKey);
                loginJson.put("channelid", channelId);
                loginJson.put("subchannelid", subChannelId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("thirdLogin : #type=" + UserInfo.getLoginType());
        // A JSONException above only prints a trace, and the login still goes out with the keys
        // put before it.
        ThirdUserCenter.login(context, UserInfo.getLoginType(), loginJson.toString(), new ThirdLoginListener(this));
    }

    /**
     * Own-account login: sends name and password as a ParamRequest to the login endpoint, and
     * UserLoginCallback handles the reply.
     */
    final void userLogin(String accountName, String password) {
        Logger.log("userLogin: #accountName=" + accountName);
        ParamRequest request = new ParamRequest(ApiConstants.USER_LOGIN_CMD, accountName, password);
        GameServiceRequest serviceRequest = new GameServiceRequest();
        UserLoginCallback callback = new UserLoginCallback(this);
        serviceRequest.send(context, 5, request, ApiConstants.USER_LOGIN_CMD, ApiConstants.USER_LOGIN_URL, callback);
    }

    /**
     * Completes a third-party login with the game service. It parses the third-party user JSON and
     * stores userid, username and userparam in UserInfo as extend, user name and session id. It
     * then sends the login type and a second JSON to the third-login endpoint, giving
     * ThirdLoginRequestCallback the parsed user name.
     */
    public final void requestThirdLogin(String userinfo) {
        String thirdUserName = "";
        String thirdUserId = "";
        // Missing keys leave the name and id empty and the session id null. Invalid JSON skips the
        // UserInfo updates entirely.
        String thirdSessionId = null;
        try {
            JSONObject userJson = new JSONObject(userinfo);
            if (userJson.has("username")) {
                thirdUserName = userJson.getString("username");
            }
            if (userJson.has("userid")) {
                thirdUserId = userJson.getString("userid");
            }
            if (userJson.has("userparam")) {
                thirdSessionId = userJson.getString("userparam");
            }
            UserInfo.setExtend(thirdUserId);
            UserInfo.setUserName(thirdUserName);
            UserInfo.setSessionId(thirdSessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject loginJson = new JSONObject();
        try {
            // Types 1 to 3 send the third session id plus the current user id, token and name;
            // when parsing succeeded, the token is the userparam just stored. Every other type
            // sends the third user id and name, the CP id, and an empty user id and token.
            if (!(UserInfo.getLoginType() == 1 || UserInfo.getLoginType() == 2 || UserInfo.getLoginType() == 3)) {
                loginJson.put("thirduserid", thirdUserId);
                loginJson.put("thirdusername", thirdUserName);
                loginJson.put("thirdcpid", CryptoConfig.getCpId(context));
                loginJson.put("userid", "");
                loginJson.put("token", "");
            } else {
                loginJson.put("thirduserid", thirdUserId);
                loginJson.put("thirdsessionid", thirdSessionId);
                loginJson.put("userid", UserInfo.getUserId());
                loginJson.put("token", UserInfo.getSessionId());
                loginJson.put("username", UserInfo.getUserName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UntypedRequest params = new UntypedRequest();
        // The login type and the JSON are added in this order as the request's two parameters.
        params.add(String.valueOf(UserInfo.getLoginType()), 2);
        params.add(loginJson.toString(), 2);
        Logger.log("requestThirdLogin: #type=" + UserInfo.getLoginType());
        new GameServiceRequest().send(context, 1, params, ApiConstants.THIRD_LOGIN_CMD, ApiConstants.THIRD_LOGIN_URL, new ThirdLoginRequestCallback(this, thirdUserName));
    }

    /**
     * Type 3 sends the credentials plus channel id and app key from metadata, and types 4 to 6
     * send only the credentials. Any other type sends an empty object. For example, the handler's
     * code 10 for type 1 calls this with empty strings, and the request carries "{}".
     */
    public final void thirdRegister(String account, String password) {
        JSONObject registerJson = new JSONObject();
        try {
            String channelId;
            if (UserInfo.getLoginType() == 3) {
                registerJson.put("account", account);
                registerJson.put("passwd", password);
                channelId = CryptoConfig.getMetaString(context, "HAOSHIJIE_CHANNEL_ID");
                if (channelId == null) {
                    channelId = String.valueOf(CryptoConfig.getMetaInt(context, "HAOSHIJIE_CHANNEL_ID"));
                }
                String appKey = CryptoConfig.getMetaString(context, "HAOSHIJIE_KEY");
                if (appKey == null) {
                    appKey = String.valueOf(CryptoConfig.getMetaInt(context, "HAOSHIJIE_KEY"));
                }
                registerJson.put("channelid", channelId);
                registerJson.put("appkey", appKey);
            } else if (UserInfo.getLoginType() == 5 || UserInfo.getLoginType() == 4 || UserInfo.getLoginType() == 6) {
                registerJson.put("account", account);
                registerJson.put("passwd", password);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("thirdRegister : #type=" + UserInfo.getLoginType());
        ThirdUserCenter.register(context, UserInfo.getLoginType(), registerJson.toString(), new ThirdUserCallback(this, account, password));
    }

    /**
     * Returns null when both values pass, or else the text of the first failing rule. A null or
     * empty value gives sf_account_input_empty, an account under 6 characters gives
     * sf_invalid_username, and a password under 6 gives sf_invalid_passwd. For example, "abcdef"
     * with "12345" fails only the password rule.
     */
    public static String checkInput(String account, String password) {
        if (account == null || (account != null && account.isEmpty())) {
            return ResourceUtil.getStringResource(context, "sf_account_input_empty");
        }
        if (password == null || (password != null && password.isEmpty())) {
            return ResourceUtil.getStringResource(context, "sf_account_input_empty");
        }
        if (account.length() < 6) {
            return ResourceUtil.getStringResource(context, "sf_invalid_username");
        }
        if (password.length() >= 6) {
            return null;
        }
        return ResourceUtil.getStringResource(context, "sf_invalid_passwd");
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) closes the dialog. Held-key repeats and
        // other keys get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        }
        // Reports code 5 with an empty string before closing, and returns true so the key is
        // consumed.
        SFUserCenter.instance().getListener().onCallBack(5, "");
        dismiss();
        return true;
    }

    /**
     * A fresh Message per call carries the code and text, so callers on any thread have the result
     * handled on the handler's looper thread.
     */
    void sendMessage(int what, String msg) {
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        this.messageHandler.sendMessage(message);
    }

    /** Quick registration is the handler's code 10. */
    void quickRegister() {
        sendMessage(10, "");
    }

    /**
     * Synchronized on this dialog, so calls on it check and reset the counter one at a time.
     * Nothing happens once phoneCheckDone is set. Above 20 checks, that is from 21 on, the counter
     * returns to 0, phone verification stops, and code 5 shows the failure and opens a new login
     * dialog. Otherwise a new check is sent with the codes and answered by PhoneRegCheckResponse.
     */
    public final synchronized void checkPhoneReg(String codes) {
        Logger.log("checkPhoneRegResult: codes=" + codes);
        DebugLogger.log("checkPhoneRegResult: codes=" + codes);
        if (!this.phoneCheckDone) {
            if (phoneCheckCount > 20) {
                phoneCheckCount = 0;
                PhoneVerifyManager.getInstance().stop();
                sendMessage(5, "");
            } else {
                new GameServiceRequest().send(context, 5, new ParamRequest(ApiConstants.PHONE_REG_CHECK_CMD, codes), ApiConstants.PHONE_REG_CHECK_CMD, ApiConstants.PHONE_REG_CHECK_URL, new PhoneRegCheckResponse(this));
            }
        }
    }
}
